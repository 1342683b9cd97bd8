package com.dravovel.hfyt.localhttpserver;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.dravovel.hfyt.util.NetWorkUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * 本地音乐文件服务：在 NetWorkUtil.LOCAL_SERVER_PORT 端口上用 HTTP 提供手机存储里的歌曲，音箱从
 * NetWorkUtil.getLocalServerUrl() + 文件路径 取本地歌曲播放（路径里 /sdcard/ 表示外部存储根目录，支持 Range 续传/拖动）
 */
public class WebService extends Service {

	private static final String TAG = "WebService";

	private ServerSocket serverSocket;
	private Thread acceptThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startServer();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopServer();
		super.onDestroy();
	}

	private synchronized void startServer() {
		if (serverSocket != null) {
			return;
		}
		try {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(NetWorkUtil.LOCAL_SERVER_PORT));
		} catch (IOException e) {
			Log.e(TAG, "本地服务启动失败: " + e.getMessage());
			serverSocket = null;
			return;
		}
		UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
		mapper.register("*", new FileHandler());
		final HttpService httpService = new HttpService(HttpProcessorBuilder.create().add(new ResponseDate())
				.add(new ResponseServer("HFYT")).add(new ResponseContent()).add(new ResponseConnControl()).build(),
				mapper);
		final ServerSocket socket = serverSocket;
		acceptThread = new Thread("WebService") {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						Socket s = socket.accept();
						DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8 * 1024);
						conn.bind(s);
						WorkerThread worker = new WorkerThread(httpService, conn);
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						// 服务关闭
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	private synchronized void stopServer() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				// 已关闭
			}
			serverSocket = null;
		}
	}

	/** 请求路径对应的文件：/sdcard/… 为外部存储根目录下，其余为手机上的绝对路径；只给外部存储里的文件 */
	static File fileOf(String uri) throws IOException {
		String path = uri;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		File root = Environment.getExternalStorageDirectory();
		File file = path.startsWith("/sdcard/") ? new File(root, path.substring("/sdcard/".length())) : new File(path);
		String canonical = file.getCanonicalPath();
		if (canonical.startsWith(root.getCanonicalPath() + "/") || canonical.startsWith("/storage/")) {
			return file;
		}
		return null;
	}

	private static class FileHandler implements HttpRequestHandler {

		@Override
		public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException,
				IOException {
			String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
			if (!method.equals("GET") && !method.equals("HEAD")) {
				response.setStatusCode(HttpStatus.SC_METHOD_NOT_ALLOWED);
				return;
			}
			File file = fileOf(request.getRequestLine().getUri());
			if (file == null || !file.isFile() || !file.canRead()) {
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);
				response.setEntity(new StringEntity("Not Found", ContentType.TEXT_PLAIN));
				return;
			}
			long length = file.length();
			long start = 0;
			long end = length - 1;
			Header range = request.getFirstHeader("Range");
			boolean partial = false;
			if (range != null && range.getValue().startsWith("bytes=")) {
				String[] se = range.getValue().substring(6).split(",")[0].trim().split("-", -1);
				try {
					if (se[0].length() == 0) {
						start = Math.max(0, length - Long.parseLong(se[1]));
					} else {
						start = Long.parseLong(se[0]);
						if (se.length > 1 && se[1].length() > 0) {
							end = Math.min(end, Long.parseLong(se[1]));
						}
					}
					partial = true;
				} catch (NumberFormatException e) {
					partial = false;
				}
				if (partial && (start > end || start >= length)) {
					response.setStatusCode(HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
					response.setHeader("Content-Range", "bytes */" + length);
					return;
				}
			}
			String mime = URLConnection.guessContentTypeFromName(file.getName());
			if (mime == null) {
				mime = "audio/mpeg";
			}
			response.setHeader("Accept-Ranges", "bytes");
			if (partial) {
				response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
				response.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
			} else {
				response.setStatusCode(HttpStatus.SC_OK);
			}
			if (method.equals("HEAD")) {
				response.setEntity(new InputStreamEntity(new ByteArrayInputStream(new byte[0]), end - start + 1,
						ContentType.create(mime)));
				return;
			}
			InputStream in = new FileInputStream(file);
			long skipped = 0;
			while (skipped < start) {
				long n = in.skip(start - skipped);
				if (n <= 0) {
					break;
				}
				skipped += n;
			}
			response.setEntity(new InputStreamEntity(in, end - start + 1, ContentType.create(mime)));
		}
	}
}
