// Replacement for the HitFM app server (not available): listening: live channels and their categories, the
// HitFM tab, schedules, now-playing song, recorded broadcasts, lyrics, live feed, the speaker's channel
// presets (subscriptions).
package com.dravovel.hfyt.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ListenApi extends Api {

	/** minutes each song of a channel's playlist plays (now-playing and recorded broadcast) */
	static final int SLOT_MINUTES = 4;

	ListenApi(Store db) {
		super(db);
	}

	@Override
	void routes(Map<String, Server.Handler> m) {
		m.put("ChoicenessDataUrl", this::choiceness);
		m.put("CustomSelfUrl", this::customSelf);
		m.put("HitFMRecommendMessageList", this::recommendMessages);
		m.put("NewZhiBoPath", this::zhiboTree);
		m.put("ZhiBoListPath", this::zhiboList);
		m.put("ZhiBoListUrl", this::zhiboGrid);
		m.put("OnWifiZhiPath", this::zhiboByUrl);
		m.put("LiveProgramList", this::programList);
		m.put("SongList", this::recordedBroadcast);
		m.put("LiveListUrl", this::liveFeed);
		m.put("SongLrcUrl", this::lyric);
		m.put("SongNameUrl", this::songName);
		m.put("ShowRecord", this::showRecord);
		m.put("PingDaoPath", this::presets);
		m.put("EditPintDaoPath", this::editPresets);
		m.put("AddPingDaoPath", this::addPreset);
		m.put("CancelPingDaoPath", this::cancelPreset);
	}

	JsonObject channel(String id) {
		return db.find("channels", "id", id);
	}

	/** The channel as an item of a HitFM/choiceness section (with its newest comments for the HitFM tab). */
	private JsonObject channelItem(JsonObject c, String mobileId, boolean comments) {
		JsonObject o = pick(c, "id", "name", "providerCode", "providerName", "playUrl", "descriptions", "luboType",
				"luboAlbumId");
		o.addProperty("type", "4");
		o.addProperty("logo", s(c, "logo"));
		o.addProperty("createTime", s(c, "createTime"));
		if (comments) {
			JsonArray a = new JsonArray();
			for (JsonObject cm : new SocialApi(db).commentsOf(s(c, "id"), "4", mobileId, 5)) {
				JsonObject item = pick(cm, "id", "correlateId", "type", "supplierId", "content", "praiseCount",
						"discussantId", "discussantIcon", "discussantName", "createTime", "isPraise");
				item.addProperty("contentType", "0");
				item.addProperty("detailsCount", num(cm, "detailsCount"));
				a.add(item);
			}
			o.add("commentList", a);
		}
		return o;
	}

	private static JsonObject section(String id, String name, String layout, String type, String categoryId,
			JsonArray details) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("layout", layout);
		o.addProperty("type", type);
		o.addProperty("categoryId", categoryId);
		o.add("detailList", details);
		return o;
	}

	/**
	 * command "3": the HitFM tab (its channels with their comments); "2": the older home (the user's four
	 * channels, albums, events, news); none: every channel of the older home (for choosing).
	 */
	private Object choiceness(Req r) {
		String command = r.p("command");
		String mobileId = r.p("mobileId");
		JsonObject o = ok("");
		JsonArray con = new JsonArray();
		if ("3".equals(command)) {
			o.add("bannerList", banners("hitfm"));
			JsonArray details = new JsonArray();
			for (JsonObject c : channelsOfTab("hitfm")) {
				details.add(channelItem(c, mobileId, true));
			}
			con.add(section("1", "HitFM", "1", "5", "1", details));
		} else {
			o.add("bannerList", banners("choiceness"));
			List<JsonObject> channels = channelsOfTab("choiceness");
			if ("2".equals(command)) {
				channels = customChannels(mobileId, channels);
			}
			JsonArray details = new JsonArray();
			for (JsonObject c : channels) {
				details.add(channelItem(c, mobileId, false));
			}
			con.add(section("1", "直播", "1", "5", "0", details));
			if ("2".equals(command)) {
				con.add(section("2", "热门专辑", "0", "2", "301", albumItems()));
				con.add(section("3", "精彩活动", "1", "3", "100", titledItems("events", "3")));
				con.add(section("4", "图片新闻", "1", "4", "100", titledItems("news", "4")));
			}
		}
		o.add("con", con);
		return o;
	}

	List<JsonObject> channelsOfTab(String tab) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : objects(db.list("channels"))) {
			JsonArray tabs = c.getAsJsonArray("tabs");
			if (tabs != null && tabs.contains(new com.google.gson.JsonPrimitive(tab))) {
				l.add(c);
			}
		}
		return l;
	}

	/** The first channel, then the three the user chose (CustomSelfUrl), or the next three. */
	private List<JsonObject> customChannels(String mobileId, List<JsonObject> all) {
		List<JsonObject> l = new ArrayList<>();
		JsonObject pick = mobileId.isEmpty() ? null : db.find("customChannels", "mobileId", mobileId);
		if (pick != null) {
			for (String id : split(s(pick, "ids"))) {
				for (JsonObject c : all) {
					if (id.equals(s(c, "id")) && !l.contains(c)) {
						l.add(c);
					}
				}
			}
		}
		for (JsonObject c : all) {
			if (l.size() < 4 && !l.contains(c)) {
				l.add(c);
			}
		}
		return l.subList(0, Math.min(4, l.size()));
	}

	private JsonArray albumItems() {
		JsonArray a = new JsonArray();
		for (JsonObject al : db.where("columns", "type", "3")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(al, "id"));
			o.addProperty("type", "2");
			o.addProperty("name", s(al, "name"));
			o.addProperty("providerCode", s(al, "providerCode"));
			o.addProperty("logo", s(al, "logoUrl"));
			o.addProperty("createTime", s(al, "createTime"));
			o.addProperty("descriptions", s(al, "descriptions"));
			a.add(o);
		}
		return a;
	}

	/** The stored events or news, as items of the given type. */
	private JsonArray titledItems(String list, String type) {
		JsonArray a = new JsonArray();
		for (JsonObject e : objects(db.list(list))) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(e, "id"));
			o.addProperty("type", type);
			o.addProperty("name", s(e, "title"));
			o.addProperty("logo", s(e, "cover"));
			o.addProperty("createTime", s(e, "createTime"));
			a.add(o);
		}
		return a;
	}

	/** The stored banners of a place, as BannerMode. */
	JsonArray banners(String place) {
		return pickAll(db.where("banners", "place", place), "id", "url", "linkType", "linkUrl", "title",
				"columnId", "prividerCode", "broadcastLogo", "buytype");
	}

	private Object customSelf(Req r) {
		if (r.p("mobileId").isEmpty()) {
			return fail("请先登录");
		}
		db.remove("customChannels", "mobileId", r.p("mobileId"));
		JsonObject o = new JsonObject();
		o.addProperty("mobileId", r.p("mobileId"));
		o.addProperty("ids", r.p("ids"));
		db.add("customChannels", null, o);
		return ok("");
	}

	private Object recommendMessages(Req r) {
		List<JsonObject> l = objects(db.list("recommendMessages"));
		int sum = r.i("sum", l.size());
		return ok(pickAll(l.subList(0, Math.min(sum, l.size())), "linkUrl", "name", "providerCode", "relevanceId",
				"relevanceName", "sort", "type"));
	}

	/** The live-radio category tree: the children of columnId (Category = more levels, Channel = stations). */
	private Object zhiboTree(Req r) {
		return ok(pickAll(db.where("zhiboTree", "parentId", r.p("columnId", "100002")), "id", "name", "itemtype", "pic"));
	}

	/** Is the station a preset of the device? "1"/"0" and the preset id. */
	private String[] subscribed(String deviceId, String playUrl) {
		for (JsonObject p : db.where("presets", "deviceId", deviceId)) {
			if (playUrl.equals(s(p, "playUrl")) && "-1".equals(s(p, "columnId"))) {
				return new String[] { "1", s(p, "id") };
			}
		}
		return new String[] { "0", "" };
	}

	private Object zhiboList(Req r) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject c : db.where("channels", "typeId", r.p("typeId"))) {
			JsonObject o = pick(c, "id", "name", "frequency", "playUrl");
			o.addProperty("pic", s(c, "logo"));
			String[] sub = subscribed(r.p("devId"), s(c, "playUrl"));
			o.addProperty("isSubscribe", sub[0]);
			o.addProperty("subscribeId", sub[1]);
			items.add(o);
		}
		return page(items, r.i("pageIndex", 1), 1, PER_PAGE);
	}

	private Object zhiboGrid(Req r) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject c : objects(db.list("channels"))) {
			JsonObject o = pick(c, "id", "name", "playUrl", "providerCode");
			o.addProperty("logoUrl", s(c, "logo"));
			o.addProperty("remark", s(c, "frequency"));
			items.add(o);
		}
		return page(items, r.i("pageIndex", 0), 0, PER_PAGE);
	}

	/** The station playing at playUrl (what the speaker plays). */
	private Object zhiboByUrl(Req r) {
		JsonObject c = db.find("channels", "playUrl", r.p("playUrl"));
		if (c == null) {
			return fail("没有该电台");
		}
		JsonObject o = ok("");
		for (String k : new String[] { "id", "playUrl", "name", "providerName", "frequency", "descriptions" }) {
			o.addProperty(k, s(c, k));
		}
		o.addProperty("logoUrl", s(c, "logo"));
		o.addProperty("pic", s(c, "logo"));
		o.addProperty("provideCode", s(c, "providerCode"));
		String[] sub = subscribed(r.p("deviceId"), s(c, "playUrl"));
		o.addProperty("isSubscribe", sub[0]);
		o.addProperty("subscribeId", sub[1]);
		return o;
	}

	/** Today's schedule of the channel: name, startTime, endTime (HH:mm), programDate. */
	private Object programList(Req r) {
		JsonObject c = channel(r.p("programId"));
		JsonArray a = new JsonArray();
		if (c != null && c.has("schedule")) {
			for (JsonObject p : objects(c.getAsJsonArray("schedule"))) {
				JsonObject o = pick(p, "name", "startTime", "endTime");
				o.addProperty("programDate", Store.today());
				a.add(o);
			}
		}
		return ok(a);
	}

	/** The channel's playlist song at a slot of the day. */
	private static JsonObject songAt(JsonObject c, int slot) {
		JsonArray songs = c.getAsJsonArray("songs");
		if (songs == null || songs.size() == 0) {
			return null;
		}
		return songs.get(slot % songs.size()).getAsJsonObject();
	}

	private static int slotNow() {
		Calendar cal = Calendar.getInstance();
		return (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) / SLOT_MINUTES;
	}

	/** Today's recorded broadcast of a "lubo" channel: one item a song, one file (broadcastAddress) an hour. */
	private Object recordedBroadcast(Req r) {
		String id = r.p("channelId");
		JsonObject c = channel(id);
		if (c == null) {
			c = db.find("channels", "luboAlbumId", id);
		}
		if (c == null) {
			return fail("没有该频道");
		}
		JsonArray a = new JsonArray();
		for (int slot = 0; slot < 24 * 60 / SLOT_MINUTES; slot++) {
			JsonObject song = songAt(c, slot);
			int start = slot * SLOT_MINUTES;
			int end = start + SLOT_MINUTES;
			JsonObject o = new JsonObject();
			o.addProperty("name", song == null ? s(c, "name") : s(song, "name"));
			o.addProperty("startTime", String.format("%02d:%02d:00", start / 60, start % 60));
			o.addProperty("endTime", end >= 24 * 60 ? "23:59:59" : String.format("%02d:%02d:00", end / 60, end % 60));
			o.addProperty("programDate", Store.today());
			o.addProperty("broadcastAddress", db.host() + "/stream/lubo-" + s(c, "id") + "-" + String.format("%02d", start / 60));
			a.add(o);
		}
		return ok(a);
	}

	private Object liveFeed(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject f : db.where("liveFeed", "channelId", r.p("channelId"))) {
			l.add(0, f);
		}
		int n = r.i("bubbleShowCount", l.size());
		return ok(pickAll(l.subList(0, Math.min(n, l.size())), "type", "contentType", "relatId", "channelId", "title",
				"icon", "relatTime", "content"));
	}

	private Object lyric(Req r) {
		JsonObject song = new CatalogApi(db).song(r.p("songId"));
		String lrc = song == null ? "" : s(song, "lrc");
		JsonObject o = ok("");
		o.addProperty("data", lrc.isEmpty() ? "暂无歌词" : lrc);
		return o;
	}

	/** What the channel plays now. */
	private Object songName(Req r) {
		JsonObject c = channel(r.p("id"));
		JsonObject song = c == null ? null : songAt(c, slotNow());
		if (song == null) {
			return fail("暂无歌曲信息");
		}
		JsonObject o = ok("");
		o.addProperty("songName", s(song, "name") + (s(song, "artist").isEmpty() ? "" : " - " + s(song, "artist")));
		return o;
	}

	private Object showRecord(Req r) {
		JsonObject o = ok("");
		o.addProperty("key", s(db.obj("settings"), "showRecord"));
		return o;
	}

	// ---------- the speaker's presets ----------

	private Object presets(Req r) {
		List<JsonObject> l = db.where("presets", "deviceId", r.p("deviceId"));
		l.sort((a, b) -> num(a, "index") - num(b, "index"));
		JsonArray a = new JsonArray();
		for (int i = 0; i < l.size(); i++) {
			JsonObject o = pick(l.get(i), "id", "deviceId", "providerCode", "columnId", "columnName", "index", "playUrl", "playTime");
			o.addProperty("isLast", i == l.size() - 1 ? "1" : "0");
			a.add(o);
		}
		return ok(a);
	}

	/** param = {"delIds":[..],"sortIds":[..]}: removes delIds, numbers sortIds in their order. */
	private Object editPresets(Req r) {
		JsonObject param;
		try {
			param = JsonParser.parseString(r.p("param")).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail("参数错误");
		}
		if (param.has("delIds") && param.get("delIds").isJsonArray()) {
			for (JsonElement id : param.getAsJsonArray("delIds")) {
				db.remove("presets", "id", id.getAsString().trim());
			}
		}
		if (param.has("sortIds") && param.get("sortIds").isJsonArray()) {
			int index = 1;
			for (JsonElement id : param.getAsJsonArray("sortIds")) {
				JsonObject p = db.find("presets", "id", id.getAsString().trim());
				if (p != null) {
					p.addProperty("index", String.valueOf(index++));
				}
			}
		}
		return ok("保存成功", "");
	}

	private Object addPreset(Req r) {
		String deviceId = r.p("deviceId");
		for (JsonObject p : db.where("presets", "deviceId", deviceId)) {
			if (s(p, "providerCode").equals(r.p("providerCode")) && s(p, "columnId").equals(r.p("columnId"))
					&& s(p, "playUrl").equals(r.p("playUrl"))) {
				JsonObject o = ok("已订阅", "");
				o.addProperty("id", s(p, "id"));
				return o;
			}
		}
		int max = 0;
		for (JsonObject p : db.where("presets", "deviceId", deviceId)) {
			max = Math.max(max, num(p, "index"));
		}
		JsonObject p = new JsonObject();
		for (String k : new String[] { "deviceId", "providerCode", "columnId", "columnName", "playUrl", "phone" }) {
			p.addProperty(k, r.p(k));
		}
		p.addProperty("index", String.valueOf(max + 1));
		// where the speaker starts it, in seconds (the callers Integer.parseInt it)
		p.addProperty("playTime", "0");
		db.add("presets", "id", p);
		JsonObject o = ok("订阅成功", "");
		o.addProperty("id", s(p, "id"));
		return o;
	}

	/** GET .../deviceId/providerCode/columnId, or POST ids (comma preset ids). */
	private Object cancelPreset(Req r) {
		int n = 0;
		if (!r.p("ids").isEmpty()) {
			for (String id : split(r.p("ids"))) {
				n += db.remove("presets", "id", id);
			}
		} else {
			String[] parts = r.rest.split("/");
			if (parts.length >= 3) {
				for (JsonObject p : db.where("presets", "deviceId", parts[0])) {
					if (s(p, "providerCode").equals(parts[1]) && s(p, "columnId").equals(parts[2])) {
						n += db.remove("presets", "id", s(p, "id"));
					}
				}
			}
		}
		return n > 0 ? ok("取消订阅成功", "") : fail("没有该订阅");
	}
}
