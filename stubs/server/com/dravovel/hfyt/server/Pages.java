// Replacement for the HitFM app server (not available): what is not JSON: the web pages under BaseAddr
// (ip + "/radio": events, news, votes, games, share pages, star-member form) and the help pages, placeholder
// images, short silent MP3 streams, uploaded files and the APK of the newest app version.
package com.dravovel.hfyt.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

class Pages extends Api {

	Pages(Store db) {
		super(db);
	}

	/** Full paths (a route also answers the paths below it). */
	@Override
	void routes(Map<String, Server.Handler> m) {
		m.put("/img", this::image);
		m.put("/stream", this::stream);
		m.put("/upload", this::upload);
		m.put("/download", this::apk);
		m.put("/radio/coampaign_detail", this::event);
		m.put("/radio/coampaign_join", this::joinEvent);
		m.put("/radio/news_detail", this::news);
		m.put("/radio/vote_detail", r -> feedPage(r, "3", "投票"));
		m.put("/radio/game_detail", r -> feedPage(r, "4", "游戏"));
		m.put("/radio/wx_share", r -> sharePage(r, "节目分享"));
		m.put("/radio/wx_song_share", r -> sharePage(r, "歌曲分享"));
		m.put("/radio/addstaruser", this::starMember);
		m.put("/radio", this::webPage);
		m.put("/help", this::webPage);
		m.put("/shop", this::webPage);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
	}

	/** A placeholder PNG (64x64, its colour from the name). */
	private Object image(Req r) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((r.rest.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Server.Raw("image/png", out.toByteArray());
	}

	/**
	 * About one second of silent MPEG-1 layer III (128 kbit/s, 44.1 kHz) for any stream id; for "<id>.m3u8" an HTTP live
	 * stream playlist whose one segment is the stream id.
	 */
	private Object stream(Req r) {
		if (r.rest.endsWith(".m3u8")) {
			String id = r.rest.substring(0, r.rest.length() - ".m3u8".length());
			return new Server.Raw("application/vnd.apple.mpegurl",
					("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\n" + id + "\n").getBytes(StandardCharsets.UTF_8));
		}
		int frame = 417;
		byte[] b = new byte[frame * 38];
		for (int i = 0; i < b.length; i += frame) {
			b[i] = (byte) 0xFF;
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = (byte) 0x90;
			b[i + 3] = (byte) 0x64;
		}
		return new Server.Raw("audio/mpeg", b);
	}

	private Object upload(Req r) {
		Req.Upload u = db.upload(r.rest);
		return u == null ? null : new Server.Raw(u.type, u.bytes);
	}

	/** The APK of the stored newest version (a zip naming its version), or a stored firmware file. */
	private Object apk(Req r) throws IOException {
		for (JsonObject f : objects(db.list("firmware"))) {
			if (s(f, "path").endsWith("/download/" + r.rest)) {
				return new Server.Raw("application/octet-stream", ("firmware " + s(f, "boxModel") + "\nsoftvers=" + s(f, "softNo") + "\n")
						.getBytes(StandardCharsets.UTF_8));
			}
		}
		JsonObject v = db.obj("appVersion");
		if (!s(v, "downUrl").endsWith("/download/" + r.rest)) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(("HitFM " + s(v, "versionNo")).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return new Server.Raw("application/vnd.android.package-archive", out.toByteArray());
	}

	/** coampaign_detail/<id>[/<phone>]: the event, with a sign-up link for a logged-in phone. */
	private Object event(Req r) {
		String[] p = r.rest.split("/");
		JsonObject e = db.find("events", "id", p[0]);
		if (e == null) {
			return null;
		}
		if ("100".equals(s(e, "actType")) && !tokenOk(r.p("token"))) {
			return html(s(e, "title"), "<p>链接已失效，请从客户端重新打开。</p>");
		}
		e.addProperty("pvcount", String.valueOf(num(e, "pvcount") + 1));
		StringBuilder body = new StringBuilder("<h1>" + esc(s(e, "title")) + "</h1>");
		body.append("<p>").append(esc(s(e, "startDate"))).append(" 至 ").append(esc(s(e, "endDate"))).append("，")
				.append(esc(s(e, "sponsor"))).append("</p><div>").append(esc(s(e, "detail"))).append("</div>");
		String phone = p.length > 1 ? p[1] : "";
		if (user(phone) != null) {
			boolean joined = false;
			for (JsonObject j : db.where("eventJoins", "eventId", s(e, "id"))) {
				joined |= phone.equals(s(j, "phone"));
			}
			body.append(joined ? "<p>您已报名</p>" : "<p><a href=\"" + db.host() + "/radio/coampaign_join/" + s(e, "id")
					+ "/" + esc(phone) + "\">我要报名</a></p>");
		}
		return html(s(e, "title"), body.toString());
	}

	/**
	 * The token the app appends to links of outside events (actType "100"): AES/ECB/PKCS5 (the app's key) of
	 * "_" + Base64("yyyy-MM-dd HH:mm" of the moment the link was opened), in hex; good for ten minutes.
	 */
	static boolean tokenOk(String token) {
		try {
			byte[] in = new byte[token.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(token.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("HFYT_token_key16".getBytes(StandardCharsets.UTF_8), "AES"));
			String plain = new String(cipher.doFinal(in), StandardCharsets.UTF_8);
			if (!plain.startsWith("_")) {
				return false;
			}
			String time = new String(Base64.getDecoder().decode(plain.substring(1)), StandardCharsets.UTF_8);
			long then = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
			return Math.abs(System.currentTimeMillis() - then) <= 10 * 60 * 1000L;
		} catch (Exception ex) {
			return false;
		}
	}

	private Object joinEvent(Req r) {
		String[] p = r.rest.split("/");
		JsonObject e = db.find("events", "id", p[0]);
		if (e == null || p.length < 2 || user(p[1]) == null) {
			return null;
		}
		boolean joined = false;
		for (JsonObject j : db.where("eventJoins", "eventId", s(e, "id"))) {
			joined |= p[1].equals(s(j, "phone"));
		}
		if (!joined) {
			JsonObject j = new JsonObject();
			j.addProperty("eventId", s(e, "id"));
			j.addProperty("phone", p[1]);
			j.addProperty("status", "0");
			j.addProperty("applyDate", Store.today());
			db.add("eventJoins", null, j);
		}
		return html(s(e, "title"), "<h1>" + esc(s(e, "title")) + "</h1><p>报名成功</p>");
	}

	private Object news(Req r) {
		JsonObject n = db.find("news", "id", r.rest.split("/")[0]);
		if (n == null) {
			return null;
		}
		return html(s(n, "title"), "<h1>" + esc(s(n, "title")) + "</h1><p>" + esc(s(n, "createTime")) + "</p><img src=\""
				+ esc(s(n, "cover")) + "\"><div>" + esc(s(n, "content")) + "</div>");
	}

	/** vote_detail/<relatId>/<phone>, game_detail/...: the live-feed item of that type. */
	private Object feedPage(Req r, String type, String what) {
		String id = r.rest.split("/")[0];
		for (JsonObject f : db.where("liveFeed", "relatId", id)) {
			if (type.equals(s(f, "type"))) {
				return html(s(f, "title"), "<h1>" + esc(s(f, "title")) + "</h1><p>" + what + "</p><div>"
						+ esc(s(f, "content")) + "</div>");
			}
		}
		return null;
	}

	private Object sharePage(Req r, String what) {
		String name = r.p("musicName", r.p("columnName"));
		String body = "<h1>" + esc(what) + "：" + esc(name) + "</h1>";
		if (!r.p("LogoUrl").isEmpty()) {
			body += "<img src=\"" + esc(r.p("LogoUrl")) + "\">";
		}
		if (!r.p("musicPath").isEmpty()) {
			body += "<audio controls src=\"" + esc(r.p("musicPath")) + "\"></audio>";
		}
		return html(name, body);
	}

	/** The star-member form's post: the phone's user becomes a star member (xvipId). */
	private Object starMember(Req r) {
		JsonObject u = user(r.p("phone"));
		if (u == null) {
			return html("申请星级会员", "<p>请先登录后再申请。</p>");
		}
		if (s(u, "xvipId").isEmpty()) {
			u.addProperty("xvipId", "X" + s(u, "id"));
			for (String k : new String[] { "name", "address" }) {
				if (!r.p(k).isEmpty()) {
					u.addProperty(k, r.p(k));
				}
			}
		}
		return html("申请星级会员", "<p>申请成功，会员号 " + esc(s(u, "xvipId")) + "</p>");
	}

	/** Any other stored page (webPages: path, title, content), e.g. banner links and the help pages. */
	private Object webPage(Req r) {
		String path = r.path;
		for (JsonObject p : objects(db.list("webPages"))) {
			String want = s(p, "path");
			if (path.equals(want) || (path + "/").equals(want) || path.equals(want + "index.html")) {
				return html(s(p, "title"), "<h1>" + esc(s(p, "title")) + "</h1><div>" + esc(s(p, "content")) + "</div>");
			}
		}
		return null;
	}
}
