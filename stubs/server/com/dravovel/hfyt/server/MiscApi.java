// Replacement for the HitFM app server (not available): start-up ad, app and firmware updates, feedback,
// speaker passwords, events and news, the club, smart picks and tags, play history, timed play, usage
// analytics.
package com.dravovel.hfyt.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class MiscApi extends Api {

	MiscApi(Store db) {
		super(db);
	}

	@Override
	void routes(Map<String, Server.Handler> m) {
		m.put("PS_BEAN", this::startAd);
		m.put("UpdateUrlPath", this::appVersion);
		m.put("UpdateDevicePath", this::firmware);
		m.put("FeedBackPath", r -> store("feedbacks", r));
		m.put("ActivationPath", this::hasPassword);
		m.put("CheckActivationPath", this::checkPassword);
		m.put("SettingPwdUrl", this::setPassword);
		m.put("PwdCancelUrl", this::cancelPassword);
		m.put("RadioCoampaignList", this::events);
		m.put("EventListUrl", this::events);
		m.put("MyEventListUrl", this::myEvents);
		m.put("NewsListUrl", this::news);
		m.put("HitFmStarwareList", this::club);
		m.put("ClubStarwareList", this::clubGoods);
		m.put("RadioAddstaruser", this::starMemberPage);
		m.put("SmartUrl", this::smart);
		m.put("TagList", this::tags);
		m.put("AddTagUrl", r -> setTag(r, true));
		m.put("RemoveTagUrl", r -> setTag(r, false));
		m.put("PlayHistoryUrl", this::history);
		m.put("PersonalRadioListUrl", this::timedPlays);
		m.put("DeletePersonalRadioUrl", this::deleteTimedPlays);
		m.put("CreateTimingPlayListUrl", r -> ok(pickAll(objects(db.list("timingItems")), "id", "itemName", "itemLogo",
				"type", "columnId", "specialId", "supplierId", "time")));
		m.put("AddPersonalRadioUrl", this::addTimedPlay);
		m.put("UploadUserActionUrl", r -> store("userActions", r));
	}

	/** Stores every parameter of the request (with its time) in the list. */
	private Object store(String list, Req r) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		o.addProperty("createTime", Store.now());
		db.add(list, null, o);
		return ok("提交成功", "");
	}

	/** The ad stored for the app version asked for, while it runs; rt "0" when there is none. */
	private Object startAd(Req r) {
		String now = Store.now();
		for (JsonObject ad : objects(db.list("startAds"))) {
			JsonArray versions = ad.getAsJsonArray("versions");
			if (versions != null && versions.contains(new JsonPrimitive(r.p("versionNo")))
					&& s(ad, "beginTime").compareTo(now) <= 0 && (s(ad, "endTime").isEmpty() || s(ad, "endTime").compareTo(now) >= 0)) {
				JsonObject o = res("1", s(ad, "des"), "");
				for (String k : new String[] { "pageId", "urlInfo", "PicAddress", "beginTime", "endTime", "popState", "urlName", "adView" }) {
					o.addProperty(k, s(ad, k));
				}
				return o;
			}
		}
		return fail("该版本没有启动页");
	}

	private Object appVersion(Req r) {
		JsonObject o = ok("");
		o.add("obj", pick(db.obj("appVersion"), "id", "versionNo", "updateDesc", "size", "downUrl", "platform", "forceUpdateFlag"));
		return o;
	}

	/** A newer firmware for the speaker model: path and softNo, or path "" when softNo is the newest. */
	private Object firmware(Req r) {
		JsonObject f = db.find("firmware", "boxModel", r.p("boxModel"));
		JsonObject o = ok("");
		boolean newer = f != null && s(f, "softNo").compareTo(r.p("softNo")) > 0;
		o.addProperty("path", newer ? s(f, "path") : "");
		o.addProperty("softNo", f == null ? r.p("softNo") : s(f, "softNo"));
		o.addProperty("des", newer ? "有新固件" : "已是最新固件");
		return o;
	}

	// ---------- speaker passwords ----------

	private Object hasPassword(Req r) {
		return db.find("devicePasswords", "deviceId", r.p("deviceId")) != null ? ok("已设置密码", "") : fail("未设置密码");
	}

	private Object checkPassword(Req r) {
		JsonObject p = db.find("devicePasswords", "deviceId", r.p("deviceId"));
		if (p == null) {
			// "3": the speaker has no password (the callers then go on without asking)
			return res("3", "未设置密码", "");
		}
		return s(p, "pass").equals(r.p("pass")) ? ok("密码正确", "") : fail("密码错误");
	}

	private Object setPassword(Req r) {
		if (r.p("deviceId").isEmpty() || r.p("pass").isEmpty()) {
			return fail("参数错误");
		}
		db.remove("devicePasswords", "deviceId", r.p("deviceId"));
		JsonObject p = new JsonObject();
		p.addProperty("deviceId", r.p("deviceId"));
		p.addProperty("pass", r.p("pass"));
		db.add("devicePasswords", null, p);
		return ok("密码设置成功", "");
	}

	private Object cancelPassword(Req r) {
		db.remove("devicePasswords", "deviceId", r.p("deviceId"));
		return ok("密码已取消", "");
	}

	// ---------- events, news ----------

	/** "1" not started, "2" going on, "3" over */
	private static String eventStatus(JsonObject e) {
		String today = Store.now();
		if (s(e, "startDate").compareTo(today) > 0) {
			return "1";
		}
		return s(e, "endDate").compareTo(today) < 0 ? "3" : "2";
	}

	private Object events(Req r) {
		String cat = r.p("categoryid", r.p("categoryId"));
		SocialApi social = new SocialApi(db);
		JsonArray a = new JsonArray();
		for (JsonObject e : objects(db.list("events"))) {
			if (cat.isEmpty() || cat.equals(s(e, "categoryId"))) {
				JsonObject o = pick(e, "id", "title", "cover", "conent", "startDate", "endDate", "sponsor", "createTime",
						"rank", "actType", "isShowSuplusquota", "participateQuota", "pvcount");
				o.addProperty("isPartake", String.valueOf(db.where("eventJoins", "eventId", s(e, "id")).size()));
				o.addProperty("commentCount", String.valueOf(social.commentCount(s(e, "id"), "2")));
				o.addProperty("status", eventStatus(e));
				a.add(o);
			}
		}
		return ok(a);
	}

	/** The user's sign-ups: type "1" events not over, "2" events over (status "3"). */
	private Object myEvents(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject j : db.where("eventJoins", "phone", r.p("userId"))) {
			JsonObject e = db.find("events", "id", s(j, "eventId"));
			if (e == null) {
				continue;
			}
			boolean over = "3".equals(eventStatus(e));
			if (over != "2".equals(r.p("type"))) {
				continue;
			}
			JsonObject o = pick(e, "id", "title", "cover", "rank");
			o.addProperty("linkUrl", "/coampaign_detail/" + s(e, "id"));
			o.addProperty("status", over ? "3" : s(j, "status"));
			o.addProperty("applyDate", s(j, "applyDate"));
			l.add(0, o);
		}
		JsonObject o = page(l, r.i("pageIndex", 0), 0, PER_PAGE);
		o.addProperty("rt", 1);
		return o;
	}

	private Object news(Req r) {
		String cat = r.p("categoryId");
		SocialApi social = new SocialApi(db);
		JsonArray a = new JsonArray();
		for (JsonObject n : objects(db.list("news"))) {
			if (cat.isEmpty() || cat.equals(s(n, "categoryId"))) {
				JsonObject o = pick(n, "id", "title", "cover", "createTime");
				o.addProperty("commentCount", String.valueOf(social.commentCount(s(n, "id"), "1")));
				a.add(o);
			}
		}
		JsonObject o = ok(a);
		o.addProperty("rt", 1);
		return o;
	}

	// ---------- club ----------

	private Object club(Req r) {
		JsonObject o = ok("");
		o.add("starWareList", pickAll(objects(db.list("starWares")), "id", "link", "picture", "title", "synopsis", "buytype"));
		o.add("starCategoryList", pickAll(objects(db.list("starCategories")), "id", "name", "logo1"));
		return o;
	}

	/** A category's goods by sortNum, 20 a page after fId (the last sortNum shown). */
	private Object clubGoods(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject w : db.where("starWares", "categoryId", r.p("id"))) {
			JsonObject o = pick(w, "picture", "title", "synopsis", "price", "link", "id", "sortNum");
			o.addProperty("buyType", s(w, "buytype"));
			l.add(o);
		}
		l.sort((a, b) -> num(a, "sortNum") - num(b, "sortNum"));
		return ok(after(l, "sortNum", r.p("fId"), PER_PAGE));
	}

	/** The star-member application page (a web page): the form posts to /radio/addstaruser. */
	private Object starMemberPage(Req r) {
		JsonObject u = user(r.p("phone"));
		String state = u == null ? "请先登录后再申请。"
				: s(u, "xvipId").isEmpty() ? "" : "您已是星尊享会员（会员号 " + s(u, "xvipId") + "）。";
		StringBuilder body = new StringBuilder("<h1>申请星级会员信息</h1>");
		if (!state.isEmpty()) {
			body.append("<p>").append(Pages.esc(state)).append("</p>");
		} else {
			body.append("<form method=\"post\" action=\"").append(db.host()).append("/radio/addstaruser\">")
					.append("<input type=\"hidden\" name=\"phone\" value=\"").append(Pages.esc(r.p("phone"))).append("\">")
					.append("<p>姓名 <input name=\"name\" value=\"").append(Pages.esc(s(u, "name"))).append("\"></p>")
					.append("<p>地址 <input name=\"address\" value=\"").append(Pages.esc(s(u, "address"))).append("\"></p>")
					.append("<p><button type=\"submit\">提交申请</button></p></form>");
		}
		return Pages.html("申请星级会员", body.toString());
	}

	// ---------- smart picks, tags, history ----------

	private List<String> tagsOf(String deviceId) {
		List<String> l = new ArrayList<>();
		for (JsonObject t : db.where("deviceTags", "deviceId", deviceId)) {
			l.add(s(t, "id"));
		}
		return l;
	}

	/** Albums carrying a tag the device chose (every album when it chose none). */
	private Object smart(Req r) {
		String deviceId = r.p("deviceId");
		List<String> tags = tagsOf(deviceId);
		JsonArray a = new JsonArray();
		for (JsonObject al : db.where("columns", "type", "3")) {
			boolean hit = tags.isEmpty();
			JsonArray albumTags = al.getAsJsonArray("tags");
			if (albumTags != null) {
				for (JsonElement t : albumTags) {
					hit |= tags.contains(t.getAsString());
				}
			}
			JsonArray songs = al.getAsJsonArray("songs");
			if (!hit || songs == null || songs.size() == 0) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", s(al, "id"));
			o.addProperty("deviceId", deviceId);
			o.addProperty("providerCode", s(al, "providerCode"));
			o.addProperty("providerName", s(al, "providerName"));
			o.addProperty("columnId", s(al, "id"));
			o.addProperty("columnName", s(al, "name"));
			o.addProperty("pic", s(al, "logoUrl"));
			// a pick starts at the album's first song, from its beginning (index and playTime as in the play history)
			o.addProperty("index", "1");
			o.addProperty("playUrl", db.host() + "/stream/song-" + s(songs.get(0).getAsJsonObject(), "id"));
			o.addProperty("playTime", "0");
			a.add(o);
		}
		return ok(a);
	}

	/** Every tag; tagId "-1" = not chosen by the device. */
	private Object tags(Req r) {
		List<String> mine = tagsOf(r.p("deviceId"));
		JsonArray a = new JsonArray();
		for (JsonObject t : objects(db.list("tags"))) {
			JsonObject o = pick(t, "id", "bname", "itime");
			o.addProperty("tagId", mine.contains(s(t, "id")) ? s(t, "id") : "-1");
			a.add(o);
		}
		return ok(a);
	}

	private Object setTag(Req r, boolean add) {
		String deviceId = r.p("deviceId");
		if (deviceId.isEmpty() || db.find("tags", "id", r.p("id")) == null) {
			return fail("参数错误");
		}
		for (JsonObject t : db.where("deviceTags", "deviceId", deviceId)) {
			if (r.p("id").equals(s(t, "id"))) {
				db.list("deviceTags").remove(t);
			}
		}
		if (add) {
			JsonObject t = new JsonObject();
			t.addProperty("deviceId", deviceId);
			t.addProperty("id", r.p("id"));
			db.add("deviceTags", null, t);
		}
		return ok("");
	}

	private Object history(Req r) {
		List<JsonObject> l = db.where("playHistory", "deviceId", r.p("deviceId"));
		l.sort((a, b) -> s(b, "ptime").compareTo(s(a, "ptime")));
		return ok(pickAll(l, "deviceId", "providerCode", "providerName", "columnId", "columnName", "channelId", "nindex",
				"playUrl", "playTime", "type", "pic", "ptime"));
	}

	// ---------- timed play ----------

	private Object timedPlays(Req r) {
		return ok(pickAll(db.where("personalRadios", "deviceId", r.p("deviceid")), "id", "itemName", "itemLogo", "time",
				"type", "columnId", "specialId", "supplierId"));
	}

	private Object deleteTimedPlays(Req r) {
		int n = 0;
		for (String id : split(r.p("ids"))) {
			n += db.remove("personalRadios", "id", id);
		}
		return n > 0 ? ok("删除成功", "") : fail("没有该定时");
	}

	private Object addTimedPlay(Req r) {
		if (r.p("deviceId").isEmpty() || !r.p("time").matches("\\d{1,2}:\\d{1,2}")) {
			return fail("参数错误");
		}
		JsonObject o = new JsonObject();
		for (String k : new String[] { "time", "itemId", "itemName", "itemLogo", "deviceId", "type", "columnId", "specialId", "supplierId" }) {
			o.addProperty(k, r.p(k));
		}
		db.add("personalRadios", "id", o);
		return ok("创建成功", s(o, "id"));
	}
}
