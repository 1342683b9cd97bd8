// Replacement for the HitFM app server (not available): one request, with its query, form and multipart
// parameters (text) and uploaded files.
package com.dravovel.hfyt.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public final class Req {

	/** An uploaded file: its name as sent and its bytes. */
	public static final class Upload {
		public final String fileName;
		public final String type;
		public final byte[] bytes;

		Upload(String fileName, String type, byte[] bytes) {
			this.fileName = fileName;
			this.type = type;
			this.bytes = bytes;
		}
	}

	public final String method;
	public final String path;
	/** the part of the path after the route (e.g. "devid/5010/123" of CancelPingDaoPath/devid/5010/123) */
	public final String rest;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, Upload> files = new LinkedHashMap<>();

	Req(String method, String path, String rest) {
		this.method = method;
		this.path = path;
		this.rest = rest;
	}

	static Req parse(HttpExchange ex, String path, String rest) throws IOException {
		Req r = new Req(ex.getRequestMethod(), path, rest);
		r.form(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				r.multipart(body, type);
			} else {
				r.form(new String(body, StandardCharsets.UTF_8));
			}
		}
		return r;
	}

	/** The parameter, or "" when it was not sent. */
	public String p(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** The parameter, or def when it was not sent or is empty. */
	public String p(String key, String def) {
		String v = params.get(key);
		return v == null || v.isEmpty() ? def : v;
	}

	public int i(String key, int def) {
		try {
			return Integer.parseInt(p(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean has(String key) {
		return params.containsKey(key);
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String type) {
		String boundary = null;
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the boundary
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = headerValue(head, "name");
			String fileName = headerValue(head, "filename");
			if (name != null) {
				if (fileName != null) {
					String ct = "application/octet-stream";
					for (String line : head.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-type:")) {
							ct = line.substring(13).trim();
						}
					}
					files.put(name, new Upload(fileName, ct, data));
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String head, String key) {
		String k = " " + key + "=\"";
		int i = head.indexOf(k);
		if (i < 0) {
			k = ";" + key + "=\"";
			i = head.indexOf(k);
		}
		if (i < 0) {
			return null;
		}
		int end = head.indexOf('"', i + k.length());
		return end < 0 ? null : head.substring(i + k.length(), end);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
	}
}
