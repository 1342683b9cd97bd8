// Replacement for the HitFM app server (not available): anchors and users' own programs (PUGC): anchor info,
// follows and fans, program lists, uploads (multipart coverImg, record1..record3), edits, likes, collects,
// and the recording wizard's lists (styles, moods, background songs, jingles).
package com.dravovel.hfyt.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class RecordApi extends Api {

	/** how many of the hot list the genre tabs show (des of hotRecordlist) */
	static final String HOT_SHOWN = "3";

	RecordApi(Store db) {
		super(db);
	}

	@Override
	void routes(Map<String, Server.Handler> m) {
		m.put("AnchorInfo", this::anchorInfo);
		m.put("focusAnchor", this::follow);
		m.put("FocusAnchor", this::followed);
		m.put("FansInfo", this::fans);
		m.put("RecordList", this::records);
		m.put("hotRecordlist", this::hotRecords);
		m.put("publishRecords", this::publish);
		m.put("editRecord", this::edit);
		m.put("uploadRecordCoverImg", this::cover);
		m.put("deleteRecord", this::delete);
		m.put("setRecordPraise", this::praise);
		m.put("updateAdvertNum", this::advertShown);
		m.put("updateRecordData", this::played);
		m.put("MovieClipType", this::movieClips);
		m.put("MusicModeList", r -> ok(pickAll(objects(db.list("musicModes")), "id", "musicmode")));
		m.put("MusicAttitudeList", r -> ok(pickAll(objects(db.list("musicAttitudes")), "id", "musicattitude")));
		m.put("RecordSongList", this::backgroundSongs);
		m.put("CollectRecord", this::collected);
		m.put("setRecordCollect", this::toggleCollect);
		m.put("isRecordCollect", this::isCollected);
	}

	// ---------- anchors ----------

	private JsonObject anchor(String anchorId) {
		return anchorId.isEmpty() ? null : db.find("users", "anchorId", anchorId);
	}

	private boolean follows(String userId, String anchorId) {
		for (JsonObject f : db.where("follows", "userId", userId)) {
			if (anchorId.equals(s(f, "anchorId"))) {
				return true;
			}
		}
		return false;
	}

	private List<JsonObject> approved(String anchorId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject rec : db.where("records", "anchorId", anchorId)) {
			if ("1".equals(s(rec, "status"))) {
				l.add(rec);
			}
		}
		return l;
	}

	/** An anchor (a user with an anchorId) as the anchor lists show it. */
	private JsonObject anchorView(JsonObject u) {
		JsonObject o = new JsonObject();
		String anchorId = s(u, "anchorId");
		o.addProperty("anchorId", anchorId);
		o.addProperty("userId", s(u, "id"));
		o.addProperty("anchorName", s(u, "nickName"));
		o.addProperty("nickName", s(u, "nickName"));
		o.addProperty("icon", s(u, "icon"));
		o.addProperty("type", s(u, "anchorType"));
		o.addProperty("anchorType", s(u, "anchorType"));
		o.addProperty("recordNum", String.valueOf(approved(anchorId).size()));
		o.addProperty("fansNum", String.valueOf(db.where("follows", "anchorId", anchorId).size()));
		o.addProperty("focusNum", String.valueOf(db.where("follows", "userId", s(u, "id")).size()));
		return o;
	}

	/**
	 * anchorId "-1" (or the user's own): the user's own counters, status "1" = banned now; another anchor:
	 * status "1" = the user follows it.
	 */
	private Object anchorInfo(Req r) {
		JsonObject me = user(r.p("userId"));
		String anchorId = r.p("anchorId");
		boolean own = "-1".equals(anchorId) || (me != null && anchorId.equals(s(me, "anchorId")));
		JsonObject u = own ? me : anchor(anchorId);
		if (u == null) {
			return fail("主播不存在");
		}
		JsonObject con = anchorView(u);
		String start = s(u, "ban_starttime");
		String end = s(u, "ban_endtime");
		con.addProperty("ban_starttime", start);
		con.addProperty("ban_endtime", end);
		String now = Store.now();
		if (own) {
			con.addProperty("status", !start.isEmpty() && start.compareTo(now) <= 0 && end.compareTo(now) >= 0 ? "1" : "0");
		} else {
			con.addProperty("status", me != null && follows(s(me, "id"), anchorId) ? "1" : "0");
		}
		return ok(con);
	}

	/** type "1" follow, "0" unfollow */
	private Object follow(Req r) {
		String userId = r.p("userId");
		String anchorId = r.p("anchorId");
		if (user(userId) == null || anchor(anchorId) == null) {
			return fail("参数错误");
		}
		for (JsonObject f : db.where("follows", "userId", userId)) {
			if (anchorId.equals(s(f, "anchorId"))) {
				db.list("follows").remove(f);
			}
		}
		if ("1".equals(r.p("type"))) {
			JsonObject f = new JsonObject();
			f.addProperty("userId", userId);
			f.addProperty("anchorId", anchorId);
			db.add("follows", null, f);
			return ok("关注成功", "");
		}
		return ok("取消关注成功", "");
	}

	private Object followed(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject f : db.where("follows", "userId", r.p("userId"))) {
			JsonObject u = anchor(s(f, "anchorId"));
			if (u != null) {
				a.add(anchorView(u));
			}
		}
		return ok(a);
	}

	/** type "1": the anchors user id follows; "0": the fans of anchor id. */
	private Object fans(Req r) {
		JsonArray a = new JsonArray();
		if ("1".equals(r.p("type"))) {
			for (JsonObject f : db.where("follows", "userId", r.p("id"))) {
				JsonObject u = anchor(s(f, "anchorId"));
				if (u != null) {
					a.add(anchorView(u));
				}
			}
		} else {
			for (JsonObject f : db.where("follows", "anchorId", r.p("id"))) {
				JsonObject u = db.find("users", "id", s(f, "userId"));
				if (u != null) {
					a.add(anchorView(u));
				}
			}
		}
		return ok(a);
	}

	// ---------- programs ----------

	private boolean collects(String userId, String recordId) {
		for (JsonObject c : db.where("recordCollects", "recordId", recordId)) {
			if (userId.equals(s(c, "userId"))) {
				return true;
			}
		}
		return false;
	}

	/** A stored program as the lists show it, for the viewer userId. */
	private JsonObject recordView(JsonObject rec, String userId) {
		String id = s(rec, "recordId");
		JsonObject o = pick(rec, "recordId", "recordName", "coverUrl", "recordContent", "listenTimes", "radioUrl",
				"anchorId", "status", "createTime");
		JsonObject genre = db.find("musicTypes", "typeValue", s(rec, "recordType"));
		o.addProperty("recordType", genre == null ? s(rec, "recordType") : s(genre, "typeName"));
		o.addProperty("musicType", s(o, "recordType"));
		SocialApi social = new SocialApi(db);
		o.addProperty("collectTimes", String.valueOf(num(rec, "collectBase") + db.where("recordCollects", "recordId", id).size()));
		o.addProperty("likeTimes", String.valueOf(social.praiseCount("2", id, num(rec, "likeBase"))));
		o.addProperty("replyTimes", String.valueOf(social.commentCount(id, "5")));
		o.addProperty("ifcollect", collects(userId, id) ? "1" : "0");
		o.addProperty("ifpriase", social.praised("2", id, userId) ? "1" : "0");
		o.add("advertInfo", pickAll(db.where("adverts", "recordId", id), "advertId", "advertSttm", "endSttm"));
		JsonObject anchor = anchor(s(rec, "anchorId"));
		o.addProperty("anchorName", anchor == null ? "" : s(anchor, "nickName"));
		return o;
	}

	/** Approved programs of a genre ("" = all), newest first. */
	private List<JsonObject> newest(String musictype) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject rec : objects(db.list("records"))) {
			if ("1".equals(s(rec, "status")) && (musictype.isEmpty() || musictype.equals(s(rec, "recordType")))) {
				l.add(0, rec);
			}
		}
		return l;
	}

	/**
	 * anchorId "-1": every approved program of musictype; else that anchor's programs (status "-1": all of the
	 * user's own, with their status). Paged by fId (the last recordId shown), 20 a page.
	 */
	private Object records(Req r) {
		String userId = r.p("userId");
		String anchorId = r.p("anchorId", "-1");
		List<JsonObject> l;
		if ("-1".equals(anchorId)) {
			l = newest(r.p("musictype"));
		} else {
			l = new ArrayList<>();
			boolean all = "-1".equals(r.p("status"));
			for (JsonObject rec : db.where("records", "anchorId", anchorId)) {
				if (all || "1".equals(s(rec, "status"))) {
					l.add(0, rec);
				}
			}
		}
		List<JsonObject> views = new ArrayList<>();
		for (JsonObject rec : l) {
			views.add(recordView(rec, userId));
		}
		return ok(after(views, "recordId", r.p("fId"), PER_PAGE));
	}

	/** Approved programs of a genre by listens and likes; sort_num = rank; paged by fId (the last sort_num). */
	private Object hotRecords(Req r) {
		List<JsonObject> views = new ArrayList<>();
		for (JsonObject rec : newest(r.p("musictype"))) {
			views.add(recordView(rec, r.p("userId")));
		}
		views.sort((a, b) -> (num(b, "listenTimes") + num(b, "likeTimes")) - (num(a, "listenTimes") + num(a, "likeTimes")));
		for (int i = 0; i < views.size(); i++) {
			views.get(i).addProperty("sort_num", String.valueOf(i + 1));
		}
		return ok(HOT_SHOWN, after(views, "sort_num", r.p("fId"), PER_PAGE));
	}

	/** Stores an uploaded file of the request under a new name; returns its address or "". */
	private String keep(Req r, String key, String recordId) {
		Req.Upload u = r.files.get(key);
		if (u == null || u.bytes.length == 0) {
			return "";
		}
		String name = u.fileName;
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
		return db.putUpload("record" + recordId + "-" + key + "-" + System.nanoTime() + ext, u);
	}

	/**
	 * The wizard sends a genre by its name (MusicStyleActivity's "Pop"); programs and songs keep its typeValue (what
	 * the genre lists ask by), the programs' views show its name.
	 */
	private String genre(String nameOrValue) {
		JsonObject t = db.find("musicTypes", "typeName", nameOrValue);
		return t == null ? nameOrValue : s(t, "typeValue");
	}

	/**
	 * operateType "1": a new program (its name, cover and choices, no recordings yet); "2": a draft's upload with its
	 * recordings (recordId = the program to complete, or new). Approved ("1") once it has its recordings, else "0";
	 * con = recordId; rt "2" when the chosen jingle style no longer exists.
	 */
	private Object publish(Req r) {
		JsonObject a = anchor(r.p("anchorId"));
		if (a == null) {
			return fail("主播不存在");
		}
		String clip = r.p("movieClipType");
		if (!clip.isEmpty() && !"-1".equals(clip) && db.find("movieClipTypes", "movieClipTypeId", clip) == null) {
			return res("2", "片花风格已删除", "");
		}
		JsonObject rec = "2".equals(r.p("operateType")) ? db.find("records", "recordId", r.p("recordId")) : null;
		if (rec == null) {
			rec = new JsonObject();
			rec.addProperty("listenTimes", "0");
			rec.addProperty("createTime", Store.now());
			db.add("records", "recordId", rec);
		}
		String id = s(rec, "recordId");
		for (String k : new String[] { "recordName", "recordContent", "recordType", "musicMode", "musicPower", "anchorId",
				"songurl", "movieClipType", "movieClip_position", "record1_position", "record2_position", "record3_position" }) {
			if (r.has(k)) {
				rec.addProperty(k, "recordType".equals(k) ? genre(r.p(k)) : r.p(k));
			}
		}
		String cover = keep(r, "coverImg", id);
		if (!cover.isEmpty()) {
			rec.addProperty("coverUrl", cover);
		} else if (!rec.has("coverUrl")) {
			rec.addProperty("coverUrl", db.host() + "/img/record.png");
		}
		JsonArray parts = new JsonArray();
		for (String k : new String[] { "record1", "record2", "record3" }) {
			String url = keep(r, k, id);
			if (!url.isEmpty()) {
				parts.add(url);
			}
		}
		if (parts.size() > 0) {
			rec.add("parts", parts);
			rec.addProperty("radioUrl", parts.get(0).getAsString());
		} else if (!rec.has("radioUrl")) {
			rec.addProperty("radioUrl", db.host() + "/stream/record-" + id);
		}
		rec.addProperty("status", rec.has("parts") ? "1" : "0");
		return ok("发布成功", id);
	}

	private Object edit(Req r) {
		JsonObject rec = db.find("records", "recordId", r.p("recordId"));
		if (rec == null) {
			return fail("节目不存在");
		}
		for (String k : new String[] { "recordName", "recordContent" }) {
			if (r.has(k)) {
				rec.addProperty(k, r.p(k));
			}
		}
		return ok("修改成功", "");
	}

	private Object cover(Req r) {
		JsonObject rec = db.find("records", "recordId", r.p("recordId"));
		String url = rec == null ? "" : keep(r, "coverImg", r.p("recordId"));
		if (url.isEmpty()) {
			return fail("上传失败");
		}
		rec.addProperty("coverUrl", url);
		return ok("上传成功", url);
	}

	private Object delete(Req r) {
		return db.remove("records", "recordId", r.p("recordId")) > 0 ? ok("删除成功", "") : fail("节目不存在");
	}

	/** Toggles the user's like; con = the like count now. */
	private Object praise(Req r) {
		String id = r.p("recordId");
		JsonObject rec = db.find("records", "recordId", id);
		if (rec == null || r.p("userId").isEmpty()) {
			return fail("参数错误");
		}
		SocialApi social = new SocialApi(db);
		boolean liked = social.togglePraise("2", id, r.p("userId"));
		return ok(liked ? "点赞成功" : "取消点赞成功", String.valueOf(social.praiseCount("2", id, num(rec, "likeBase"))));
	}

	private Object advertShown(Req r) {
		JsonObject a = db.find("adverts", "advertId", r.p("advertId"));
		if (a == null) {
			return fail("广告不存在");
		}
		a.addProperty("shown", String.valueOf(num(a, "shown") + 1));
		return ok("");
	}

	/** type "0": a play started (listenTimes + 1); "1": how far it was heard (data = percent). */
	private Object played(Req r) {
		JsonObject rec = db.find("records", "recordId", r.p("recordId"));
		if (rec == null) {
			return fail("节目不存在");
		}
		if ("0".equals(r.p("type"))) {
			rec.addProperty("listenTimes", String.valueOf(num(rec, "listenTimes") + 1));
		} else {
			rec.addProperty("heardPercent", r.p("data"));
		}
		return ok("");
	}

	private Object movieClips(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject t : objects(db.list("movieClipTypes"))) {
			JsonObject o = pick(t, "movieClipTypeId", "movieClipTypeName");
			JsonArray clips = pickAll(objects(t.getAsJsonArray("movieClipList")), "movieClipId", "movieClipName", "movieClipUrl");
			o.addProperty("movieClipNum", String.valueOf(clips.size()));
			o.add("movieClipList", clips);
			a.add(o);
		}
		return ok(a);
	}

	/** Background songs of the chosen genre, mode and mood ("" matches any). */
	private Object backgroundSongs(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject sng : objects(db.list("recordSongs"))) {
			if (matches(sng, "musicType", genre(r.p("musicType"))) && matches(sng, "musicMode", r.p("musicMode"))
					&& matches(sng, "musicAttitude", r.p("musicAttitude"))) {
				l.add(sng);
			}
		}
		return ok(pickAll(l, "songid", "songurl", "songduration"));
	}

	private static boolean matches(JsonObject o, String key, String want) {
		return want.isEmpty() || s(o, key).isEmpty() || split(s(o, key)).contains(want);
	}

	private Object collected(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject c : db.where("recordCollects", "userId", r.p("userId"))) {
			JsonObject rec = db.find("records", "recordId", s(c, "recordId"));
			if (rec != null) {
				a.add(recordView(rec, r.p("userId")));
			}
		}
		return ok(a);
	}

	/** Toggles each listed program in the user's collection. */
	private Object toggleCollect(Req r) {
		String userId = r.p("userId");
		List<String> ids = split(r.p("recordId"));
		if (userId.isEmpty() || ids.isEmpty()) {
			return fail("参数错误");
		}
		boolean added = false;
		for (String id : ids) {
			if (collects(userId, id)) {
				for (JsonObject c : db.where("recordCollects", "recordId", id)) {
					if (userId.equals(s(c, "userId"))) {
						db.list("recordCollects").remove(c);
					}
				}
			} else if (db.find("records", "recordId", id) != null) {
				JsonObject c = new JsonObject();
				c.addProperty("userId", userId);
				c.addProperty("recordId", id);
				db.add("recordCollects", null, c);
				added = true;
			}
		}
		return ok(added ? "收藏成功" : "取消收藏成功", "");
	}

	private Object isCollected(Req r) {
		return collects(r.p("userId"), r.p("recordId")) ? res("1", "已收藏", "") : res("0", "未收藏", "");
	}
}
