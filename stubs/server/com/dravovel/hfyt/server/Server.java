// Replacement for the HitFM app server (not available): an HTTP server on 127.0.0.1 that answers every path
// HttpClentLinkNet builds (ip + "/api/" + name), the web pages under BaseAddr, images, streams and the APK,
// from its own stored data (Store, seeded from hfyt-data.json).
package com.dravovel.hfyt.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Server {

	/** One answer of the server: JSON (JsonElement), HTML (String) or bytes (Raw). */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** Bytes with their content type. */
	static final class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Store store;
	/** path (or path prefix followed by "/") -> handler */
	private final Map<String, Handler> routes = new HashMap<>();

	private Server(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
		Map<String, Handler> api = new HashMap<>();
		AccountApi account = new AccountApi(store);
		account.routes(api);
		new ListenApi(store).routes(api);
		new CatalogApi(store).routes(api);
		new SocialApi(store).routes(api);
		new RecordApi(store).routes(api);
		new MiscApi(store).routes(api);
		for (Map.Entry<String, Handler> e : api.entrySet()) {
			routes.put("/api/" + e.getKey(), e.getValue());
		}
		account.smsRoutes(routes);
		new Pages(store).routes(routes);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
	}

	/** Starts the server on 127.0.0.1:port (0 = a free port). */
	public static Server start(int port) throws IOException {
		Server s = new Server(port);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port */
	public String address() {
		return store.host();
	}

	/** The stored data (tests may read or change it). */
	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Start command: java com.dravovel.hfyt.server.Server [port] (default 8866). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
		Server s = start(port);
		System.out.println("HitFM server replacement on " + s.address());
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			// BaseAddr is ip + "/radio" and some pages are built as BaseAddr + "/radio/...": both reach one page
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			if (path.startsWith("/radio/radio/")) {
				path = path.substring("/radio".length());
			}
			Handler h = routes.get(path);
			String rest = "";
			if (h == null) {
				// longest route that is a prefix of the path followed by "/"
				String key = null;
				for (String k : routes.keySet()) {
					if (path.startsWith(k + "/") && (key == null || k.length() > key.length())) {
						key = k;
					}
				}
				if (key != null) {
					h = routes.get(key);
					rest = path.substring(key.length() + 1);
				}
			}
			if (h == null) {
				send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req req = Req.parse(ex, path, rest);
			Object out;
			synchronized (store) {
				store.log(req);
				out = h.handle(req);
			}
			if (out instanceof JsonElement) {
				send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof Raw) {
				send(ex, 200, ((Raw) out).type, ((Raw) out).bytes);
			} else if (out == null) {
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/html; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			JsonObject err = Api.res("0", "服务器错误：" + e, "");
			send(ex, 500, "application/json; charset=UTF-8", err.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
