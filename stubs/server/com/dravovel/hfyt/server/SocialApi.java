// Replacement for the HitFM app server (not available): social: comments and replies, likes, topics,
// favourite songs, albums and live channels.
package com.dravovel.hfyt.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class SocialApi extends Api {

	/** the virtual album of a user's favourite songs (FavoriteListUrl) */
	static final String FAVORITE_PROVIDER = "5099";

	SocialApi(Store db) {
		super(db);
	}

	@Override
	void routes(Map<String, Server.Handler> m) {
		m.put("CommentListUrl", this::hotComments);
		m.put("NewCommentListUrl", this::newComments);
		m.put("SecondCommentURL", this::replies);
		m.put("sendOrReplyCommentURL", this::sendComment);
		m.put("sendOrReplySecondCommentURL", this::sendReply);
		m.put("praiseCommentURL", this::praise);
		m.put("CheckCommentNumURL", this::praiseState);
		m.put("CommendHeadPortraitURL", this::praiseIcons);
		m.put("TopicListUrl", this::topics);
		m.put("TopicUrl", this::topic);
		m.put("AddFavoriteUrl", this::addFavorite);
		m.put("CancelFavoriteUrl", this::cancelFavorite);
		m.put("CheckFavoriteUrl", this::checkFavorite);
		m.put("FavoriteListUrl", this::favorites);
		m.put("SortFavoriteUrl", this::sortFavorites);
		m.put("FavoriteZhiBoUrl", this::toggleFavoriteZhiBo);
		m.put("IsFavoriteUrl", this::isFavoriteZhiBo);
		m.put("CollectZhiBo", this::favoriteZhiBos);
		m.put("COLLECT_EDIT_ZHIBO_LIST", this::keepFavoriteZhiBos);
		m.put("AlbumFavoriteUrl", this::addFavoriteAlbum);
		m.put("CancelAlbumFavoriteUrl", this::cancelFavoriteAlbum);
		m.put("FavoriteAlbumListUrl", this::favoriteAlbums);
	}

	// ---------- comments ----------

	/** Name of a commenter: the user's nickname, or 游客 + the last digits of a visitor id. */
	private String nameOf(String id) {
		JsonObject u = user(id);
		if (u != null) {
			return s(u, "nickName");
		}
		return "游客" + (id.length() > 4 ? id.substring(id.length() - 4) : id);
	}

	private String iconOf(String id) {
		JsonObject u = user(id);
		return u == null || s(u, "icon").isEmpty() ? db.host() + "/img/avatar.png" : s(u, "icon");
	}

	/** The likes of a target ("0" comment, "1" song/channel, "2" record). */
	List<JsonObject> praisesOf(String type, String targetId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : db.where("praises", "targetId", targetId)) {
			if (type.equals(s(p, "type"))) {
				l.add(p);
			}
		}
		return l;
	}

	boolean praised(String type, String targetId, String code) {
		for (JsonObject p : praisesOf(type, targetId)) {
			if (code.equals(s(p, "code"))) {
				return true;
			}
		}
		return false;
	}

	/** Toggles code's like of the target; returns true when it is now liked. */
	boolean togglePraise(String type, String targetId, String code) {
		for (JsonObject p : praisesOf(type, targetId)) {
			if (code.equals(s(p, "code"))) {
				db.list("praises").remove(p);
				return false;
			}
		}
		JsonObject p = new JsonObject();
		p.addProperty("type", type);
		p.addProperty("targetId", targetId);
		p.addProperty("code", code);
		db.add("praises", null, p);
		return true;
	}

	/** likes stored with the seed (praiseBase) plus the likes given since */
	int praiseCount(String type, String targetId, int base) {
		return base + praisesOf(type, targetId).size();
	}

	/** A stored comment as the lists show it, for the viewer mobileId (isPraise, counts, replies). */
	JsonObject commentView(JsonObject c, String mobileId) {
		JsonObject o = pick(c, "id", "correlateId", "content", "type", "supplierId", "status", "discussantId",
				"discussantName", "discussantIcon", "createTime", "replyUserId", "replyUserName", "replyCommentId",
				"isPresenter");
		if (s(c, "replyCommentId").isEmpty()) {
			o.addProperty("replyCommentId", "-1"); // the lists' mark of a comment that answers none
		}
		String id = s(c, "id");
		o.addProperty("praiseCount", String.valueOf(praiseCount("0", id, num(c, "praiseBase"))));
		o.addProperty("isPraise", praised("0", id, mobileId) ? "1" : "0");
		List<JsonObject> replies = db.where("replies", "commentId", id);
		o.addProperty("detailsCount", String.valueOf(replies.size()));
		// a list row shows the first two replies; the rest are behind "更多n条评论"
		JsonArray details = pickAll(replies.subList(0, Math.min(2, replies.size())), "replyUserId", "replyUserName",
				"discussantId", "discussantName", "content", "createTime");
		o.add("details", details);
		o.add("secondCommentList", details.deepCopy());
		return o;
	}

	/** The comments on a target, newest first ("" correlateId or type = any), at most n. */
	List<JsonObject> commentsOf(String correlateId, String type, String mobileId, int n) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : objects(db.list("comments"))) {
			if ((correlateId.isEmpty() || correlateId.equals(s(c, "correlateId"))) && (type.isEmpty() || type.equals(s(c, "type")))) {
				l.add(0, commentView(c, mobileId));
			}
		}
		return l.subList(0, Math.min(n, l.size()));
	}

	int commentCount(String correlateId, String type) {
		return commentsOf(correlateId, type, "", Integer.MAX_VALUE).size();
	}

	private Object commentList(Req r, boolean hot) {
		List<JsonObject> l = commentsOf(r.p("correlateId"), r.p("type"), r.p("mobileId"), Integer.MAX_VALUE);
		if (hot) {
			l.sort((a, b) -> num(b, "praiseCount") - num(a, "praiseCount"));
		}
		JsonObject o = ok(after(l, "id", r.p("fId"), PER_PAGE));
		o.addProperty("des", String.valueOf(l.size()));
		return o;
	}

	private Object hotComments(Req r) {
		return commentList(r, true);
	}

	private Object newComments(Req r) {
		return commentList(r, false);
	}

	private Object replies(Req r) {
		return ok(pickAll(db.where("replies", "commentId", r.p("id")), "content", "discussantId", "discussantName",
				"replyUserId", "replyUserName", "createTime"));
	}

	/** A reply message to the user replied to (MyMessageUrl type "1"). */
	private void notifyReply(String replyUserId, String fromId, String content, String repliedContent) {
		JsonObject u = user(replyUserId);
		if (u == null || replyUserId.equals(fromId)) {
			return;
		}
		JsonObject m = new JsonObject();
		m.addProperty("userId", s(u, "phone"));
		m.addProperty("type", "1");
		m.addProperty("content", content);
		m.addProperty("createTime", Store.now());
		m.addProperty("icon", iconOf(fromId));
		JsonObject from = user(fromId);
		m.addProperty("isPresenter", from != null && "1".equals(s(from, "anchorType")) ? "1" : "0");
		m.addProperty("replyContent", repliedContent);
		m.addProperty("replyUserName", nameOf(fromId));
		db.add("messages", "id", m);
	}

	private Object sendComment(Req r) {
		if (r.p("content").trim().isEmpty()) {
			return fail("评论不能为空");
		}
		String who = r.p("discussantId");
		JsonObject u = user(who);
		JsonObject c = new JsonObject();
		for (String k : new String[] { "correlateId", "content", "type", "supplierId", "discussantId", "songName",
				"replyUserId", "replyCommentId" }) {
			c.addProperty(k, r.p(k));
		}
		c.addProperty("status", "1");
		c.addProperty("discussantName", nameOf(who));
		c.addProperty("discussantIcon", iconOf(who));
		c.addProperty("createTime", Store.now());
		c.addProperty("replyUserName", r.p("replyUserId").isEmpty() ? "" : nameOf(r.p("replyUserId")));
		c.addProperty("isPresenter", u != null && "1".equals(s(u, "anchorType")) ? "1" : "0");
		c.addProperty("praiseBase", "0");
		db.add("comments", "id", c);
		JsonObject replied = db.find("comments", "id", r.p("replyCommentId"));
		notifyReply(r.p("replyUserId"), who, r.p("content"), replied == null ? "" : s(replied, "content"));
		return ok("评论成功", s(c, "id"));
	}

	private Object sendReply(Req r) {
		if (r.p("replyCommentId").isEmpty()) {
			// the players send their new (first-level) comments here too
			return sendComment(r);
		}
		if (r.p("content").trim().isEmpty()) {
			return fail("评论不能为空");
		}
		JsonObject parent = db.find("comments", "id", r.p("replyCommentId"));
		if (parent == null) {
			return fail("评论不存在");
		}
		String who = r.p("discussantId");
		JsonObject c = new JsonObject();
		c.addProperty("commentId", s(parent, "id"));
		c.addProperty("content", r.p("content"));
		c.addProperty("discussantId", who);
		c.addProperty("discussantName", r.p("discussantName", nameOf(who)));
		String replyUserId = r.p("replyUserId", s(parent, "discussantId"));
		c.addProperty("replyUserId", replyUserId);
		c.addProperty("replyUserName", r.p("replyUserName", nameOf(replyUserId)));
		c.addProperty("createTime", Store.now());
		db.add("replies", "id", c);
		notifyReply(replyUserId, who, r.p("content"), s(parent, "content"));
		return ok("回复成功", s(c, "id"));
	}

	/** type "0": a comment's likes (base stored with the comment); "1": the song or channel now playing. */
	private int praiseBase(String type, String id) {
		if ("0".equals(type)) {
			return num(db.find("comments", "id", id), "praiseBase");
		}
		return 0;
	}

	private JsonObject praiseResult(String des, String type, String id, String code) {
		JsonObject o = ok(des, "");
		o.addProperty("tag", praised(type, id, code) ? "1" : "0");
		o.addProperty("sum", String.valueOf(praiseCount(type, id, praiseBase(type, id))));
		return o;
	}

	private Object praise(Req r) {
		String type = r.p("type", "0");
		String id = r.p("commentReplyId");
		if (id.isEmpty() || r.p("code").isEmpty()) {
			return fail("参数错误");
		}
		boolean liked = togglePraise(type, id, r.p("code"));
		return praiseResult(liked ? "点赞成功" : "取消点赞成功", type, id, r.p("code"));
	}

	private Object praiseState(Req r) {
		return praiseResult("成功", r.p("type", "0"), r.p("commentReplyId"), r.p("code"));
	}

	/** The avatars of the latest likers (at most sum). */
	private Object praiseIcons(Req r) {
		List<JsonObject> l = praisesOf(r.p("type", "0"), r.p("commentReplyId"));
		JsonArray a = new JsonArray();
		for (int i = l.size() - 1; i >= 0 && a.size() < r.i("sum", 10); i--) {
			a.add(iconOf(s(l.get(i), "code")));
		}
		return ok(a);
	}

	// ---------- topics ----------

	private JsonObject topicView(JsonObject t) {
		JsonObject o = pick(t, "id", "title", "content", "cover", "createTime", "channelId");
		o.addProperty("commentCount", String.valueOf(commentCount(s(t, "id"), "0")));
		return o;
	}

	private List<JsonObject> topicsOf(String channelId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject t : objects(db.list("topics"))) {
			if (channelId.isEmpty() || channelId.equals(s(t, "channelId"))) {
				l.add(0, topicView(t));
			}
		}
		return l;
	}

	private Object topics(Req r) {
		int sum = r.i("sum", 0);
		return page(topicsOf(r.p("channelId")), r.i("pageIndex", 1), 1, sum > 0 ? sum : PER_PAGE);
	}

	/** The topic asked for (or the channel's newest), the channel's other topics and its comments. */
	private Object topic(Req r) {
		JsonObject t = db.find("topics", "id", r.p("topicId"));
		List<JsonObject> all = topicsOf(t == null ? r.p("channelId") : s(t, "channelId"));
		if (t == null && all.isEmpty()) {
			return fail("暂无话题");
		}
		JsonObject current = t == null ? all.get(0) : topicView(t);
		List<JsonObject> others = new ArrayList<>();
		for (JsonObject x : all) {
			if (!s(x, "id").equals(s(current, "id"))) {
				others.add(x);
			}
		}
		JsonObject o = ok("");
		o.add("currentTopic", current);
		o.add("relevantCon", json(others));
		o.add("commentCon", json(commentsOf(s(current, "id"), "0", r.p("mobileId"), Integer.MAX_VALUE)));
		return o;
	}

	// ---------- favourite songs ----------

	private List<JsonObject> favoritesOf(String mobileId) {
		List<JsonObject> l = db.where("favorites", "mobileId", mobileId);
		l.sort((a, b) -> num(a, "index") - num(b, "index"));
		return l;
	}

	private JsonObject favorite(String mobileId, String providerCode, String songId) {
		for (JsonObject f : db.where("favorites", "mobileId", mobileId)) {
			if (s(f, "providerCode").equals(providerCode) && s(f, "songId").equals(songId)) {
				return f;
			}
		}
		return null;
	}

	private Object addFavorite(Req r) {
		if (r.p("mobileId").isEmpty() || r.p("songId").isEmpty()) {
			return fail("参数错误");
		}
		if (favorite(r.p("mobileId"), r.p("providerCode"), r.p("songId")) == null) {
			List<JsonObject> l = favoritesOf(r.p("mobileId"));
			JsonObject f = new JsonObject();
			for (String k : new String[] { "mobileId", "providerCode", "providerName", "albumId", "albumName", "songId",
					"songName", "playUrl", "logo" }) {
				f.addProperty(k, r.p(k));
			}
			f.addProperty("index", String.valueOf(l.isEmpty() ? 1 : num(l.get(l.size() - 1), "index") + 1));
			db.add("favorites", "id", f);
		}
		return ok("收藏成功", "");
	}

	private Object cancelFavorite(Req r) {
		int n = 0;
		if (!r.p("ids").isEmpty()) {
			for (String id : split(r.p("ids"))) {
				n += db.remove("favorites", "id", id);
			}
		} else {
			JsonObject f = favorite(r.p("mobileId"), r.p("providerCode"), r.p("songId"));
			if (f != null) {
				n += db.remove("favorites", "id", s(f, "id"));
			}
		}
		return n > 0 ? ok("取消收藏成功", "") : fail("没有该收藏");
	}

	private Object checkFavorite(Req r) {
		return favorite(r.p("mobileId"), r.p("providerCode"), r.p("songId")) != null ? res("1", "已收藏", "")
				: res("2", "未收藏", "");
	}

	/** The user's favourite songs, as the virtual album that a speaker can subscribe to. */
	private Object favorites(Req r) {
		String mobileId = r.p("mobileId");
		JsonObject o = ok(pickAll(favoritesOf(mobileId), "id", "index", "logo", "playUrl", "providerCode", "providerName",
				"songId", "songName", "albumId", "albumName"));
		o.addProperty("mobileId", mobileId);
		o.addProperty("virtualProviderCode", FAVORITE_PROVIDER);
		o.addProperty("virtualProviderName", "我的收藏");
		o.addProperty("virtualAlbumName", "我的收藏");
		o.addProperty("isSubscribe", "0");
		o.addProperty("subscribeId", "");
		for (JsonObject p : db.where("presets", "deviceId", r.p("deviceId"))) {
			if (FAVORITE_PROVIDER.equals(s(p, "providerCode")) && mobileId.equals(s(p, "columnId"))) {
				o.addProperty("isSubscribe", "1");
				o.addProperty("subscribeId", s(p, "id"));
			}
		}
		return o;
	}

	private Object sortFavorites(Req r) {
		int index = 1;
		for (String id : split(r.p("ids"))) {
			JsonObject f = db.find("favorites", "id", id);
			if (f != null) {
				f.addProperty("index", String.valueOf(index++));
			}
		}
		return ok("排序成功", "");
	}

	// ---------- favourite live channels ----------

	private JsonObject favoriteZhiBo(String mobileId, String broadcastingId) {
		for (JsonObject f : db.where("favoriteZhiBos", "mobileId", mobileId)) {
			if (s(f, "broadcastingId").equals(broadcastingId)) {
				return f;
			}
		}
		return null;
	}

	/** Toggle: des "1" = now a favourite, "0" = removed. */
	private Object toggleFavoriteZhiBo(Req r) {
		if (r.p("mobileId").isEmpty() || r.p("broadcastingId").isEmpty()) {
			return fail("参数错误");
		}
		JsonObject f = favoriteZhiBo(r.p("mobileId"), r.p("broadcastingId"));
		if (f != null) {
			db.list("favoriteZhiBos").remove(f);
			return res("1", "0", "");
		}
		f = new JsonObject();
		for (String k : new String[] { "mobileId", "broadcastingId", "broadcastingAdderss", "broadcastingName", "pic" }) {
			f.addProperty(k, r.p(k));
		}
		db.add("favoriteZhiBos", "id", f);
		return res("1", "1", "");
	}

	/** rt "0" = the channel is a favourite, "1" = it is not (as player.MyPlayerMoreActivity reads it). */
	private Object isFavoriteZhiBo(Req r) {
		return favoriteZhiBo(r.p("mobileId"), r.p("broadcastingId")) != null ? res("0", "已收藏", "") : res("1", "未收藏", "");
	}

	private Object favoriteZhiBos(Req r) {
		return ok(pickAll(db.where("favoriteZhiBos", "mobileId", r.p("mobileId")), "id", "broadcastingId",
				"broadcastingAdderss", "broadcastingName", "pic", "mobileId"));
	}

	/** Keeps only the favourite channels whose ids are listed, in that order. */
	private Object keepFavoriteZhiBos(Req r) {
		List<String> keep = split(r.p("ids"));
		List<JsonObject> mine = db.where("favoriteZhiBos", "mobileId", r.p("mobileId"));
		for (JsonObject f : mine) {
			db.list("favoriteZhiBos").remove(f);
		}
		for (String id : keep) {
			for (JsonObject f : mine) {
				if (id.equals(s(f, "id"))) {
					db.list("favoriteZhiBos").add(f);
				}
			}
		}
		return ok("保存成功", "");
	}

	// ---------- favourite albums ----------

	private JsonObject favoriteAlbum(String mobileId, String providerCode, String columnId) {
		for (JsonObject f : db.where("favoriteAlbums", "mobileId", mobileId)) {
			if (s(f, "providerCode").equals(providerCode) && s(f, "columnId").equals(columnId)) {
				return f;
			}
		}
		return null;
	}

	boolean isFavoriteAlbum(String mobileId, String providerCode, String columnId) {
		return favoriteAlbum(mobileId, providerCode, columnId) != null;
	}

	private Object addFavoriteAlbum(Req r) {
		if (r.p("mobileId").isEmpty()) {
			return fail("请先登录");
		}
		if (favoriteAlbum(r.p("mobileId"), r.p("providerCode"), r.p("columnId")) == null) {
			JsonObject f = new JsonObject();
			for (String k : new String[] { "mobileId", "providerCode", "columnId", "columnName", "pic" }) {
				f.addProperty(k, r.p(k));
			}
			db.add("favoriteAlbums", "id", f);
		}
		return ok("收藏成功", "");
	}

	private Object cancelFavoriteAlbum(Req r) {
		JsonObject f = favoriteAlbum(r.p("mobileId"), r.p("providerCode"), r.p("columnId"));
		if (f == null) {
			return fail("没有该收藏");
		}
		db.list("favoriteAlbums").remove(f);
		return ok("取消收藏成功", "");
	}

	private Object favoriteAlbums(Req r) {
		return ok(pickAll(db.where("favoriteAlbums", "mobileId", r.p("mobileId")), "id", "providerCode", "columnId",
				"columnName", "pic"));
	}
}
