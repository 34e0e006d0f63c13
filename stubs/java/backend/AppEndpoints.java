package backend;

import static backend.State.fields;
import static backend.State.reply;
import static backend.State.sessionGone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Request;
import backend.State.User;

/**
 * The app's endpoints of the backend stand-in (the URLs net/ServerConnect posts to): accounts,
 * SMS codes, points, check-in, VIP, goods and orders, red packets, messages, sharing, news and
 * app recommendations. Purchases with money are left unpaid until paid with points.
 */
final class AppEndpoints {

	private final State s;

	private AppEndpoints(State s) {
		this.s = s;
	}

	static void register(Map<String, Endpoint> routes, State s) {
		AppEndpoints a = new AppEndpoints(s);
		routes.put("userLogin", a::login);
		routes.put("smsCode", a::smsCode);
		routes.put("regist", a::register);
		routes.put("doesExistUserAccount", a::exists);
		routes.put("forgetPassword", a::forgetPassword);
		routes.put("changePassword", a::changePassword);
		routes.put("logOut", a::logout);
		routes.put("merge", a::merge);
		routes.put("retriveUserInfo", a::retriveUserInfo);
		routes.put("changeRegistPhone", a::changeRegistPhone);
		routes.put("changeSmsPhone", a::changeSmsPhone);
		routes.put("refresh", a::refresh);
		routes.put("newVip", a::openVip);
		routes.put("checkIn", a::checkIn);
		routes.put("checkInGift", a::checkInGift);
		routes.put("socialRecommend", a::recommend);
		routes.put("share", a::share);
		routes.put("retrive", a::readMessages);
		routes.put("countUnread", a::unread);
		routes.put("retriveBean", a::messages);
		routes.put("points", a::pointsDetail);
		routes.put("clientModules", r -> list("open", s.data.get("modules")));
		routes.put("clientVersion", a::version);
		routes.put("checkUpdate", a::checkUpdate);
		routes.put("showMsg", r -> list("info", s.data.get("shareMessages")));
		routes.put("testSpeed", a::testSpeed);
		routes.put("appwallSequence", r -> list("appwalls", s.data.get("apps")));
		routes.put("recommendApp", r -> list("appInfo", s.data.get("apps")));
		routes.put("appFlat", a::appFlat);
		routes.put("news", a::news);
		routes.put("rate", r -> list("savingRateList", s.data.get("cashRates")));
		routes.put("category", a::categories);
		routes.put("convertGoodsList", a::goodsList);
		routes.put("goodsDesc", a::goodsDesc);
		routes.put("buyGoods", a::buyGoods);
		routes.put("convertOrderList", a::orderList);
		routes.put("orderDetail", a::orderDetail);
		routes.put("cancelPreOrder", a::cancelPreOrder);
		routes.put("orderInfo", r -> a.pay(r, false));
		routes.put("wxOrderInfo", r -> a.pay(r, true));
		routes.put("orderCheckInfo", a::checkPay);
		routes.put("orderHistoryInfo", a::silverHistory);
		routes.put("redPaperList", a::redPapers);
		routes.put("convertRedPaper", a::convertRedPaper);
		routes.put("phoneNumSearch", a::phoneSearch);
		routes.put("uploadEvent", a::uploadEvent);
		routes.put("v4/analysis/event.do", a::uploadEvent);
		routes.put("webservice/uploadClientLog", a::uploadClientLog);
		routes.put("recommendAppList", a::recommendAppList);
		routes.put("notifyRecommendApp", a::notifyRecommendApp);
	}

	private static JsonObject list(String key, JsonElement value) {
		JsonObject rep = reply(1, "");
		fields(rep).add(key, value.deepCopy());
		return rep;
	}

	private static boolean phoneNumber(String text) {
		return text.matches("1\\d{10}");
	}

	// ---- accounts ----

	/** loginType -1 partner (SDK), 0 this device, 3 phone and password, others a third-party id. */
	JsonObject login(Request r) {
		if (r.has("verify") && !r.str("verify").equals(Cipher.verifyCode(r.str("deviceId"), r.str("time")))) {
			return reply(-115, "设备校验失败");
		}
		int type = r.integer("loginType", 0);
		User u;
		if (type == -1) {
			if (!r.has("sdkPartnerKey") || !r.has("sdkPartnerUserId")) return reply(-115, "合作方信息不全");
			u = partner(r.str("sdkPartnerKey"), r.str("sdkPartnerUserId"));
		} else if (type == 3) {
			u = s.find(3, r.str("openId"));
			if (u == null) return reply(-115, "账号不存在");
			if (!u.password.equals(r.str("password"))) return reply(-115, "密码错误");
		} else if (type == 0) {
			u = device(r);
		} else {
			u = s.find(type, r.str("openId"));
			if (u == null) return reply(110, "该账号还没有绑定手机号，请注册手机号后绑定");
			if (r.has("nickName")) u.nickNames.put(type, r.str("nickName"));
		}
		u.loginType = type;
		s.newToken(u);
		User temporary = type > 0 ? temporary(r) : null;
		// A 111 message carries the nine numbers the merge dialog shows: this account's id, level and
		// points, the temporary account's, and the merged account's.
		JsonObject rep = temporary == null || temporary == u ? reply(1, "登录成功")
				: reply(111, "登录成功。当前账号" + u.id + "（" + level(u.exp) + "级，" + u.points + "银币），本机的临时账号" + temporary.id + "（"
						+ level(temporary.exp) + "级，" + temporary.points + "银币），合并到当前账号后为" + u.id + "（" + level(u.exp + temporary.exp)
						+ "级，" + (u.points + temporary.points) + "银币）。是否合并？");
		s.putUser(fields(rep), u);
		if (rep.get("status").getAsInt() == 111) {
			fields(rep).addProperty("targetUserId", u.id);
			fields(rep).addProperty("desertedUserId", temporary.id);
		}
		return rep;
	}

	private static int level(int exp) {
		return Math.max(1, ((int) Math.sqrt(20.0 * exp + 400) - 20) / 10);
	}

	/** This device's temporary account, when it has points or experience to merge. */
	User temporary(Request r) {
		for (User t : s.users.values()) {
			if (r.has("deviceId") && r.str("deviceId").equals(t.deviceId) && t.phone == null && t.openIds.isEmpty() && t.partnerKey == null
					&& (t.points > 0 || t.exp > 0)) return t;
		}
		return null;
	}

	User partner(String key, String partnerUserId) {
		for (User u : s.users.values()) {
			if (key.equals(u.partnerKey) && partnerUserId.equals(u.partnerUserId)) return u;
		}
		User u = s.newUser(-1);
		u.partnerKey = key;
		u.partnerUserId = partnerUserId;
		return u;
	}

	/** The device's own account: the temporary user the openId names, else the device's, else a new one. */
	User device(Request r) {
		User named = s.users.get(r.integer("openId", -1));
		if (named != null && named.phone == null && named.openIds.isEmpty() && named.partnerKey == null) return named;
		for (User u : s.users.values()) {
			if (r.has("deviceId") && r.str("deviceId").equals(u.deviceId) && u.phone == null && u.openIds.isEmpty()
					&& u.partnerKey == null) return u;
		}
		User u = s.newUser(0);
		u.deviceId = r.str("deviceId");
		return u;
	}

	/** purpose 1: a phone to register or bind; 2: a registered phone's password. */
	JsonObject smsCode(Request r) {
		String phone = r.str("openId");
		int purpose = r.integer("purpose", 1);
		if (!phoneNumber(phone)) return reply(0, "手机号码格式不正确");
		boolean exists = s.find(3, phone) != null;
		if (purpose == 1 && exists) return reply(0, "该手机号已注册");
		if (purpose == 2 && !exists) return reply(0, "该手机号还没有注册");
		s.issueSmsCode(phone, purpose);
		return reply(1, "验证码已发送");
	}

	JsonObject register(Request r) {
		String phone = r.str("openId");
		if (!phoneNumber(phone) || !r.has("password")) return reply(0, "手机号码或密码不正确");
		if (s.find(3, phone) != null) return reply(0, "该手机号已注册");
		if (!s.useSmsCode(phone, r.str("smsCode"), 1)) return reply(0, "验证码错误或已过期");
		User u = s.newUser(3);
		u.phone = phone;
		u.password = r.str("password");
		s.message(u, "注册成功", "欢迎注册，签到和分享都可以获得银币。");
		JsonObject rep = reply(1, "注册成功");
		fields(rep).addProperty("userId", u.id);
		return rep;
	}

	JsonObject exists(Request r) {
		return s.find(r.integer("loginType", 3), r.str("openId")) != null ? reply(1, "该账号已存在") : reply(0, "该账号不存在");
	}

	JsonObject forgetPassword(Request r) {
		User u = s.find(3, r.str("openId"));
		if (u == null) return reply(0, "该手机号还没有注册");
		if (!s.useSmsCode(u.phone, r.str("smsCode"), 2)) return reply(0, "验证码错误或已过期");
		if (!r.has("newPassword")) return reply(0, "新密码不能为空");
		u.password = r.str("newPassword");
		u.token = "";
		return reply(1, "密码已重置，请用新密码登录");
	}

	JsonObject changePassword(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		if (u.password == null || !u.password.equals(r.str("password"))) return reply(0, "原密码不正确");
		if (!r.has("newPassword")) return reply(0, "新密码不能为空");
		u.password = r.str("newPassword");
		return reply(1, "密码修改成功");
	}

	JsonObject logout(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		s.endSession(u);
		u.token = "";
		return reply(1, "已退出登录");
	}

	/** Moves the deserted user onto the logged-in one and binds the merged third-party id to it. */
	JsonObject merge(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		int mergedType = r.integer("mergedLoginType", 0);
		String mergedOpenId = r.str("mergedOpenId");
		User owner = mergedType > 0 && mergedType != 3 && !mergedOpenId.isEmpty() ? s.find(mergedType, mergedOpenId) : null;
		int deserted = r.integer("desertedUserId", 0);
		if (owner != null && owner != u && owner.id != deserted) return reply(115, "该账号已经绑定了其他用户");
		if (deserted > 0 && deserted != u.id && s.users.containsKey(deserted)) s.merge(u, s.users.get(deserted));
		if (mergedType > 0 && mergedType != 3 && !mergedOpenId.isEmpty()) {
			u.openIds.put(mergedType, mergedOpenId);
			if (r.has("nickName")) u.nickNames.put(mergedType, r.str("nickName"));
		}
		JsonObject rep = reply(1, "账号合并成功");
		fields(rep).addProperty("targetUserId", u.id);
		fields(rep).addProperty("desertedUserId", deserted);
		fields(rep).addProperty("points", u.points);
		return rep;
	}

	/** Binding a third-party id: 110 free to bind, 1 bound to this user, 109 another user's (merge offered). */
	JsonObject retriveUserInfo(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		int type = r.integer("loginType", 0);
		User owner = s.find(type, r.str("openId"));
		JsonObject rep = owner == null ? reply(110, "可以绑定该账号") : owner == u ? reply(1, "已经绑定了该账号") : reply(109, "该账号已有数据，是否合并到当前账号？");
		JsonObject f = fields(rep);
		f.addProperty("retrivedLoginType", String.valueOf(type));
		f.addProperty("retrivedOpenId", r.str("openId"));
		if (owner != null && owner != u) {
			f.addProperty("userId", owner.id);
			f.addProperty("points", owner.points);
			f.addProperty("currentExp", owner.exp);
			f.addProperty("level", Math.max(1, ((int) Math.sqrt(20.0 * owner.exp + 400) - 20) / 10));
		}
		return rep;
	}

	JsonObject changeRegistPhone(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		String phone = r.str("openId");
		User owner = s.find(3, phone);
		if (owner != null && owner != u) return reply(0, "该手机号已注册");
		if (!s.useSmsCode(phone, r.str("smsCode"), 1)) return reply(0, "验证码错误或已过期");
		if (!r.has("password")) return reply(0, "密码不能为空");
		u.phone = phone;
		u.password = r.str("password");
		u.loginType = 3;
		return reply(1, "手机号更换成功");
	}

	JsonObject changeSmsPhone(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		if (!phoneNumber(r.str("smsPhone"))) return reply(-134, "手机号码无效");
		u.smsPhone = r.str("smsPhone");
		return reply(1, "短信认证手机号已更新");
	}

	JsonObject refresh(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		JsonObject rep = reply(1, "");
		s.putUser(fields(rep), u);
		return rep;
	}

	// ---- points, check-in, VIP, sharing ----

	JsonObject openVip(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		int cost = s.rules.get("vipPoints").getAsInt();
		JsonObject rep;
		if (u.points < cost) {
			rep = reply(0, "银币不足，兑换VIP需要" + cost + "银币");
		} else {
			s.addPoints(u, -cost, "兑换VIP会员");
			s.extendVip(u, s.rules.get("vipDays").getAsInt());
			rep = reply(1, "VIP会员兑换成功");
		}
		if (s.isVip(u)) {
			fields(rep).addProperty("vipStartTime", State.time(u.vipStart));
			fields(rep).addProperty("vipEndTime", State.time(u.vipEnd));
		}
		fields(rep).addProperty("isVip", s.isVip(u));
		fields(rep).addProperty("points", u.points);
		return rep;
	}

	private int checkInsThisMonth(User u) {
		String month = State.day(System.currentTimeMillis()).substring(0, 7);
		int n = 0;
		for (String day : u.checkIns) if (day.startsWith(month)) n++;
		return n;
	}

	/** Gives the month's gift when the month has enough check-ins and it was not given yet. */
	private boolean takeMonthGift(User u) {
		String month = State.day(System.currentTimeMillis()).substring(0, 7);
		if (checkInsThisMonth(u) < s.rules.get("monthGiftDays").getAsInt() || u.monthGifts.contains(month)) return false;
		u.monthGifts.add(month);
		s.addPoints(u, s.rules.get("monthGiftPoints").getAsInt(), "月签到礼包");
		return true;
	}

	private JsonObject checkInFields(JsonObject rep, User u, boolean gift) {
		JsonObject f = fields(rep);
		f.addProperty("points", u.points);
		f.addProperty("currentExp", u.exp);
		f.addProperty("checkinMonthly", checkInsThisMonth(u));
		f.addProperty("lastCheckinDate", u.checkIns.isEmpty() ? "" : Collections.max(u.checkIns));
		f.addProperty("hasGift", gift);
		f.addProperty("giftPoints", gift ? s.rules.get("monthGiftPoints").getAsInt() : 0);
		f.addProperty("giftType", s.rules.get("monthGiftType").getAsInt());
		return rep;
	}

	JsonObject checkIn(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		String today = State.day(System.currentTimeMillis());
		if (u.checkIns.contains(today)) return checkInFields(reply(0, "今天已经签到过了"), u, false);
		u.checkIns.add(today);
		int points = s.rules.get("checkInPoints").getAsInt();
		s.addPoints(u, points, "签到");
		u.exp += s.rules.get("checkInExp").getAsInt();
		boolean gift = "true".equals(r.str("autoReceive")) && takeMonthGift(u);
		return checkInFields(reply(1, "签到成功，获得" + points + "银币"), u, gift);
	}

	JsonObject checkInGift(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		boolean gift = takeMonthGift(u);
		return checkInFields(gift ? reply(1, "月签到礼包领取成功") : reply(0, "本月还不能领取礼包"), u, gift);
	}

	/** The user names who recommended the app to them (a phone number), once; the recommender earns points. */
	JsonObject recommend(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		if (u.recommended) return reply(0, "已经填写过推荐人");
		User recommender = s.find(3, r.str("openId"));
		if (recommender == null || recommender == u) return reply(0, "推荐人不存在");
		u.recommended = true;
		s.addPoints(recommender, s.rules.get("recommendPoints").getAsInt(), "推荐好友");
		return reply(1, "推荐成功");
	}

	JsonObject share(Request r) {
		if (r.integer("userId", 0) <= 0) return reply(0, "登录后分享才有奖励");
		User u = s.auth(r);
		if (u == null) return sessionGone();
		String today = State.day(System.currentTimeMillis());
		boolean sharedBefore = !u.shareDay.isEmpty();
		if (!today.equals(u.shareDay)) {
			u.shareDay = today;
			u.sharesToday = 0;
		}
		u.sharesToday++;
		int points = s.rules.get("sharePoints").getAsInt();
		s.addPoints(u, points, "分享");
		int perDay = s.rules.get("shareRedPapersPerDay").getAsInt();
		boolean redPaper = u.sharesToday <= perDay;
		if (redPaper) s.newRedPaper(u);
		JsonObject rep = reply(1, "分享成功，获得" + points + "银币" + (redPaper ? "和一个红包" : ""));
		fields(rep).addProperty("shareTimes", u.sharesToday);
		fields(rep).addProperty("currentRedPaper", Math.min(u.sharesToday, perDay));
		fields(rep).addProperty("dayTotalRedPaper", perDay);
		fields(rep).addProperty("isShareAgo", sharedBefore ? 1 : 0);
		return rep;
	}

	JsonObject pointsDetail(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, r.integer("month", 0));
		String month = State.day(c.getTimeInMillis()).substring(0, 7);
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (JsonObject p : u.pointsLog) if (p.get("time").getAsString().startsWith(month)) records.add(0, p);
		JsonObject rep = reply(1, "");
		fields(rep).add("list", State.page(records, r.integer("page", 1), r.integer("pageSize", 20), fields(rep)));
		return rep;
	}

	// ---- messages ----

	JsonObject unread(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		int unread = 0;
		for (JsonObject m : s.messages(u)) if (m.get("read").getAsInt() == 0) unread++;
		JsonObject rep = reply(1, "");
		fields(rep).addProperty("unread", unread);
		return rep;
	}

	/** One page of the user's messages, newest first; a message counts as read once its detail is opened (retrive). */
	JsonObject messages(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		List<JsonObject> list = s.messages(u);
		Collections.reverse(list);
		JsonObject rep = reply(1, "");
		fields(rep).add("list", State.page(list, r.integer("page", 1), r.integer("pageSize", 20), fields(rep)));
		return rep;
	}

	JsonObject readMessages(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		for (String id : (r.str("messageId") + "," + r.str("messageIds")).split("[,\\[\\] ]+")) {
			if (id.matches("\\d+")) u.readMessages.add(Integer.parseInt(id));
		}
		return unread(r);
	}

	// ---- client settings, apps, news ----

	JsonObject version(Request r) {
		JsonObject v = s.data.getAsJsonObject("version");
		String[] mine = r.str("clientVersion").split("\\."), latest = v.get("latest").getAsString().split("\\.");
		int cmp = 0;
		for (int i = 0; i < Math.max(mine.length, latest.length) && cmp == 0; i++) {
			cmp = Integer.compare(i < mine.length && mine[i].matches("\\d+") ? Integer.parseInt(mine[i]) : 0,
					i < latest.length ? Integer.parseInt(latest[i]) : 0);
		}
		if (cmp >= 0) return reply(0, "已经是最新版本");
		JsonObject rep = reply(1, v.get("msg").getAsString());
		fields(rep).addProperty("url", v.get("url").getAsString());
		fields(rep).addProperty("enforce", 0);
		return rep;
	}

	/**
	 * The update check of the settings screen (Const.Url.CHECK_UPDATE_URL): a GET whose query is the
	 * client's fields, encrypted; answered in plain JSON with statuscode 1 and, when there is a newer
	 * client, its number, notes and package.
	 */
	JsonObject checkUpdate(Request r) {
		String query = r.query == null ? null : Cipher.decrypt(r.query, false);
		if (query != null && query.trim().startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(query).getAsJsonObject().entrySet()) r.params.add(e.getKey(), e.getValue());
		}
		JsonObject rep = new JsonObject();
		rep.addProperty("statuscode", 1);
		if (version(r).get("status").getAsInt() == 1) {
			JsonObject v = s.data.getAsJsonObject("version");
			rep.addProperty("version", v.get("latest").getAsString());
			rep.addProperty("updatecontent", v.get("msg").getAsString());
			rep.addProperty("packet", v.get("url").getAsString());
		} else {
			rep.addProperty("moduleversion", "0");
		}
		return rep;
	}

	JsonObject testSpeed(Request r) {
		JsonObject rep = reply(1, "");
		for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("speedTest").entrySet()) fields(rep).add(e.getKey(), e.getValue().deepCopy());
		return rep;
	}

	/** The recommended apps shown at an ad position (200 home banner, 300 discovery, 400 timer). */
	JsonObject appFlat(Request r) {
		List<JsonObject> apps = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("apps")) {
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("positions")) {
				if (p.getAsInt() == r.integer("position", 0)) apps.add(e.getAsJsonObject());
			}
		}
		JsonObject rep = reply(apps.isEmpty() ? 0 : 1, apps.isEmpty() ? "该广告位没有内容" : "");
		fields(rep).add("appInfo", State.page(apps, r.integer("page", 1), r.integer("pageSize", 50), fields(rep)));
		return rep;
	}

	JsonObject news(Request r) {
		String type = r.has("type") ? r.str("type") : "top";
		List<JsonObject> news = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("news")) {
			if (e.getAsJsonObject().get("type").getAsString().equals(type)) news.add(e.getAsJsonObject());
		}
		JsonObject rep = reply(1, "");
		fields(rep).add("data", State.page(news, r.integer("page", 1), r.integer("size", 20), fields(rep)));
		return rep;
	}

	/** The app wall page that JNI.getRecommendAppList reads, as its XML. */
	String recommendAppList(Request r) {
		JsonArray apps = s.data.getAsJsonArray("apps");
		int size = Math.max(1, r.integer("pageSize", 10)), from = (Math.max(1, r.integer("page", 1)) - 1) * size;
		StringBuilder xml = new StringBuilder("<RESPONSE><RSP_CODE>1</RSP_CODE><RECORD_COUNT>" + apps.size() + "</RECORD_COUNT><DATAS>");
		for (int i = from; i < Math.min(apps.size(), from + size); i++) {
			JsonObject a = apps.get(i).getAsJsonObject();
			xml.append("<DATA><APPID>").append(a.get("appId").getAsString()).append("</APPID><APPNAME>").append(a.get("name").getAsString())
					.append("</APPNAME><APPVERSION>").append(a.get("version").getAsString()).append("</APPVERSION><APPDESC>")
					.append(a.get("desc").getAsString()).append("</APPDESC><ICONURL>").append(a.get("iconUrl").getAsString()).append("</ICONURL>");
			for (JsonElement url : a.getAsJsonArray("imgUrls")) xml.append("<URL>").append(url.getAsString()).append("</URL>");
			xml.append("<MBYTES>").append(a.get("mbytes").getAsString()).append("</MBYTES><POINTS>").append(a.get("points").getAsString())
					.append("</POINTS></DATA>");
		}
		return xml.append("</DATAS></RESPONSE>").toString();
	}

	/** A click on a recommended app: counted, and answered with the app's page. */
	String notifyRecommendApp(Request r) {
		for (JsonElement e : s.data.getAsJsonArray("apps")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("appId").getAsString().equals(r.str("appId"))) {
				s.appClicks.merge(r.str("appId"), 1, Integer::sum);
				return "<html><body><h1>" + a.get("name").getAsString() + "</h1><p>" + a.get("desc").getAsString() + "</p><a href=\""
						+ a.get("url").getAsString() + "\">" + a.get("url").getAsString() + "</a></body></html>";
			}
		}
		return "<html><body><p>没有这个应用</p></body></html>";
	}

	JsonObject uploadEvent(Request r) {
		s.events.add(r.params);
		JsonObject rep = reply(1, "事件已上报");
		fields(rep).addProperty("sumCount", r.array("event").size() + r.array("list").size());
		return rep;
	}

	/**
	 * The test screen's log upload, a SOAP uploadDebug call: keeps the text of its debug element;
	 * the result is true when there was one.
	 */
	String uploadClientLog(Request r) {
		Matcher debug = Pattern.compile("<(\\w+:)?debug>(<!\\[CDATA\\[)?([\\s\\S]*?)(\\]\\]>)?</(\\w+:)?debug>").matcher(r.body);
		boolean kept = debug.find() && !debug.group(3).trim().isEmpty();
		if (kept) s.clientLogs.add(debug.group(3));
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:uploadDebugResponse"
				+ " xmlns:ns2=\"http://webservice.example/\"><result>" + kept + "</result></ns2:uploadDebugResponse></soap:Body></soap:Envelope>";
	}

	// ---- goods and orders ----

	/** Goods of these kinds are paid with points at once; the others (flow, silver) become orders paid with money. */
	private static boolean byPoints(JsonObject category) {
		String kind = category.get("kind").getAsString();
		return kind.equals("vip") || kind.equals("redPaper") || kind.equals("card");
	}

	/** The exchange catalogue's categories: those paid with points. */
	JsonObject categories(Request r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.data.getAsJsonArray("categories")) {
			if (byPoints(e.getAsJsonObject())) list.add(e.deepCopy());
		}
		return list("categorys", list);
	}

	/** A goods' description page (its descUrl). */
	String goodsDesc(Request r) {
		JsonObject g = s.goods(r.integer("goodsId", 0));
		if (g == null) return "<html><body><p>商品不存在</p></body></html>";
		return "<html><body><h1>" + g.get("name").getAsString() + "</h1><p>" + g.get("desc").getAsString() + "</p></body></html>";
	}

	private static String descUrl(JsonObject goods) {
		return System.getProperty("wifiin.server") + "/goodsDesc?goodsId=" + goods.get("goodsId").getAsString();
	}

	/** One category's goods; category 0 is the exchange catalogue (the goods paid with points). */
	JsonObject goodsList(Request r) {
		User u = s.auth(r);
		String categoryId = String.valueOf(r.integer("categoryId", 0));
		List<JsonObject> goods = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject().deepCopy();
			JsonObject category = s.category(g.get("categoryId").getAsString());
			if ("0".equals(categoryId) ? !byPoints(category) : !g.get("categoryId").getAsString().equals(categoryId)) continue;
			g.addProperty("categoryName", category.get("name").getAsString());
			g.addProperty("descUrl", descUrl(g));
			if (u != null && !g.has("avaiablePoint")) g.addProperty("avaiablePoint", u.points);
			goods.add(g);
		}
		JsonObject rep = reply(1, "");
		fields(rep).add("goods", State.page(goods, r.integer("page", 1), r.integer("pageSize", 20), fields(rep)));
		return rep;
	}

	/** Goods paid with points (VIP, red packets, cards) are done at once; flow and silver goods become unpaid orders. */
	JsonObject buyGoods(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		JsonObject goods = s.goods(r.integer("goodsId", 0));
		if (goods == null) return reply(0, "商品不存在");
		if (goods.get("count").getAsInt() <= 0) return reply(0, "商品已售完");
		JsonObject category = s.category(goods.get("categoryId").getAsString());
		String kind = category.get("kind").getAsString();
		long now = System.currentTimeMillis();
		JsonObject order = new JsonObject();
		order.addProperty("orderId", s.newOrderId());
		order.addProperty("userId", u.id);
		for (String key : new String[] { "goodsId", "categoryId", "name", "desc", "flow", "operator", "price" }) {
			if (goods.has(key)) order.add(key, goods.get(key));
		}
		order.addProperty("categoryName", category.get("name").getAsString());
		order.addProperty("goodsInfo", goods.get("desc").getAsString());
		order.addProperty("descUrl", descUrl(goods));
		order.addProperty("remark", r.str("remark"));
		order.addProperty("makeTime", State.time(now));
		order.addProperty("updateTime", State.time(now));
		if (byPoints(category)) {
			int cost = goods.get("point").getAsInt();
			if (goods.has("isRemark") && goods.get("isRemark").getAsString().equals("1") && !r.has("remark")) return reply(0, goods.get("remarkInfo").getAsString());
			if (u.points < cost) return reply(0, "银币不足，需要" + cost + "银币");
			s.addPoints(u, -cost, "兑换" + goods.get("name").getAsString());
			order.addProperty("points", cost);
			order.addProperty("status", 1);
			if (kind.equals("vip")) {
				s.extendVip(u, goods.get("days").getAsInt());
				order.addProperty("tips", "VIP会员有效期至" + State.time(u.vipEnd));
			} else if (kind.equals("redPaper")) {
				JsonObject paper = s.newRedPaper(u);
				order.addProperty("properties", "[{\"pwd\":\"" + paper.get("code").getAsString() + "\",\"validDate\":\""
						+ paper.get("endTime").getAsString() + " 23:59\"}]");
				order.addProperty("tips", "红包兑换码：" + paper.get("code").getAsString());
			} else {
				order.addProperty("tips", "将为" + r.str("remark") + "开通" + goods.get("name").getAsString());
			}
		} else {
			double price = goods.get("price").getAsDouble();
			int perYuan = s.data.getAsJsonObject("pay").get("pointsPerYuan").getAsInt();
			int most = goods.has("avaiablePoint") ? goods.get("avaiablePoint").getAsInt() : (int) Math.round(price * perYuan);
			int deduct = kind.equals("flow") ? Math.max(0, Math.min(r.integer("deductPoint", 0), most)) : 0;
			if (deduct > u.points) return reply(0, "银币不足，不能抵扣" + deduct + "银币");
			if (kind.equals("flow") && !phoneNumber(r.str("benefitedPhone"))) return reply(0, "充值手机号码不正确");
			if (deduct > 0) s.addPoints(u, -deduct, "流量充值抵扣");
			order.addProperty("deductPoint", deduct);
			order.addProperty("salePrice", Math.round((price - (double) deduct / perYuan) * 100) / 100.0);
			order.addProperty("benefitedPhone", r.str("benefitedPhone"));
			order.addProperty("status", 0);
			order.addProperty("tips", "待支付");
		}
		goods.addProperty("count", goods.get("count").getAsInt() - 1);
		s.orders.put(order.get("orderId").getAsString(), order);
		JsonObject rep = reply(1, order.get("status").getAsInt() == 1 ? "兑换成功" : "订单已生成，请支付");
		fields(rep).addProperty("orderId", order.get("orderId").getAsString());
		fields(rep).add("orderDetail", order);
		return rep;
	}

	private JsonObject order(Request r, User u) {
		JsonObject o = s.orders.get(r.str("orderId"));
		return o != null && o.get("userId").getAsInt() == u.id ? o : null;
	}

	private static JsonObject silverDetail(JsonObject o) {
		JsonObject d = new JsonObject();
		d.addProperty("orderId", o.get("orderId").getAsString());
		d.addProperty("orderMoney", o.get("salePrice").getAsString());
		d.addProperty("orderPoints", o.get("name").getAsString());
		d.addProperty("orderStatus", o.get("status").getAsString());
		d.addProperty("orderTime", o.get("makeTime").getAsString());
		d.addProperty("orderImg", "");
		d.add("orderDetails", new JsonObject());
		return d;
	}

	JsonObject orderList(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		String categoryId = String.valueOf(r.integer("categoryId", 0));
		List<JsonObject> orders = new ArrayList<JsonObject>();
		for (JsonObject o : s.orders.values()) {
			if (o.get("userId").getAsInt() == u.id && ("0".equals(categoryId) || o.get("categoryId").getAsString().equals(categoryId))) orders.add(0, o);
		}
		JsonObject rep = reply(1, "");
		JsonArray page = State.page(orders, r.integer("page", 1), r.integer("pageSize", 20), fields(rep));
		fields(rep).add("orders", page);
		if ("12".equals(categoryId)) {
			JsonArray list = new JsonArray();
			for (JsonElement o : page) list.add(silverDetail(o.getAsJsonObject()));
			fields(rep).add("list", list);
		}
		return rep;
	}

	JsonObject silverHistory(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : s.orders.values()) {
			if (o.get("userId").getAsInt() == u.id && o.get("categoryId").getAsString().equals("12")) list.add(0, silverDetail(o));
		}
		JsonObject rep = reply(1, "");
		fields(rep).add("list", State.page(list, r.integer("page", 1), r.integer("pageSize", 20), fields(rep)));
		return rep;
	}

	JsonObject orderDetail(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		JsonObject o = order(r, u);
		if (o == null) return reply(0, "订单不存在");
		JsonObject rep = reply(1, "");
		fields(rep).add("orderDetail", o);
		return rep;
	}

	/** An unpaid order is cancelled (status 3), or closed (-2) when its time to pay ran out. */
	JsonObject cancelPreOrder(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		JsonObject o = order(r, u);
		if (o == null || o.get("status").getAsInt() != 0) return reply(0, "订单不能取消");
		boolean timedOut = "countDownTimeOut".equals(r.str("remark"));
		o.addProperty("status", timedOut ? -2 : 3);
		o.addProperty("tips", timedOut ? "订单已关闭" : "已取消");
		o.addProperty("remark", r.str("remark"));
		o.addProperty("updateTime", State.time(System.currentTimeMillis()));
		if (o.get("deductPoint").getAsInt() > 0) s.addPoints(u, o.get("deductPoint").getAsInt(), "取消订单退还");
		s.goods(o.get("goodsId").getAsInt()).addProperty("count", s.goods(o.get("goodsId").getAsInt()).get("count").getAsInt() + 1);
		return reply(1, "订单已取消");
	}

	/**
	 * The payment order for Alipay or WeChat. An order whose points cover the whole price is paid
	 * here (pay 1); others get their payment data and stay unpaid.
	 */
	JsonObject pay(Request r, boolean wechat) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		JsonObject o = order(r, u);
		if (o == null || o.get("status").getAsInt() != 0) return reply(0, "订单不存在或已支付");
		JsonObject rep = reply(1, "");
		JsonObject f = fields(rep);
		f.addProperty("orderId", o.get("orderId").getAsString());
		if (o.get("salePrice").getAsDouble() <= 0) {
			o.addProperty("status", 1);
			o.addProperty("tips", "已支付");
			o.addProperty("updateTime", State.time(System.currentTimeMillis()));
			s.message(u, "订单完成", o.get("name").getAsString() + "已用银币支付");
			f.addProperty("pay", 1);
			return rep;
		}
		JsonObject conf = s.data.getAsJsonObject("pay");
		f.addProperty("pay", 0);
		if (wechat) {
			String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			f.addProperty("appId", conf.get("wxAppId").getAsString());
			f.addProperty("partnerId", conf.get("wxPartnerId").getAsString());
			f.addProperty("prepayId", "wx" + o.get("orderId").getAsString());
			f.addProperty("packageValue", "Sign=WXPay");
			f.addProperty("nonceStr", nonce);
			f.addProperty("timestamp", timestamp);
			f.addProperty("sign", Cipher.verifyCode(o.get("orderId").getAsString() + nonce, timestamp).toUpperCase());
		} else {
			String order = "partner=\"" + conf.get("alipayPartner").getAsString() + "\"&out_trade_no=\"" + o.get("orderId").getAsString()
					+ "\"&subject=\"" + o.get("name").getAsString() + "\"&total_fee=\"" + o.get("salePrice").getAsString() + "\"";
			f.addProperty("signedData", order + "&sign=\"" + Cipher.verifyCode(order, "") + "\"&sign_type=\"RSA\"");
		}
		return rep;
	}

	JsonObject checkPay(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		JsonObject o = order(r, u);
		if (o == null) return reply(0, "订单不存在");
		boolean paid = o.get("status").getAsInt() == 1;
		JsonObject rep = reply(paid ? 1 : 0, paid ? "已支付" : "未支付");
		fields(rep).addProperty("orderId", o.get("orderId").getAsString());
		fields(rep).addProperty("pay", paid ? 1 : 0);
		return rep;
	}

	// ---- red packets ----

	JsonObject redPapers(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		String today = State.day(System.currentTimeMillis());
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : s.redPapers.values()) {
			if (p.get("userId").getAsInt() != u.id) continue;
			if (p.get("paperStatus").getAsInt() == 0 && p.get("endTime").getAsString().compareTo(today) < 0) p.addProperty("paperStatus", 2);
			list.add(0, p);
		}
		JsonObject rep = list.isEmpty() ? reply(0, "还没有红包，分享可以获得红包") : reply(1, "");
		fields(rep).add("redPaperList", State.page(list, r.integer("page", 1), r.integer("pageSize", 20), fields(rep)));
		fields(rep).addProperty("shareTimes", today.equals(u.shareDay) ? u.sharesToday : 0);
		fields(rep).addProperty("dayTotalRedPaper", s.rules.get("shareRedPapersPerDay").getAsInt());
		return rep;
	}

	/** Anyone holding a red packet's code can convert it once, before it expires, into VIP days. */
	JsonObject convertRedPaper(Request r) {
		User u = s.auth(r);
		if (u == null) return sessionGone();
		JsonObject p = s.redPapers.get(r.str("code").toUpperCase());
		if (p == null) return reply(0, "兑换码不正确");
		if (p.get("paperStatus").getAsInt() == 1) return reply(2, "该红包已经兑换过了");
		if (p.get("endTime").getAsString().compareTo(State.day(System.currentTimeMillis())) < 0) {
			p.addProperty("paperStatus", 2);
			return reply(2, "该红包已过期");
		}
		p.addProperty("paperStatus", 1);
		int days = s.rules.get("redPaperVipDays").getAsInt();
		s.extendVip(u, days);
		JsonObject rep = reply(1, "兑换成功，VIP会员延长" + days + "天，有效期至" + State.time(u.vipEnd));
		fields(rep).addProperty("vipStartTime", State.time(u.vipStart));
		fields(rep).addProperty("vipEndTime", State.time(u.vipEnd));
		return rep;
	}

	JsonObject phoneSearch(Request r) {
		String phone = r.has("benefitedPhone") ? r.str("benefitedPhone") : r.str("phone");
		if (!phoneNumber(phone)) return reply(0, "手机号码格式不正确");
		JsonObject rep = reply(0, "无法识别该号码的运营商");
		for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("phoneOperators").entrySet()) {
			for (JsonElement prefix : e.getValue().getAsJsonArray()) {
				if (phone.startsWith(prefix.getAsString())) {
					rep = reply(1, "");
					fields(rep).addProperty("operator", e.getKey());
					JsonElement region = s.data.getAsJsonObject("phoneRegions").get(phone.substring(0, 7));
					fields(rep).addProperty("regionName", region == null ? "全国" : region.getAsString());
				}
			}
		}
		return rep;
	}
}
