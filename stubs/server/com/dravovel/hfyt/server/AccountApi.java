// Replacement for the HitFM app server (not available): accounts: log-in, registration and its SMS codes,
// password reset, WeChat binding, profile, music-type tabs, messages.
package com.dravovel.hfyt.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AccountApi extends Api {

	AccountApi(Store db) {
		super(db);
	}

	@Override
	void routes(Map<String, Server.Handler> m) {
		m.put("LoginUrl", this::login);
		m.put("RegUserInfoURL", this::register);
		m.put("CheckPhoneURL", this::sendResetCode);
		m.put("CheckNumURL", this::checkResetCode);
		m.put("ResetPasswordURL", this::resetPassword);
		m.put("WeChatBean", this::weChatLogin);
		m.put("WeChatNoInfo", this::weChatBind);
		m.put("MyMsgInfoCommitURL", this::saveProfile);
		m.put("XVipInfo", this::vipInfo);
		m.put("MusicType", this::musicTypes);
		m.put("MusicClassify", this::musicClassify);
		m.put("setMusicClassify", this::setMusicClassify);
		m.put("MyMessageUrl", this::messages);
		m.put("NewMessageUrl", this::newMessages);
		m.put("updateNewMessageUrl", this::readMessages);
	}

	/** The SMS gateway's two paths (UserRegisterStep1Activity), under this server. */
	void smsRoutes(Map<String, Server.Handler> m) {
		m.put("/smsGateway/sms/sendVerificationCode", this::smsSend);
		m.put("/smsGateway/sms/checkVerificationCode", this::smsCheck);
	}

	private Object login(Req r) {
		JsonObject u = db.find("users", "phone", r.p("phone"));
		if (u == null) {
			return fail("该手机号码未注册");
		}
		if (s(u, "password").isEmpty() || !s(u, "password").equals(r.p("password"))) {
			return fail("密码错误");
		}
		return ok("登录成功", userList(u));
	}

	private Object register(Req r) {
		String phone = r.p("phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式错误");
		}
		if (r.p("password").length() < 6) {
			return fail("密码长度有误");
		}
		if (db.find("users", "phone", phone) != null) {
			return fail("该手机号码已注册");
		}
		JsonObject u = newUser(r);
		u.addProperty("password", r.p("password"));
		return ok("注册成功", userList(u));
	}

	/** A stored new user from the profile fields of r (phone, nickName, icon, name, sex, birthday, address). */
	private JsonObject newUser(Req r) {
		JsonObject u = new JsonObject();
		u.addProperty("phone", r.p("phone"));
		String id = db.nextId("users", "id");
		u.addProperty("id", id);
		u.addProperty("anchorId", db.nextId("users", "anchorId"));
		u.addProperty("anchorType", "0");
		u.addProperty("xvipId", "");
		u.addProperty("nickName", r.p("nickName", "用户" + id));
		setProfile(u, r);
		db.add("users", null, u);
		return u;
	}

	private static void setProfile(JsonObject u, Req r) {
		for (String k : new String[] { "nickName", "icon", "name", "sex", "birthday", "address" }) {
			if (r.has(k) && !(k.equals("icon") && r.p(k).isEmpty())) { // an empty icon keeps the avatar
				u.addProperty(k, r.p(k));
			} else if (!u.has(k)) {
				u.addProperty(k, "");
			}
		}
	}

	/** Find password, step 1: a code to a registered phone. */
	private Object sendResetCode(Req r) {
		if (db.find("users", "phone", r.p("phone")) == null) {
			return fail("该手机号码未注册");
		}
		db.newSmsCode(r.p("phone"));
		return ok("验证码已发送", "");
	}

	private Object checkResetCode(Req r) {
		String code = db.smsCode(r.p("phone"));
		if (code == null || !code.equals(r.p("code"))) {
			return fail("验证码错误");
		}
		return ok("验证成功", "");
	}

	private Object resetPassword(Req r) {
		JsonObject u = db.find("users", "phone", r.p("phone"));
		if (u == null) {
			return fail("该手机号码未注册");
		}
		if (r.p("password").length() < 6) {
			return fail("密码长度有误");
		}
		u.addProperty("password", r.p("password"));
		return ok("密码修改成功", userList(u));
	}

	private Object smsSend(Req r) {
		String phone = r.p("mobilNumber");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式错误");
		}
		if (db.find("users", "phone", phone) != null) {
			return fail("该手机号码已注册");
		}
		db.newSmsCode(phone);
		return ok("验证码已发送", "");
	}

	private Object smsCheck(Req r) {
		String code = db.smsCode(r.p("mobilNumber"));
		if (code == null || !code.equals(r.p("randomCode"))) {
			return fail("验证码错误");
		}
		return ok("验证成功", "");
	}

	private Object weChatLogin(Req r) {
		JsonObject u = r.p("weixinId").isEmpty() ? null : db.find("users", "weixinId", r.p("weixinId"));
		if (u == null) {
			return fail("微信号未绑定");
		}
		return ok("登录成功", userList(u));
	}

	/** Binds a WeChat id to the phone's user (created when new), with the profile sent. */
	private Object weChatBind(Req r) {
		if (r.p("weixinId").isEmpty() || !r.p("phone").matches("1\\d{10}")) {
			return fail("信息不完整");
		}
		JsonObject u = db.find("users", "phone", r.p("phone"));
		if (u == null) {
			u = newUser(r);
			u.addProperty("password", "");
		} else {
			setProfile(u, r);
		}
		u.addProperty("weixinId", r.p("weixinId"));
		return ok("绑定成功", userList(u));
	}

	private Object saveProfile(Req r) {
		JsonObject u = db.find("users", "id", r.p("id"));
		if (u == null) {
			return fail("用户不存在");
		}
		setProfile(u, r);
		return ok("保存成功", userList(u));
	}

	private Object vipInfo(Req r) {
		JsonObject u = db.find("users", "phone", r.p("phone"));
		return u == null ? fail("该手机号码未注册") : ok(userList(u));
	}

	private Object musicTypes(Req r) {
		return ok(pickAll(objects(db.list("musicTypes")), "typeName", "typeValue"));
	}

	/** The user's shown and hidden genre tabs (all shown until the user chooses). */
	private Object musicClassify(Req r) {
		JsonObject u = user(r.p("userId"));
		List<String> all = new ArrayList<>();
		for (JsonObject t : objects(db.list("musicTypes"))) {
			all.add(s(t, "typeValue"));
		}
		List<String> show = all;
		List<String> hidden = new ArrayList<>();
		if (u != null && u.has("showType")) {
			show = split(s(u, "showType"));
			hidden = split(s(u, "hiddenType"));
		}
		JsonObject o = ok("");
		o.add("showList", typeValues(show));
		o.add("hiddenList", typeValues(hidden));
		return o;
	}

	private static JsonArray typeValues(List<String> values) {
		JsonArray a = new JsonArray();
		for (String v : values) {
			JsonObject o = new JsonObject();
			o.addProperty("typeValue", v);
			a.add(o);
		}
		return a;
	}

	private Object setMusicClassify(Req r) {
		JsonObject u = user(r.p("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		u.addProperty("showType", r.p("showType"));
		u.addProperty("hiddenType", r.p("hiddenType"));
		return ok("");
	}

	/**
	 * Messages for userId (phone or MAC) of one type: "0" system notices (to everyone, "userId" "*", or to
	 * this user), "1" replies to this user's comments. Newest first.
	 */
	private List<JsonObject> messagesOf(String userId, String type) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : objects(db.list("messages"))) {
			if (type.equals(s(m, "type")) && (userId.equals(s(m, "userId")) || ("0".equals(type) && "*".equals(s(m, "userId"))))) {
				l.add(0, m);
			}
		}
		return l;
	}

	private Object messages(Req r) {
		List<JsonObject> l = messagesOf(r.p("userId"), r.p("type", "0"));
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject m : l) {
			items.add(pick(m, "id", "type", "content", "createTime", "icon", "isPresenter", "replyContent", "replyUserName"));
		}
		return page(items, r.i("pageIndex", 0), 0, PER_PAGE);
	}

	/** When userId last read messages of type (""= never). */
	private String readTime(String userId, String type) {
		for (JsonObject m : objects(db.list("messageReads"))) {
			if (userId.equals(s(m, "userId")) && type.equals(s(m, "type"))) {
				return s(m, "time");
			}
		}
		return "";
	}

	/** Unread counts: entity = all unread, con = per type ("-1" = logged in: system and replies; "0": system). */
	private Object newMessages(Req r) {
		String userId = r.p("userId");
		String[] types = "-1".equals(r.p("type")) ? new String[] { "0", "1" } : new String[] { "0" };
		JsonArray con = new JsonArray();
		int total = 0;
		for (String t : types) {
			String read = readTime(userId, t);
			int n = 0;
			for (JsonObject m : messagesOf(userId, t)) {
				if (s(m, "createTime").compareTo(read) > 0) {
					n++;
				}
			}
			JsonObject item = new JsonObject();
			item.addProperty("messageNum", n);
			item.addProperty("type", Integer.parseInt(t));
			con.add(item);
			total += n;
		}
		JsonObject o = new JsonObject();
		o.addProperty("rt", 1);
		o.addProperty("des", "成功");
		o.addProperty("entity", total);
		o.add("con", con);
		return o;
	}

	private Object readMessages(Req r) {
		String userId = r.p("userId");
		for (String t : "-1".equals(r.p("type")) ? new String[] { "0", "1" } : new String[] { "0" }) {
			db.remove("messageReads", "key", userId + "/" + t);
			JsonObject m = new JsonObject();
			m.addProperty("key", userId + "/" + t);
			m.addProperty("userId", userId);
			m.addProperty("type", t);
			m.addProperty("time", Store.now());
			db.add("messageReads", null, m);
		}
		return ok("");
	}
}
