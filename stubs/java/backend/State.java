package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The backend stand-in's in-memory state: accounts with passwords and tokens, the SMS codes it has
 * issued, points, VIP time, orders, red packets, messages, hotspots and the operator account pool.
 * Its starting data comes from stubs/resources/backend.json. Callers hold its lock.
 */
final class State {

	static final long DAY = 24L * 3600 * 1000;

	final JsonObject data;
	final JsonObject rules;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, String[]> smsCodes = new HashMap<String, String[]>(); // phone -> {code, purpose, expiry}
	final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> redPapers = new LinkedHashMap<String, JsonObject>(); // code -> red packet
	final List<JsonObject> hotspots = new ArrayList<JsonObject>();
	final List<JsonObject> pool = new ArrayList<JsonObject>();
	final List<JsonObject> events = new ArrayList<JsonObject>();
	final List<String> clientLogs = new ArrayList<String>();
	final Map<String, Integer> appClicks = new HashMap<String, Integer>();
	int poolVersion = 1;
	private int nextUserId = 10001;
	private int nextOrderId = 1;
	private final SecureRandom random = new SecureRandom();

	State() {
		try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		rules = data.getAsJsonObject("rules");
		for (JsonElement e : data.getAsJsonArray("hotspots")) hotspots.add(e.getAsJsonObject().deepCopy());
		for (JsonElement e : data.getAsJsonArray("operatorAccounts")) pool.add(e.getAsJsonObject().deepCopy());
	}

	/** A user of the app, of a partner app (the SDK) or of a device that has not registered. */
	static final class User {
		final int id;
		String token = "";
		int loginType;
		String phone;
		String password;
		String deviceId;
		String partnerKey;
		String partnerUserId;
		final Map<Integer, String> openIds = new HashMap<Integer, String>(); // third-party loginType -> openId
		final Map<Integer, String> nickNames = new HashMap<Integer, String>();
		int points;
		int exp;
		long vipStart;
		long vipEnd;
		String smsPhone = "";
		String lastConnection = "";
		final List<JsonObject> pointsLog = new ArrayList<JsonObject>();
		final Set<String> checkIns = new HashSet<String>(); // yyyy-MM-dd
		final Set<String> monthGifts = new HashSet<String>(); // yyyy-MM
		final Set<Integer> readMessages = new HashSet<Integer>();
		final List<JsonObject> messages = new ArrayList<JsonObject>();
		String shareDay = "";
		int sharesToday;
		boolean recommended;
		JsonObject session; // the pool account it is online with
		long sessionStart;
		String usageDay = "";
		long usedMillis;

		User(int id) {
			this.id = id;
		}
	}

	User newUser(int loginType) {
		User u = new User(nextUserId++);
		u.loginType = loginType;
		users.put(u.id, u);
		return u;
	}

	User find(int loginType, String openId) {
		for (User u : users.values()) {
			if (loginType == 3 ? openId.equals(u.phone) : openId.equals(u.openIds.get(loginType))) return u;
		}
		return null;
	}

	/** The user whose id and token the request carries, or null (the caller answers -5). */
	User auth(BackendServer.Request r) {
		User u = users.get(r.integer("userId", -1));
		return u != null && !u.token.isEmpty() && u.token.equals(r.str("token")) ? u : null;
	}

	String newToken(User u) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		return u.token;
	}

	String smsCode(String phone) {
		String[] code = smsCodes.get(phone);
		return code == null ? null : code[0];
	}

	String issueSmsCode(String phone, int purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		long expiry = System.currentTimeMillis() + rules.get("smsCodeMinutes").getAsLong() * 60000;
		smsCodes.put(phone, new String[] { code, String.valueOf(purpose), String.valueOf(expiry) });
		System.out.println("backend stand-in: SMS code for " + phone + ": " + code);
		return code;
	}

	/** Checks and spends the code issued to the phone for that purpose. */
	boolean useSmsCode(String phone, String code, int purpose) {
		String[] issued = smsCodes.get(phone);
		if (issued == null || !issued[0].equals(code) || !issued[1].equals(String.valueOf(purpose))
				|| Long.parseLong(issued[2]) < System.currentTimeMillis()) return false;
		smsCodes.remove(phone);
		return true;
	}

	void addPoints(User u, int points, String reason) {
		u.points += points;
		JsonObject record = new JsonObject();
		record.addProperty("time", time(System.currentTimeMillis()));
		record.addProperty("reason", reason);
		record.addProperty("points", points);
		record.addProperty("remainderPoints", u.points);
		u.pointsLog.add(record);
	}

	boolean isVip(User u) {
		return u.vipEnd > System.currentTimeMillis();
	}

	void extendVip(User u, int days) {
		long now = System.currentTimeMillis();
		if (!isVip(u)) u.vipStart = now;
		u.vipEnd = Math.max(now, u.vipEnd) + days * DAY;
	}

	void message(User u, String title, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("messageId", 1000 + u.messages.size() + 1000 * u.id);
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("createTime", time(System.currentTimeMillis()));
		u.messages.add(m);
	}

	/** The user's messages, the shared ones first, each with its read flag. */
	List<JsonObject> messages(User u) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("messages")) list.add(e.getAsJsonObject().deepCopy());
		for (JsonObject m : u.messages) list.add(m.deepCopy());
		for (JsonObject m : list) m.addProperty("read", u.readMessages.contains(m.get("messageId").getAsInt()) ? 1 : 0);
		return list;
	}

	/** The account fields of the login and refresh replies. */
	void putUser(JsonObject f, User u) {
		int level = Math.max(1, ((int) Math.sqrt(20.0 * u.exp + 400) - 20) / 10);
		f.addProperty("userId", u.id);
		f.addProperty("token", u.token);
		f.addProperty("loginType", u.loginType);
		f.addProperty("openId", u.loginType == 3 ? u.phone : u.openIds.containsKey(u.loginType) ? u.openIds.get(u.loginType) : String.valueOf(u.id));
		f.addProperty("points", u.points);
		f.addProperty("level", level);
		f.addProperty("currentExp", u.exp);
		f.addProperty("lvMinExp", level == 1 ? 0 : 5 * level * level + 20 * level);
		f.addProperty("nextExp", 5 * (level + 1) * (level + 1) + 20 * (level + 1));
		f.addProperty("isVip", isVip(u));
		f.addProperty("vipStartTime", isVip(u) ? time(u.vipStart) : "");
		f.addProperty("vipEndTime", isVip(u) ? time(u.vipEnd) : "");
		f.addProperty("smsPhone", u.smsPhone);
		f.addProperty("lastConnectionTime", u.lastConnection);
		JsonObject nick = new JsonObject();
		if (u.phone != null) nick.addProperty("PHONE", u.phone);
		if (u.nickNames.containsKey(2)) nick.addProperty("QQ", u.nickNames.get(2));
		if (u.nickNames.containsKey(1)) nick.addProperty("SINA_WEIBO", u.nickNames.get(1));
		f.add("nickName", nick);
	}

	/** Moves what the deserted user has onto the target and removes the deserted user. */
	void merge(User target, User deserted) {
		addPoints(target, deserted.points, "账号合并");
		target.exp += deserted.exp;
		target.vipEnd = Math.max(target.vipEnd, deserted.vipEnd);
		if (target.vipStart == 0 || deserted.vipStart != 0 && deserted.vipStart < target.vipStart) target.vipStart = deserted.vipStart;
		for (Map.Entry<Integer, String> e : deserted.openIds.entrySet()) target.openIds.putIfAbsent(e.getKey(), e.getValue());
		for (Map.Entry<Integer, String> e : deserted.nickNames.entrySet()) target.nickNames.putIfAbsent(e.getKey(), e.getValue());
		if (target.phone == null) {
			target.phone = deserted.phone;
			target.password = deserted.password;
		}
		if (target.deviceId == null) target.deviceId = deserted.deviceId;
		target.checkIns.addAll(deserted.checkIns);
		for (JsonObject o : orders.values()) {
			if (o.get("userId").getAsInt() == deserted.id) o.addProperty("userId", target.id);
		}
		for (JsonObject p : redPapers.values()) {
			if (p.get("userId").getAsInt() == deserted.id) p.addProperty("userId", target.id);
		}
		users.remove(deserted.id);
	}

	String newOrderId() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", nextOrderId++);
	}

	JsonObject newRedPaper(User u) {
		String code;
		do {
			code = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase();
		} while (redPapers.containsKey(code));
		JsonObject p = new JsonObject();
		p.addProperty("code", code);
		p.addProperty("type", rules.get("redPaperType").getAsString());
		p.addProperty("endTime", day(System.currentTimeMillis() + rules.get("redPaperValidDays").getAsInt() * DAY));
		p.addProperty("paperStatus", 0);
		p.addProperty("userId", u.id);
		redPapers.put(code, p);
		return p;
	}

	JsonObject goods(int goodsId) {
		for (JsonElement e : data.getAsJsonArray("goods")) {
			if (e.getAsJsonObject().get("goodsId").getAsInt() == goodsId) return e.getAsJsonObject();
		}
		return null;
	}

	JsonObject category(String categoryId) {
		for (JsonElement e : data.getAsJsonArray("categories")) {
			if (e.getAsJsonObject().get("categoryId").getAsString().equals(categoryId)) return e.getAsJsonObject();
		}
		return null;
	}

	/** The seconds of connection the user has left today (rules.dailySeconds a day). */
	long remainderSeconds(User u) {
		String today = day(System.currentTimeMillis());
		if (!today.equals(u.usageDay)) {
			u.usageDay = today;
			u.usedMillis = 0;
		}
		long used = u.usedMillis + (u.session != null ? System.currentTimeMillis() - u.sessionStart : 0);
		return Math.max(0, rules.get("dailySeconds").getAsLong() - used / 1000);
	}

	/** Ends the user's session on its pool account, counting the time used. */
	void endSession(User u) {
		if (u.session != null) {
			remainderSeconds(u);
			u.usedMillis += System.currentTimeMillis() - u.sessionStart;
			u.session.remove("userId");
			u.session = null;
		}
	}

	/**
	 * One page of a list, with the page object the app's screens read; a page asked past the end is
	 * empty, and says it is the last.
	 */
	static JsonArray page(List<? extends JsonElement> list, int page, int pageSize, JsonObject fields) {
		page = Math.max(1, page);
		pageSize = pageSize > 0 ? pageSize : 20;
		int total = (list.size() + pageSize - 1) / pageSize;
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) out.add(list.get(i));
		JsonObject p = new JsonObject();
		p.addProperty("current", Math.min(page, Math.max(total, 1)));
		p.addProperty("total", total);
		p.addProperty("count", list.size());
		p.addProperty("pageSize", pageSize);
		fields.add("page", p);
		return out;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	static JsonObject reply(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		o.add("fields", new JsonObject());
		return o;
	}

	static JsonObject fields(JsonObject reply) {
		return reply.getAsJsonObject("fields");
	}

	static JsonObject sessionGone() {
		return reply(-5, "登录已失效，请重新登录");
	}
}
