package backend;

import static backend.State.fields;
import static backend.State.reply;
import static backend.State.sessionGone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Request;
import backend.State.User;

/**
 * The Wi-Fi SDKs' endpoints of the backend stand-in (wifisdk/sdknet/LinkServerApi, 002_demo's
 * ServerApiClient, sdk/net/LinkServerConnect): partner login and activation, the standard AP list,
 * operator pool accounts lent for a hotspot and reported back, heartbeats and time left, nearby
 * and shared hotspots, and the SDK's module settings.
 */
final class SdkEndpoints {

	private final State s;

	private SdkEndpoints(State s) {
		this.s = s;
	}

	static void register(Map<String, Endpoint> routes, State s) {
		SdkEndpoints k = new SdkEndpoints(s);
		Endpoint login = routes.get("userLogin");
		routes.put("activate", r -> {
			r.params.addProperty("loginType", r.has("sdkPartnerUserId") ? -1 : 0);
			return login.handle(r);
		});
		routes.put("apList", k::apList);
		routes.put("accountUpdate", k::accountUpdate);
		routes.put("retriveAccount", k::retriveAccount);
		routes.put("notifyConnection", k::notifyConnection);
		routes.put("sendHeart", k::heartbeat);
		routes.put("offline", k::offline);
		routes.put("remainder", k::remainder);
		routes.put("upLoadApInfo", k::uploadApInfo);
		routes.put("neighboringInfo", k::neighboring);
		routes.put("nearHot", k::nearby);
		routes.put("v4/hotspot/list.do", k::nearby);
		routes.put("wifiShare", k::share);
		routes.put("v4/hotspot/share.do", k::share);
		routes.put("abnormalPortal", k::abnormalPortal);
		routes.put("v4/ap/authModuleConfig.do", r -> {
			JsonObject rep = reply(1, "");
			for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("sdk").entrySet()) fields(rep).add(e.getKey(), e.getValue());
			return rep;
		});
	}

	private static JsonObject view(JsonObject account) {
		JsonObject copy = account.deepCopy();
		copy.remove("userId");
		copy.remove("failed");
		return copy;
	}

	JsonObject apList(Request r) {
		if (s.auth(r) == null) return sessionGone();
		JsonObject list = s.data.getAsJsonObject("apList");
		int version = Math.max(r.integer("apVersion", 0), r.integer("apversion", 0));
		if (version >= list.get("apVersion").getAsInt()) return reply(0, "AP列表已是最新");
		JsonObject rep = reply(1, "");
		fields(rep).add("apList", list.get("apList").deepCopy());
		fields(rep).addProperty("apVersion", list.get("apVersion").getAsInt());
		return rep;
	}

	/** The pool's usable accounts for the user's region, when the client's copy is older. */
	JsonObject accountUpdate(Request r) {
		if (s.auth(r) == null) return sessionGone();
		if (r.integer("accountVersion", 0) >= s.poolVersion) return reply(0, "本地账号已是最新");
		JsonArray list = new JsonArray();
		for (JsonObject a : s.pool) {
			String region = a.get("region").getAsString();
			boolean here = region.equals("nation") || region.equals("province") && a.get("province").getAsString().equals(r.str("province"))
					|| region.equals("city") && a.get("city").getAsString().equals(r.str("city"));
			if (!a.has("failed") && (here || r.str("province").isEmpty() && r.str("city").isEmpty())) list.add(view(a));
		}
		JsonObject rep = reply(1, "");
		fields(rep).addProperty("accountVersion", String.valueOf(s.poolVersion));
		fields(rep).add("clientAccountList", list);
		return rep;
	}

	/** Lends the user a pool account for the hotspot's operator (apid) until it goes offline. */
	JsonObject retriveAccount(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		int apid = r.integer("apid", 0);
		if (apid == 0) return reply(-66, "sdk状态错误,请重试");
		if (s.remainderSeconds(u) <= 0) return reply(-512, "今天的上网时长已用完");
		JsonObject lent = u.session != null && u.session.get("apid").getAsInt() == apid ? u.session : null;
		for (JsonObject a : s.pool) {
			if (lent == null && a.get("apid").getAsInt() == apid && !a.has("failed") && !a.has("userId")
					&& a.get("id").getAsInt() != r.integer("localAccountId", 0)) lent = a;
		}
		if (lent == null) return reply(-503, "当前人数太多，请稍后再试");
		if (u.session != lent) {
			s.endSession(u);
			lent.addProperty("userId", u.id);
			u.session = lent;
			u.sessionStart = System.currentTimeMillis();
		}
		JsonObject account = new JsonObject();
		account.addProperty("id", lent.get("id").getAsInt());
		account.addProperty("account", lent.get("account").getAsString());
		account.addProperty("password", lent.get("password").getAsString());
		JsonArray accounts = new JsonArray();
		accounts.add(account);
		JsonObject rep = reply(1, "");
		fields(rep).add("accounts", accounts);
		fields(rep).addProperty("sessionId", u.id + "-" + lent.get("id").getAsInt() + "-" + u.sessionStart);
		fields(rep).addProperty("remainderSeconds", s.remainderSeconds(u));
		return rep;
	}

	private JsonObject poolAccount(int id) {
		for (JsonObject a : s.pool) if (a.get("id").getAsInt() == id) return a;
		return null;
	}

	/**
	 * The connection's outcome: accounts the portal refused leave the pool (its version moves on),
	 * the one that logged in is the user's session.
	 */
	JsonObject notifyConnection(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		for (JsonElement e : r.array("failedApAccount")) {
			JsonObject a = poolAccount(e.getAsJsonObject().has("accountId") ? e.getAsJsonObject().get("accountId").getAsInt() : -1);
			if (a != null && !a.has("failed")) {
				a.addProperty("failed", e.getAsJsonObject().has("msg") ? e.getAsJsonObject().get("msg").getAsString() : "");
				if (a.has("userId") && s.users.containsKey(a.get("userId").getAsInt())) s.endSession(s.users.get(a.get("userId").getAsInt()));
				s.poolVersion++;
			}
		}
		JsonObject success = r.object("successApAccount");
		if (success.has("accountId")) {
			u.lastConnection = State.day(System.currentTimeMillis());
			JsonObject a = poolAccount(success.get("accountId").getAsInt());
			if (a != null && !a.has("failed") && u.session != a && !a.has("userId")) {
				s.endSession(u);
				a.addProperty("userId", u.id);
				u.session = a;
				u.sessionStart = System.currentTimeMillis();
			}
		}
		return reply(1, "");
	}

	JsonObject heartbeat(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		if (u.session == null) return reply(0, "当前没有在线的账号");
		long left = s.remainderSeconds(u);
		if (left <= 0) {
			s.endSession(u);
			return reply(-512, "今天的上网时长已用完");
		}
		JsonObject rep = reply(1, "");
		fields(rep).addProperty("remainderSeconds", left);
		return rep;
	}

	JsonObject offline(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		s.endSession(u);
		JsonObject rep = reply(1, "已下线");
		fields(rep).addProperty("remainderSeconds", s.remainderSeconds(u));
		return rep;
	}

	JsonObject remainder(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		JsonObject rep = reply(1, "");
		fields(rep).addProperty("remainderSeconds", s.remainderSeconds(u));
		return rep;
	}

	private static String mac(Request r) {
		return (r.has("mac") ? r.str("mac") : r.str("bssid")).replace(":", "").toLowerCase();
	}

	/** The hotspot of that MAC and SSID; a null SSID matches the MAC alone. */
	private JsonObject hotspot(String mac, String ssid) {
		for (JsonObject h : s.hotspots) {
			if (h.get("mac").getAsString().equals(mac) && (ssid == null || h.get("ssid").getAsString().equals(ssid))) return h;
		}
		return null;
	}

	private JsonObject newHotspot(Request r, String mac) {
		JsonObject h = new JsonObject();
		int apid = 50000;
		for (JsonObject x : s.hotspots) apid = Math.max(apid, x.get("apid").getAsInt() + 1);
		h.addProperty("apid", Math.min(apid, 59999));
		h.addProperty("apType", 3);
		h.addProperty("ssid", r.str("ssid"));
		h.addProperty("mac", mac);
		h.addProperty("address", r.str("address"));
		h.addProperty("score", 3);
		s.hotspots.add(h);
		return h;
	}

	private static void locate(JsonObject h, Request r) {
		if (r.has("latitude") && r.has("longitude")) {
			h.addProperty("latitude", r.decimal("latitude", 0));
			h.addProperty("longitude", r.decimal("longitude", 0));
		}
	}

	/** A scanned hotspot: recorded, or its place and security updated. */
	JsonObject uploadApInfo(Request r) {
		String mac = mac(r);
		if (mac.isEmpty()) return reply(0, "热点信息不全");
		JsonObject h = r.has("ssid") ? hotspot(mac, r.str("ssid")) : hotspot(mac, null);
		if (h == null) h = newHotspot(r, mac);
		locate(h, r);
		String security = r.has("security") ? r.str("security") : r.str("securityType");
		if (!security.isEmpty()) h.addProperty("security", security);
		return reply(1, "");
	}

	JsonObject neighboring(Request r) {
		s.events.add(r.params);
		return reply(1, "");
	}

	/** A shared hotspot's password: -1303 when that hotspot is already shared with it. */
	JsonObject share(Request r) {
		String mac = mac(r);
		if (!r.has("ssid") || mac.isEmpty() || !r.has("psk")) return reply(0, "热点信息不全，分享失败");
		JsonObject h = hotspot(mac, r.str("ssid"));
		if (h != null && h.has("psk") && h.get("psk").getAsString().equals(r.str("psk"))) return reply(-1303, "该热点已经分享过了");
		if (h == null) h = newHotspot(r, mac);
		h.addProperty("psk", r.str("psk"));
		h.addProperty("security", r.str("security"));
		h.addProperty("bussinessType", r.integer("bussinessType", 0));
		h.addProperty("isShare", 1);
		locate(h, r);
		User u = s.auth(r);
		if (u != null) s.addPoints(u, s.rules.get("sharePoints").getAsInt(), "分享WiFi");
		return reply(1, "分享成功");
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Hotspots within radius metres, nearest first; apid (when above 0) and apType filter them. */
	JsonObject nearby(Request r) {
		double lat = r.decimal("latitude", 0), lon = r.decimal("longitude", 0), radius = r.decimal("radius", 3000);
		int apid = r.integer("apid", 0);
		JsonArray apTypes = r.array("apType");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject h : s.hotspots) {
			if (!h.has("latitude") || apid > 0 && h.get("apid").getAsInt() != apid || apTypes.size() > 0 && !apTypes.contains(h.get("apType"))) continue;
			double d = distance(lat, lon, h.get("latitude").getAsDouble(), h.get("longitude").getAsDouble());
			if (d > radius) continue;
			JsonObject copy = h.deepCopy();
			copy.addProperty("distance", Math.round(d));
			copy.addProperty("grade", String.valueOf(h.get("score").getAsInt()));
			found.add(copy);
		}
		found.sort(Comparator.comparingDouble(h -> h.get("distance").getAsDouble()));
		JsonObject rep = reply(1, "");
		fields(rep).add("list", State.page(found, r.integer("page", 1), r.integer("pageSize", 100), fields(rep)));
		return rep;
	}

	JsonObject abnormalPortal(Request r) {
		JsonObject portal = s.data.getAsJsonObject("abnormalPortal");
		if (r.integer("abnormalPortalVersion", 0) >= portal.get("abnormalPortalVersion").getAsInt()) return reply(0, "已是最新");
		JsonObject rep = reply(1, "");
		for (Map.Entry<String, JsonElement> e : portal.entrySet()) fields(rep).add(e.getKey(), e.getValue().deepCopy());
		return rep;
	}
}
