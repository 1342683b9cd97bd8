// Replacement for the HitFM app server (not available): the catalogue: content providers (older home), the
// column tree (columns of type "1" more columns, "2" album groups, "3" albums with songs), categories and
// their album types, featured (JingCai) and TTPod lists, album details, search and hot keys.
package com.dravovel.hfyt.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CatalogApi extends Api {

	CatalogApi(Store db) {
		super(db);
	}

	@Override
	void routes(Map<String, Server.Handler> m) {
		m.put("HomePagePath", this::home);
		m.put("TabHomepagePath", this::tabHome);
		m.put("ClassifyPath", r -> ok(objects(db.list("classify"))));
		m.put("ClassifyContentUrl", this::classifyContent);
		m.put("JingCaiPath", this::jingCai);
		m.put("JingCaiTypePath", this::jingCaiColumns);
		m.put("MusicListPath", this::children);
		m.put("ZhuanJiPath", this::children);
		m.put("TabSecondColumnListPath", this::atypes);
		m.put("RandomZhuanjiPath", this::albumSongs);
		m.put("ClassifyZhuanjiList", this::albumsOfType);
		m.put("LocalCloumnURL", this::albumsOfType);
		m.put("OnXiangqingPath", this::albumDetail);
		m.put("AlbumTimePlay", this::albumTimePlay);
		m.put("TianTianReqPath", this::tianTian);
		m.put("TianTianHotSong", r -> providerRoot(r, "26001"));
		m.put("TianTianHotRank", r -> providerRoot(r, "26003"));
		m.put("TianTianClassify", r -> providerRoot(r, "26004"));
		m.put("TianTianSinger", r -> providerRoot(r, "26005"));
		m.put("HotKeyUrl", this::hotKeys);
		m.put("OnSearchKeyPath", this::search);
	}

	JsonObject column(String id) {
		return db.find("columns", "id", id);
	}

	private static List<JsonObject> songsOf(JsonObject album) {
		return album == null ? new ArrayList<JsonObject>() : objects(album.getAsJsonArray("songs"));
	}

	/** The song of that id in any album, or null. */
	JsonObject song(String id) {
		for (JsonObject al : db.where("columns", "type", "3")) {
			for (JsonObject sng : songsOf(al)) {
				if (id.equals(s(sng, "id"))) {
					return sng;
				}
			}
		}
		return null;
	}

	private String songUrl(JsonObject sng) {
		return db.host() + "/stream/song-" + s(sng, "id");
	}

	/** The songs of an album as the players list them (id/name and songId/songName, index from 1). */
	private List<JsonObject> songViews(JsonObject album) {
		List<JsonObject> l = new ArrayList<>();
		int index = 1;
		for (JsonObject sng : songsOf(album)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(sng, "id"));
			o.addProperty("name", s(sng, "name"));
			o.addProperty("songId", s(sng, "id"));
			o.addProperty("songName", s(sng, "name"));
			o.addProperty("artist", s(sng, "artist"));
			o.addProperty("index", String.valueOf(index++));
			o.addProperty("providerName", s(album, "providerName"));
			o.addProperty("playUrl", songUrl(sng));
			o.addProperty("picUrl", s(album, "logoUrl"));
			l.add(o);
		}
		return l;
	}

	/** A column as the column lists show it (sonCount = its songs or its sub-columns). */
	private JsonObject columnView(JsonObject c) {
		JsonObject o = pick(c, "id", "name", "parentId", "type", "logoUrl", "providerCode", "providerName");
		int sons = "3".equals(s(c, "type")) ? songsOf(c).size() : db.where("columns", "parentId", s(c, "id")).size();
		o.addProperty("sonCount", String.valueOf(sons));
		return o;
	}

	/** The preset of a device for this provider and column, or null. */
	private JsonObject preset(String deviceId, String providerCode, String columnId) {
		for (JsonObject p : db.where("presets", "deviceId", deviceId)) {
			if (providerCode.equals(s(p, "providerCode")) && columnId.equals(s(p, "columnId"))) {
				return p;
			}
		}
		return null;
	}

	private void addSubscribe(JsonObject o, String deviceId, String providerCode, String columnId) {
		JsonObject p = preset(deviceId, providerCode, columnId);
		o.addProperty("isSubscribe", p == null ? "0" : "1");
		o.addProperty("subscribeId", p == null ? "" : s(p, "id"));
	}

	// ---------- older home, classify ----------

	private Object home(Req r) {
		JsonObject o = ok("");
		o.add("bannerList", pickAll(db.where("banners", "place", "home"), "columnId", "id", "url", "prividerCode",
				"linkType", "linkUrl", "title", "androidMinW", "androidMinH", "androidMediW", "androidMediH", "androidMaxW",
				"androidMaxH"));
		JsonArray con = new JsonArray();
		for (JsonObject p : objects(db.list("providers"))) {
			if ("200".equals(p.get("code").getAsString())) {
				o.add("sparkling", p); // the featured provider stands first, apart from the others
			} else {
				con.add(p);
			}
		}
		o.add("con", con);
		return o;
	}

	/** album as an album-list item (AlbumMode keys) */
	private JsonObject albumItem(JsonObject al) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(al, "id"));
		o.addProperty("type", "2");
		o.addProperty("atypeId", s(al, "atypeId"));
		o.addProperty("albumId", s(al, "id"));
		o.addProperty("albumName", s(al, "name"));
		o.addProperty("providerId", s(al, "providerCode"));
		o.addProperty("providerName", s(al, "providerName"));
		o.addProperty("logo", s(al, "logoUrl"));
		o.addProperty("playUrl", songsOf(al).isEmpty() ? "" : songUrl(songsOf(al).get(0)));
		o.addProperty("linkUrl", "");
		o.addProperty("createTime", s(al, "createTime"));
		o.addProperty("descriptions", s(al, "descriptions"));
		return o;
	}

	private List<JsonObject> albumsOf(String atypeId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject al : db.where("columns", "atypeId", atypeId)) {
			l.add(albumItem(al));
		}
		return l;
	}

	private List<JsonObject> atypesOf(String channelId) {
		return db.where("atypes", "channelId", channelId);
	}

	/** A category's tab: its banners, its albums, and its album types in one column. */
	private Object tabHome(Req r) {
		String channelId = r.p("channelId");
		JsonObject cat = db.find("classify", "id", channelId);
		if (cat == null) {
			return fail("没有该分类");
		}
		JsonObject o = ok("");
		o.add("bannerList", pickAll(db.where("banners", "place", "classify-" + channelId), "id", "columnId", "url",
				"linkType", "linkUrl", "prividerCode"));
		JsonArray albums = new JsonArray();
		JsonArray types = new JsonArray();
		for (JsonObject t : atypesOf(channelId)) {
			for (JsonObject al : albumsOf(s(t, "atypeId"))) {
				albums.add(pick(al, "id", "atypeId", "albumId", "albumName", "providerId", "providerName", "logo"));
			}
			JsonObject ty = pick(t, "atypeId", "atypeName", "logo", "logoH");
			ty.addProperty("columnId", channelId);
			types.add(ty);
		}
		JsonObject col = new JsonObject();
		col.addProperty("columnId", channelId);
		col.addProperty("columnName", s(cat, "name"));
		col.addProperty("channelId", channelId);
		col.add("aTypeList", types);
		JsonArray cols = new JsonArray();
		cols.add(col);
		o.add("albumList", albums);
		o.add("columns", cols);
		return o;
	}

	private Object classifyContent(Req r) {
		String channelId = r.p("channelId");
		JsonObject o = ok("");
		o.add("bannerList", new ListenApi(db).banners("classify-" + channelId));
		JsonArray cols = new JsonArray();
		for (JsonObject t : atypesOf(channelId)) {
			JsonObject c = pick(t, "atypeId", "atypeName", "channelId");
			c.add("albumDetailList", json(albumsOf(s(t, "atypeId"))));
			cols.add(c);
		}
		o.add("columns", cols);
		return o;
	}

	private Object atypes(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject t : atypesOf(r.p("tabColumnId"))) {
			JsonObject o = pick(t, "atypeId", "atypeName", "logo", "logoH");
			o.addProperty("columnId", r.p("tabColumnId"));
			l.add(o);
		}
		return page(l, r.i("page", 0), 0, PER_PAGE);
	}

	private Object albumsOfType(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject al : albumsOf(r.p("atypeId"))) {
			l.add(pick(al, "id", "atypeId", "albumId", "albumName", "providerId", "providerName", "logo"));
		}
		return page(l, r.i("page", 0), 0, PER_PAGE);
	}

	// ---------- featured, column tree ----------

	private JsonObject jingCaiColumn(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("columnId", s(c, "id"));
		o.addProperty("columnName", s(c, "name"));
		o.addProperty("providerCode", s(c, "providerCode"));
		o.addProperty("providerName", s(c, "providerName"));
		o.addProperty("columnIcon", s(c, "logoUrl"));
		o.addProperty("count", String.valueOf(songsOf(c).size()));
		return o;
	}

	private List<JsonObject> jingCaiColumns(JsonObject cat) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement id : cat.getAsJsonArray("columnIds")) {
			JsonObject c = column(id.getAsString());
			if (c != null) {
				l.add(jingCaiColumn(c));
			}
		}
		return l;
	}

	private Object jingCai(Req r) {
		JsonObject o = ok("");
		o.add("bannerList", pickAll(db.where("banners", "place", "jingcai"), "id", "url", "columnId", "prividerCode",
				"linkType", "linkUrl", "title"));
		JsonArray cats = new JsonArray();
		for (JsonObject cat : objects(db.list("jingcai"))) {
			JsonObject c = pick(cat, "id", "categoryName");
			c.add("columnList", json(jingCaiColumns(cat)));
			cats.add(c);
		}
		o.add("categoryList", cats);
		return o;
	}

	private Object jingCaiColumns(Req r) {
		JsonObject cat = db.find("jingcai", "id", r.p("clumnId"));
		if (cat == null) {
			return fail("没有该栏目");
		}
		return page(jingCaiColumns(cat), r.i("index", 0), 0, PER_PAGE);
	}

	/** The sub-columns of columnId (MusicListPath, ZhuanJiPath). */
	private Object children(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : db.where("columns", "parentId", r.p("columnId"))) {
			l.add(columnView(c));
		}
		return page(l, r.i("page", 0), 0, PER_PAGE);
	}

	/** The top columns of a TTPod list provider. */
	private Object providerRoot(Req r, String providerCode) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : db.where("columns", "providerCode", providerCode)) {
			if ("0".equals(s(c, "parentId"))) {
				l.add(columnView(c));
			}
		}
		return page(l, r.i("page", 0), 0, PER_PAGE);
	}

	/** An album with its songs and the device's subscription (RandomZhuanjiPath). */
	private Object albumSongs(Req r) {
		JsonObject al = column(r.p("listid"));
		if (al == null) {
			return fail("没有该专辑");
		}
		List<JsonObject> songs = songViews(al);
		JsonObject o = page(songs, 0, 0, Math.max(1, songs.size()));
		addAlbumHead(o, al);
		addSubscribe(o, r.p("deviceId"), s(al, "providerCode"), s(al, "id"));
		return o;
	}

	private static void addAlbumHead(JsonObject o, JsonObject al) {
		o.addProperty("logoUrl", s(al, "logoUrl"));
		o.addProperty("columnName", s(al, "name"));
		o.addProperty("columnId", s(al, "id"));
		o.addProperty("providerCode", s(al, "providerCode"));
		o.addProperty("providerName", s(al, "providerName"));
		o.addProperty("descriptions", s(al, "descriptions"));
	}

	/** An album's page of songs, its subscription by the device and whether the user keeps it as favourite. */
	private Object albumDetail(Req r) {
		JsonObject al = column(r.p("pid"));
		if (al == null && new ListenApi(db).channel(r.p("pid")) != null) {
			return channelDetail(r, new ListenApi(db).channel(r.p("pid")));
		}
		if (al == null) {
			return fail("没有该专辑");
		}
		JsonObject o = page(songViews(al), r.i("pageIndex", 0), 0, PER_PAGE);
		addAlbumHead(o, al);
		addSubscribe(o, r.p("deviceId"), s(al, "providerCode"), s(al, "id"));
		o.addProperty("collect", new SocialApi(db).isFavoriteAlbum(r.p("mobileId"), s(al, "providerCode"), s(al, "id")) ? "1" : "0");
		return o;
	}

	/** A live channel subscribed from the live player (its id as columnId), as a column whose one item is its stream. */
	private Object channelDetail(Req r, JsonObject c) {
		JsonObject item = pick(c, "playUrl", "providerName");
		item.addProperty("songId", s(c, "id"));
		item.addProperty("songName", s(c, "name"));
		item.addProperty("index", "1");
		item.addProperty("picUrl", s(c, "logo"));
		List<JsonObject> items = new ArrayList<>();
		items.add(item);
		JsonObject o = page(items, r.i("pageIndex", 0), 0, PER_PAGE);
		JsonObject al = pick(c, "id", "name", "providerCode", "providerName", "descriptions");
		al.addProperty("logoUrl", s(c, "logo"));
		addAlbumHead(o, al);
		addSubscribe(o, r.p("deviceId"), s(c, "providerCode"), s(c, "id"));
		o.addProperty("collect", new SocialApi(db).isFavoriteAlbum(r.p("mobileId"), s(c, "providerCode"), s(c, "id")) ? "1" : "0");
		return o;
	}

	/** An album played as a radio: the song that plays now (4 minutes a song from midnight). */
	private Object albumTimePlay(Req r) {
		JsonObject al = column(r.p("zjId"));
		if (al == null) {
			al = column(r.p("columnId"));
		}
		if (al == null) {
			return fail("没有该专辑");
		}
		List<JsonObject> songs = songViews(al);
		Calendar cal = Calendar.getInstance();
		int slot = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) / ListenApi.SLOT_MINUTES;
		JsonObject o = ok("");
		o.add("songList", json(songs));
		o.addProperty("songIndex", String.valueOf(songs.isEmpty() ? 0 : slot % songs.size()));
		o.addProperty("count", String.valueOf(songs.size()));
		addSubscribe(o, r.p("deviceId"), s(al, "providerCode"), s(al, "id"));
		return o;
	}

	private Object tianTian(Req r) {
		JsonObject tt = db.obj("tiantian");
		JsonObject o = ok("");
		JsonArray posters = new JsonArray();
		JsonArray newSongs = new JsonArray();
		for (JsonElement id : tt.getAsJsonArray("posterIds")) {
			JsonObject c = column(id.getAsString());
			if (c != null) {
				JsonObject p = new JsonObject();
				p.addProperty("msg_id", s(c, "id"));
				p.addProperty("pic", s(c, "logoUrl"));
				p.addProperty("type", s(c, "type"));
				p.addProperty("provider_code", s(c, "providerCode"));
				posters.add(p);
				JsonObject n = new JsonObject();
				n.addProperty("msg_id", s(c, "id"));
				n.addProperty("title", s(c, "name"));
				n.addProperty("pic", s(c, "logoUrl"));
				n.addProperty("provider_code", s(c, "providerCode"));
				newSongs.add(n);
			}
		}
		o.add("poster_list", posters);
		o.add("newsong_list", newSongs);
		JsonObject hot = column(s(tt, "hotAlbumId"));
		if (hot != null) {
			JsonObject h = new JsonObject();
			h.addProperty("columnName", s(hot, "name"));
			h.addProperty("providerCode", s(hot, "providerCode"));
			h.addProperty("providerName", s(hot, "providerName"));
			h.addProperty("columnId", s(hot, "id"));
			addSubscribe(h, r.p("deviceId"), s(hot, "providerCode"), s(hot, "id"));
			h.add("con", json(songViews(hot)));
			o.add("hotsong", h);
		}
		return o;
	}

	// ---------- search ----------

	private Object hotKeys(Req r) {
		List<JsonObject> l = objects(db.list("hotKeys"));
		l.sort((a, b) -> num(b, "count") - num(a, "count"));
		return ok(pickAll(l, "key", "count"));
	}

	/** Albums (type "3") and songs (type "4") whose name holds word; each search counts for the hot keys. */
	private Object search(Req r) {
		String word = r.p("word").trim();
		if (word.isEmpty()) {
			return fail("请输入关键字");
		}
		JsonObject key = db.find("hotKeys", "key", word);
		if (key == null) {
			key = new JsonObject();
			key.addProperty("key", word);
			key.addProperty("count", "0");
			db.add("hotKeys", null, key);
		}
		key.addProperty("count", String.valueOf(num(key, "count") + 1));
		String providerCode = r.p("providerCode", "-1");
		String lower = word.toLowerCase();
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject al : db.where("columns", "type", "3")) {
			if (!"-1".equals(providerCode) && !providerCode.equals(s(al, "providerCode"))) {
				continue;
			}
			if (s(al, "name").toLowerCase().contains(lower)) {
				JsonObject o = pick(al, "id", "name", "parentId", "logoUrl", "providerCode", "providerName");
				o.addProperty("type", "3");
				o.addProperty("playUrl", "");
				l.add(o);
			}
			for (JsonObject sng : songViews(al)) {
				if (s(sng, "name").toLowerCase().contains(lower) || s(sng, "artist").toLowerCase().contains(lower)) {
					JsonObject o = pick(sng, "id", "name", "playUrl", "providerName", "artist");
					o.addProperty("parentId", s(al, "id"));
					o.addProperty("logoUrl", s(al, "logoUrl"));
					o.addProperty("type", "4");
					o.addProperty("providerCode", s(al, "providerCode"));
					l.add(o);
				}
			}
		}
		JsonObject o = page(l, r.i("page", 0), 0, PER_PAGE);
		o.addProperty("des", String.valueOf(l.size()));
		return o;
	}
}
