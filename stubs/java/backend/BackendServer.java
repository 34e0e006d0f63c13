package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's and the Wi-Fi SDK's backend servers, which can't be had: every URL the
 * native library (com.evtatix.jni.JNI, stood in for by stubs/jni) hands out, plus the SDK's fixed
 * hotspot and module-config paths. start() runs it once per class loader on a free localhost port
 * and sets the system property wifiin.server to its base URL; the native URL getters read it.
 * A request body is a JSON object, the same encrypted as JNI.getEncrypt does (the partner variant
 * when the URL carries "?gzip"), or form fields; the reply comes back in the request's encoding.
 * State (AppEndpoints, SdkEndpoints, State) is in memory, seeded from stubs/resources/backend.json.
 */
public final class BackendServer {

	/** Answers one request; returns a JSON reply, or text (XML, HTML) sent as is. */
	interface Endpoint {
		Object handle(Request request);
	}

	private static BackendServer server;

	private final HttpServer http;
	private final State state;
	private final String base;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();

	private BackendServer() throws IOException {
		state = new State();
		AppEndpoints.register(routes, state);
		SdkEndpoints.register(routes, state);
		http = StandInHttp.serve("backend-stand-in", this::serve);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts the server once and points wifiin.server at it; returns its base URL. */
	public static synchronized String start() {
		if (server == null) {
			server = StandInHttp.start("backend stand-in", BackendServer::new);
			System.out.println("backend stand-in: " + server.base);
		}
		System.setProperty("wifiin.server", server.base);
		return server.base;
	}

	/** The last SMS code the server "sent" to the phone, or null. */
	public static String smsCode(String phone) {
		if (server == null) return null;
		synchronized (server.state) {
			return server.state.smsCode(phone);
		}
	}

	/** Credits the user with points, as a paid silver purchase would have. */
	public static void givePoints(int userId, int points) {
		if (server == null) return;
		synchronized (server.state) {
			State.User u = server.state.users.get(userId);
			if (u != null) server.state.addPoints(u, points, "购买银币");
		}
	}

	/** Sends the user a message, as the server's operators would. */
	public static void message(int userId, String title, String content) {
		if (server == null) return;
		synchronized (server.state) {
			State.User u = server.state.users.get(userId);
			if (u != null) server.state.message(u, title, content);
		}
	}

	/** Records that the user checked in on that day (yyyy-MM-dd), as a check-in made then would have. */
	public static void checkedIn(int userId, String day) {
		if (server == null) return;
		synchronized (server.state) {
			State.User u = server.state.users.get(userId);
			if (u != null) u.checkIns.add(day);
		}
	}

	/**
	 * The operator's account works again: it is back in the pool, free for any user, whether a
	 * reported refusal dropped it or the refused login left it lent.
	 */
	public static void poolAccountRestored(String account) {
		if (server == null) return;
		synchronized (server.state) {
			for (JsonObject a : server.state.pool) {
				if (!a.get("account").getAsString().equals(account)) continue;
				State.User u = a.has("userId") ? server.state.users.get(a.get("userId").getAsInt()) : null;
				if (u != null) server.state.endSession(u);
				if (a.remove("failed") != null) server.state.poolVersion++;
			}
		}
	}

	/** The event reports (and neighbouring hotspot reports) the server has received, oldest first. */
	public static List<JsonObject> events() {
		if (server == null) return new ArrayList<JsonObject>();
		synchronized (server.state) {
			return new ArrayList<JsonObject>(server.state.events);
		}
	}

	/** The client logs the test screen has uploaded (their debug text), oldest first. */
	public static List<String> clientLogs() {
		if (server == null) return new ArrayList<String>();
		synchronized (server.state) {
			return new ArrayList<String>(server.state.clientLogs);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		Endpoint endpoint = routes.get(path);
		int code = 200;
		String body;
		try {
			if (endpoint == null) {
				code = 404;
				body = "no such endpoint: " + path;
			} else {
				Request request = Request.read(exchange);
				Object out;
				synchronized (state) {
					out = endpoint.handle(request);
				}
				body = StandInHttp.text(out);
				if (request.encrypted) body = Cipher.encrypt(body, request.partner);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e);
		}
		StandInHttp.reply(exchange, code, body);
	}

	/** A request's fields, and the encoding its reply goes back in. */
	static final class Request {
		final JsonObject params;
		final boolean encrypted;
		final boolean partner;
		/** the body as it came (a SOAP call's envelope) */
		String body = "";
		/** The URL's query as sent, for a request that carries its fields there in one piece. */
		final String query;

		private Request(JsonObject params, boolean encrypted, boolean partner, String query) {
			this.params = params;
			this.encrypted = encrypted;
			this.partner = partner;
			this.query = query;
		}

		static Request read(HttpExchange exchange) throws IOException {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			boolean partner = query.containsKey("gzip");
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			String body = text;
			JsonObject params = new JsonObject();
			boolean encrypted = false;
			Map<String, String> fields = json(text) || !text.contains("=") || text.startsWith("<") ? null : form(text);
			if (fields != null && fields.size() == 1) text = fields.values().iterator().next().trim();
			if (json(text)) {
				JsonElement parsed = JsonParser.parseString(text);
				if (parsed.isJsonObject()) {
					params = parsed.getAsJsonObject();
				} else {
					params.add("list", parsed);
				}
			} else if (!text.isEmpty() && Cipher.decrypt(text, partner) != null && json(Cipher.decrypt(text, partner))) {
				JsonElement parsed = JsonParser.parseString(Cipher.decrypt(text, partner));
				if (parsed.isJsonObject()) {
					params = parsed.getAsJsonObject();
				} else {
					params.add("list", parsed);
				}
				encrypted = true;
			} else if (fields != null) {
				for (Map.Entry<String, String> e : fields.entrySet()) params.addProperty(e.getKey(), e.getValue());
			}
			for (Map.Entry<String, String> e : query.entrySet()) {
				if (!params.has(e.getKey()) && !"gzip".equals(e.getKey())) params.addProperty(e.getKey(), e.getValue());
			}
			Request request = new Request(params, encrypted, partner, exchange.getRequestURI().getRawQuery());
			request.body = body;
			return request;
		}

		private static boolean json(String text) {
			String t = text.trim();
			return t.startsWith("{") || t.startsWith("[");
		}

		private static Map<String, String> form(String text) {
			Map<String, String> map = new HashMap<String, String>();
			if (text == null || text.isEmpty()) return map;
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			return map;
		}

		boolean has(String key) {
			return params.has(key) && !params.get(key).isJsonNull() && !str(key).isEmpty();
		}

		String str(String key) {
			JsonElement e = params.get(key);
			if (e == null || e.isJsonNull()) return "";
			return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
		}

		int integer(String key, int fallback) {
			return (int) decimal(key, fallback);
		}

		double decimal(String key, double fallback) {
			try {
				return Double.parseDouble(str(key));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		JsonArray array(String key) {
			JsonElement e = params.get(key);
			return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		}

		JsonObject object(String key) {
			JsonElement e = params.get(key);
			return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		}
	}
}
