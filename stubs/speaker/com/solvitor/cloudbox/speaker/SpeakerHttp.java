// Stand-in for the cloud-box WiFi speaker (a device, not available here): its HTTP command port.
package com.solvitor.cloudbox.speaker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Reads a command the way com.solvitor.cloudbox.deviceinfo.DeviceCommand sends it (the path names the command;
 * POST parameters are "key: value" lines of the body, GET parameters and VolumeCommand's are in the query string)
 * and hands it to the {@link Speaker}. Every reply carries a Content-Length; 200 means done, any other status is
 * a failure to the app (400 bad parameters, 404 unknown command or channel, 409 busy, 502 the cloud server failed,
 * 503 powered off, rebooting or not on the LAN).
 */
class SpeakerHttp implements HttpHandler {

	/** A reply: status and body. */
	static class Reply {
		final int status;
		final String body;
		String charset = "UTF-8";

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}

		static Reply ok() {
			return new Reply(200, "");
		}

		static Reply ok(String body) {
			return new Reply(200, body);
		}

		static Reply error(int status, String message) {
			return new Reply(status, message + "\n");
		}
	}

	private final Speaker speaker;

	SpeakerHttp(Speaker speaker) {
		this.speaker = speaker;
	}

	public void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String path = ex.getRequestURI().getPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			Map<String, String> params = query(ex.getRequestURI().getRawQuery());
			params.putAll(body(readAll(ex.getRequestBody())));
			r = command("GET".equalsIgnoreCase(ex.getRequestMethod()), path, params);
		} catch (RuntimeException e) {
			r = Reply.error(500, e.toString());
		}
		byte[] bytes = r.body.getBytes(Charset.forName(r.charset));
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=" + r.charset);
		ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private Reply command(boolean get, String path, Map<String, String> p) {
		if (speaker.refuses(path, p)) {
			return Reply.error(503, "the speaker is off, rebooting or not on this network");
		}
		String cmd = p.get("Command");
		if ("pause".equals(path)) {
			return speaker.pause();
		} else if ("playpause".equals(path)) {
			return speaker.playPause();
		} else if ("volume".equals(path)) {
			return get ? speaker.volumeInfo() : speaker.setVolume(p.get("volume"));
		} else if ("mute".equals(path)) {
			return get ? speaker.muteInfo() : speaker.setMute(p.get("flag"));
		} else if ("".equals(path)) {
			// MuteCommand(boolean) posts to "/" (it never names its command); ScrubCommand() would GET it
			return get ? speaker.scrubInfo() : speaker.setMute(p.get("flag"));
		} else if ("play".equals(path)) {
			return speaker.play(p.get("Content-Location"), p.get("Start-Position"));
		} else if ("play_album".equals(path)) {
			return speaker.playAlbum(p);
		} else if ("playlist".equals(path)) {
			return speaker.playlistCommand(cmd);
		} else if ("scrub".equals(path)) {
			return speaker.scrub(p.get("percentage"));
		} else if ("playback-info".equals(path)) {
			return speaker.playbackInfo();
		} else if ("channels".equals(path)) {
			if ("playat".equals(cmd)) {
				return speaker.playChannel(p.get("channelId"), p.get("itemIndex"), p.get("position"));
			} else if ("channelsync".equals(cmd)) {
				return speaker.syncChannels();
			}
		} else if ("server-info".equals(path)) {
			return get ? speaker.serverInfo() : speaker.setName(p.get("DeviceName"));
		} else if ("power".equals(path)) {
			return speaker.power(cmd);
		} else if ("time_operation".equals(path)) {
			if ("poweroff".equals(cmd)) {
				return speaker.powerOffTimer(p.get("remainingTime"));
			} else if ("listsync".equals(cmd)) {
				return speaker.syncTimedPlays();
			}
		} else if ("fm".equals(path)) {
			return speaker.setFm(p.get("Frequency"));
		} else if ("wifictrl".equals(path)) {
			if (get) {
				return speaker.wifiInfo();
			} else if ("SwitchToClient".equals(cmd)) {
				return speaker.switchToClient(p);
			} else if ("SwitchToAP".equals(cmd)) {
				return speaker.switchToAp();
			} else if ("ConfigAP".equals(cmd)) {
				return speaker.configAp(p);
			}
		} else if ("wifiscan".equals(path)) {
			return speaker.wifiScan();
		} else if ("upgradefirmware".equals(path)) {
			if ("cancel".equals(cmd)) {
				return speaker.cancelUpgrade();
			}
			return speaker.startUpgrade(p.get("firmware-url"));
		} else if ("getupgradeprogress".equals(path)) {
			return speaker.upgradeProgress();
		}
		return Reply.error(404, "unknown command /" + path + (cmd != null ? " " + cmd : ""));
	}

	/** "?k=v&..." (URL-encoded UTF-8). */
	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	/** "\nkey: value\nkey: value\n", each line split on its first ": ", values as sent (not URL-decoded). */
	private static Map<String, String> body(String text) {
		Map<String, String> m = new HashMap<String, String>();
		for (String line : text.split("\n")) {
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			int sep = line.indexOf(": ");
			if (sep > 0) {
				m.put(line.substring(0, sep), line.substring(sep + 2));
			}
		}
		return m;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}
}
