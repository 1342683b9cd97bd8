// Replacement for the HitFM app server (not available): the server's data, in memory. Seeded at start from
// stubs/server/hfyt-data.json ("{host}" in it becomes this server's address) and
// changed by the requests.
package com.dravovel.hfyt.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {

	static final String DATA_FILE = "hfyt-data.json";

	private final String host;
	private final JsonObject root;
	private final Map<String, Req.Upload> uploads = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Long> lastIds = new HashMap<>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	Store(String host) throws IOException {
		this.host = host;
		root = JsonParser.parseString(readData().replace("{host}", host)).getAsJsonObject();
	}

	/** The seed data: system property hfyt.server.data, the class path, or stubs/server/hfyt-data.json. */
	private static String readData() throws IOException {
		String prop = System.getProperty("hfyt.server.data");
		if (prop != null && new File(prop).isFile()) {
			return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
		}
		InputStream in = Store.class.getResourceAsStream("/" + DATA_FILE);
		if (in != null) {
			try {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		}
		List<File> tries = new ArrayList<>();
		tries.add(new File("stubs/server/" + DATA_FILE));
		try {
			// target/classes (or any build folder) -> the project folder above it
			File dir = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
				tries.add(new File(dir, "stubs/server/" + DATA_FILE));
			}
		} catch (URISyntaxException | SecurityException | NullPointerException e) {
			// only the working folder then
		}
		for (File f : tries) {
			if (f.isFile()) {
				return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
		}
		throw new IOException("server data not found: " + tries);
	}

	/** http://127.0.0.1:port */
	public String host() {
		return host;
	}

	/** The stored list of that name (created empty if missing). */
	public synchronized JsonArray list(String name) {
		JsonElement e = root.get(name);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			root.add(name, e);
		}
		return e.getAsJsonArray();
	}

	/** The stored object of that name (created empty if missing). */
	public synchronized JsonObject obj(String name) {
		JsonElement e = root.get(name);
		if (e == null || !e.isJsonObject()) {
			e = new JsonObject();
			root.add(name, e);
		}
		return e.getAsJsonObject();
	}

	/** Items of the list whose key equals value (all when key is null). */
	public synchronized List<JsonObject> where(String list, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (key == null || value.equals(str(o, key))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The first item of the list whose key equals value, or null. */
	public synchronized JsonObject find(String list, String key, String value) {
		List<JsonObject> l = where(list, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds o to the list, with key = a new id (one above the largest number there) unless o has one. */
	public synchronized JsonObject add(String list, String key, JsonObject o) {
		if (key != null && str(o, key).isEmpty()) {
			o.addProperty(key, nextId(list, key));
		}
		list(list).add(o);
		return o;
	}

	/** A new id for the list: one above the largest number it holds or has ever given out. */
	public synchronized String nextId(String list, String key) {
		String counter = list + "/" + key;
		long max = lastIds.containsKey(counter) ? lastIds.get(counter) : 0;
		for (JsonElement e : list(list)) {
			try {
				max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
			} catch (NumberFormatException ex) {
				// not a number id
			}
		}
		lastIds.put(counter, max + 1);
		return String.valueOf(max + 1);
	}

	/** Removes the items of the list whose key equals value; returns how many. */
	public synchronized int remove(String list, String key, String value) {
		JsonArray a = list(list);
		int n = 0;
		for (int i = a.size() - 1; i >= 0; i--) {
			if (value.equals(str(a.get(i).getAsJsonObject(), key))) {
				a.remove(i);
				n++;
			}
		}
		return n;
	}

	/** The string value of o's key ("" when missing or null). */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Stores an uploaded file; returns its address on this server. */
	public synchronized String putUpload(String name, Req.Upload u) {
		uploads.put(name, u);
		return host + "/upload/" + name;
	}

	public synchronized Req.Upload upload(String name) {
		return uploads.get(name);
	}

	/** The verification code last sent to this phone (SMS gateway and find-password), or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	synchronized String newSmsCode(String phone) {
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		smsCodes.put(phone, code);
		return code;
	}

	/** Every request received so far ("METHOD /path {params}"), oldest first. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	void log(Req r) {
		requests.add(r.toString());
	}

	/** yyyy-MM-dd HH:mm:ss of now */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
