package dianping;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import backend.StandInHttp;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for Dianping's open API and deal pages (api.dianping.com, m.dianping.com), outside
 * servers that can't be had. It serves the cities, regions and categories that have deals, the deals
 * of a city filtered by region, category and keyword and sorted as asked, a deal's page with its buy
 * form, and the orders bought through those pages by a partner's user (uid). API calls must carry a
 * partner key and its signature (SHA-1 of key, sorted parameters, secret). Deals and partner keys
 * come from stubs/resources/dianping.json; orders are kept in memory.
 * start() runs it on a free localhost port and sets the system property dianping.server to its
 * address; the app reaches it through commons-httpclient, whose http connections to the Dianping
 * hosts go to that address while the property is set.
 */
public final class DianpingServer {

	/** The hosts this server stands in for. */
	static final Set<String> HOSTS = new LinkedHashSet<String>(Arrays.asList("api.dianping.com", "m.dianping.com"));

	private static DianpingServer server;

	private final HttpServer http;
	private final JsonObject data;
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final String address;

	private DianpingServer() throws IOException {
		try (Reader in = new InputStreamReader(DianpingServer.class.getResourceAsStream("/dianping.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		http = StandInHttp.serve("dianping-stand-in", this::serve);
		address = "127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts the server once, points dianping.server at it and routes the Dianping hosts there. */
	public static synchronized String start() {
		if (server == null) {
			server = StandInHttp.start("dianping stand-in", DianpingServer::new);
			System.out.println("dianping stand-in: " + server.address);
		}
		System.setProperty("dianping.server", server.address);
		Protocol.registerProtocol("http", new Protocol("http", new HostRouting(), 80));
		return "http://" + server.address;
	}

	/** http connections of commons-httpclient: to the stand-in for the Dianping hosts while dianping.server is set. */
	static final class HostRouting extends DefaultProtocolSocketFactory {

		private static String[] route(String host, int port) {
			String to = System.getProperty("dianping.server");
			if (to != null && HOSTS.contains(host.toLowerCase())) {
				int colon = to.lastIndexOf(':');
				return new String[] { to.substring(0, colon), to.substring(colon + 1) };
			}
			return new String[] { host, String.valueOf(port) };
		}

		@Override
		public java.net.Socket createSocket(String host, int port) throws IOException {
			String[] to = route(host, port);
			return super.createSocket(to[0], Integer.parseInt(to[1]));
		}

		@Override
		public java.net.Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
			String[] to = route(host, port);
			return super.createSocket(to[0], Integer.parseInt(to[1]), localAddress, localPort);
		}

		@Override
		public java.net.Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
				org.apache.commons.httpclient.params.HttpConnectionParams params) throws IOException {
			String[] to = route(host, port);
			return super.createSocket(to[0], Integer.parseInt(to[1]), localAddress, localPort, params);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof HostRouting;
		}

		@Override
		public int hashCode() {
			return HostRouting.class.hashCode();
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		Object out;
		synchronized (this) {
			try {
				if (path.startsWith("/v1/")) {
					String denied = checkSignature(params);
					out = denied != null ? error(10002, denied) : api(path, params);
				} else if (path.startsWith("/tuan/deal/")) {
					out = dealPage(path.substring("/tuan/deal/".length()), params.get("uid"));
				} else if (path.equals("/tuan/buy") && "POST".equals(exchange.getRequestMethod())) {
					out = buy(params);
				} else {
					out = null;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				out = error(10000, String.valueOf(e));
			}
		}
		int code = out == null ? 404 : 200;
		StandInHttp.reply(exchange, code, out == null ? "not found: " + path : StandInHttp.text(out));
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	/** Null when the call carries a known partner key and its signature, else why not. */
	private String checkSignature(Map<String, String> params) {
		String key = params.get("appkey");
		JsonElement secret = key == null ? null : data.getAsJsonObject("partners").get(key);
		if (secret == null) return "unknown appkey";
		StringBuilder text = new StringBuilder(key);
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (!e.getKey().equals("appkey") && !e.getKey().equals("sign")) text.append(e.getKey()).append(e.getValue());
		}
		text.append(secret.getAsString());
		String sign = new String(Hex.encodeHex(DigestUtils.sha(text.toString()))).toUpperCase();
		return sign.equals(params.get("sign")) ? null : "invalid signature";
	}

	private static JsonObject error(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "ERROR");
		JsonObject e = new JsonObject();
		e.addProperty("errorCode", code);
		e.addProperty("errorMessage", message);
		reply.add("error", e);
		return reply;
	}

	private static JsonObject ok() {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "OK");
		return reply;
	}

	private List<JsonObject> deals() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("deals")) list.add(e.getAsJsonObject());
		return list;
	}

	private JsonObject deal(String id) {
		for (JsonObject d : deals()) {
			if (d.get("deal_id").getAsString().equals(id)) return d;
		}
		return null;
	}

	private Object api(String path, Map<String, String> p) {
		switch (path) {
		case "/v1/metadata/get_cities_with_deals": {
			Set<String> cities = new LinkedHashSet<String>();
			for (JsonObject d : deals()) cities.add(d.get("city").getAsString());
			JsonObject reply = ok();
			reply.add("cities", new GsonBuilder().create().toJsonTree(cities));
			return reply;
		}
		case "/v1/metadata/get_regions_with_deals": {
			String city = p.get("city");
			if (city == null || city.isEmpty()) return error(10001, "missing city");
			Set<String> districts = new LinkedHashSet<String>();
			for (JsonObject d : deals()) {
				if (d.get("city").getAsString().equals(city)) districts.add(d.get("region").getAsString());
			}
			if (districts.isEmpty()) return error(10003, "no deals in " + city);
			JsonArray list = new JsonArray();
			for (String name : districts) {
				JsonObject district = new JsonObject();
				district.addProperty("district_name", name);
				list.add(district);
			}
			JsonObject c = new JsonObject();
			c.addProperty("city_name", city);
			c.add("districts", list);
			JsonArray cities = new JsonArray();
			cities.add(c);
			JsonObject reply = ok();
			reply.add("cities", cities);
			return reply;
		}
		case "/v1/metadata/get_categories_with_deals": {
			Set<String> names = new LinkedHashSet<String>();
			for (JsonObject d : deals()) {
				if (!p.containsKey("city") || d.get("city").getAsString().equals(p.get("city"))) names.add(d.get("category").getAsString());
			}
			JsonArray list = new JsonArray();
			for (String name : names) {
				JsonObject category = new JsonObject();
				category.addProperty("category_name", name);
				list.add(category);
			}
			JsonObject reply = ok();
			reply.add("categories", list);
			return reply;
		}
		case "/v1/deal/find_deals":
			return findDeals(p);
		case "/v1/deal/get_orders":
			return orders(p);
		default:
			return null;
		}
	}

	private static int number(Map<String, String> p, String key, int fallback) {
		try {
			return Integer.parseInt(p.get(key));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** The deals of a city, filtered by region, category and keyword, sorted (sort 1..7) and paged. */
	private JsonObject findDeals(Map<String, String> p) {
		String city = p.get("city");
		if (city == null || city.isEmpty()) return error(10001, "missing city");
		boolean located = p.containsKey("latitude") && p.containsKey("longitude");
		int sort = number(p, "sort", 1);
		if (sort == 7 && !located) return error(10001, "sort by distance needs latitude and longitude");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject d : deals()) {
			if (!d.get("city").getAsString().equals(city)) continue;
			if (p.containsKey("region") && !d.get("region").getAsString().equals(p.get("region"))) continue;
			if (p.containsKey("category") && !d.get("category").getAsString().equals(p.get("category"))) continue;
			String keyword = p.get("keyword");
			if (keyword != null && !d.get("title").getAsString().contains(keyword) && !d.get("description").getAsString().contains(keyword)) continue;
			JsonObject out = d.deepCopy();
			out.addProperty("distance", located ? distance(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")),
					d.get("latitude").getAsDouble(), d.get("longitude").getAsDouble()) : -1);
			found.add(out);
		}
		Comparator<JsonObject> order;
		switch (sort) {
		case 2: order = Comparator.comparingDouble(d -> d.get("current_price").getAsDouble()); break;
		case 3: order = Comparator.comparingDouble(d -> -d.get("current_price").getAsDouble()); break;
		case 4: order = Comparator.comparingInt(d -> -d.get("purchase_count").getAsInt()); break;
		case 5: order = Comparator.comparing((JsonObject d) -> d.get("publish_date").getAsString()).reversed(); break;
		case 7: order = Comparator.comparingInt(d -> d.get("distance").getAsInt()); break;
		default: order = null;
		}
		if (order != null) found.sort(order);
		int limit = Math.max(1, number(p, "limit", 20)), page = Math.max(1, number(p, "page", 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
			JsonObject d = found.get(i);
			JsonObject deal = new JsonObject();
			String id = d.get("deal_id").getAsString();
			deal.addProperty("deal_id", id);
			deal.addProperty("title", d.get("title").getAsString());
			deal.addProperty("description", d.get("description").getAsString());
			deal.addProperty("city", city);
			deal.addProperty("list_price", d.get("list_price").getAsDouble());
			deal.addProperty("current_price", d.get("current_price").getAsDouble());
			JsonArray regions = new JsonArray();
			regions.add(d.get("region").getAsString());
			deal.add("regions", regions);
			JsonArray categories = new JsonArray();
			categories.add(d.get("category").getAsString());
			deal.add("categories", categories);
			deal.addProperty("purchase_count", d.get("purchase_count").getAsInt());
			deal.addProperty("publish_date", d.get("publish_date").getAsString());
			deal.addProperty("image_url", "http://i1.dianping.example/deal/" + id + ".jpg");
			deal.addProperty("s_image_url", "http://i1.dianping.example/deal/" + id + "_s.jpg");
			deal.addProperty("deal_url", "http://m.dianping.com/tuan/deal/" + id);
			deal.addProperty("deal_h5_url", "http://m.dianping.com/tuan/deal/" + id);
			deal.addProperty("distance", d.get("distance").getAsInt());
			list.add(deal);
		}
		JsonObject reply = ok();
		reply.addProperty("total_count", found.size());
		reply.addProperty("count", list.size());
		reply.add("deals", list);
		return reply;
	}

	/** Metres between two points. */
	private static int distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * r * Math.asin(Math.sqrt(a)));
	}

	/** A deal's page; its buy form carries the partner's user (uid) the page was opened for. */
	private String dealPage(String id, String uid) {
		JsonObject d = deal(id);
		if (d == null) return "<html><body><p>团购不存在</p></body></html>";
		return "<html><body><h1>" + d.get("title").getAsString() + "</h1><p>" + d.get("description").getAsString() + "</p><p>￥"
				+ d.get("current_price").getAsDouble() + "</p><form method=\"post\" action=\"/tuan/buy\"><input type=\"hidden\" name=\"deal_id\" value=\""
				+ id + "\"/><input type=\"hidden\" name=\"uid\" value=\"" + (uid == null ? "" : uid)
				+ "\"/><input type=\"number\" name=\"count\" value=\"1\"/><button type=\"submit\">立即抢购</button></form></body></html>";
	}

	/** The buy form: the order is made and paid; it counts for the partner's user when uid is given. */
	private String buy(Map<String, String> p) {
		JsonObject d = deal(p.getOrDefault("deal_id", ""));
		int count = number(p, "count", 1);
		if (d == null || count < 1) return "<html><body><p>下单失败</p></body></html>";
		JsonObject order = new JsonObject();
		order.addProperty("order_id", String.valueOf(100000 + orders.size() + 1));
		order.addProperty("deal_id", d.get("deal_id").getAsString());
		order.addProperty("uid", p.getOrDefault("uid", ""));
		order.addProperty("title", d.get("title").getAsString());
		order.addProperty("count", count);
		order.addProperty("price", Math.round(d.get("current_price").getAsDouble() * count * 100) / 100.0);
		order.addProperty("status", "已付款");
		order.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		orders.add(order);
		return "<html><body><p>购买成功，订单号" + order.get("order_id").getAsString() + "</p></body></html>";
	}

	/** The orders of a partner's user, newest first, paged. */
	private JsonObject orders(Map<String, String> p) {
		String uid = p.get("uid");
		if (uid == null || uid.isEmpty()) return error(10001, "missing uid");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject o : orders) {
			if (o.get("uid").getAsString().equals(uid)) mine.add(0, o);
		}
		int limit = Math.max(1, number(p, "limit", 20)), page = Math.max(1, number(p, "page", 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
			JsonObject o = mine.get(i).deepCopy();
			o.remove("uid");
			list.add(o);
		}
		JsonObject reply = ok();
		reply.addProperty("total_count", mine.size());
		reply.addProperty("count", list.size());
		reply.add("orders", list);
		return reply;
	}
}
