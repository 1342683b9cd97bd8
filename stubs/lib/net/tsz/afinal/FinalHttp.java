// Replacement for afinal's net.tsz.afinal.FinalHttp: GET, form/multipart POST and file download with
// HttpURLConnection on a background thread, callbacks on the main looper (the library is not served).
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import android.os.Handler;
import android.os.Looper;

public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});
	private static Handler mainHandler;

	private int timeout = 15000;

	public FinalHttp() {
	}

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		start(url, null, false, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		start(url, params, true, null, callBack);
	}

	/** Downloads url into the file target; onSuccess gets the File. */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		start(url, null, false, target, callBack);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void start(final String url, final AjaxParams params, final boolean post, final String target,
			AjaxCallBack<? extends Object> cb) {
		final AjaxCallBack callBack = cb;
		if (callBack != null) {
			deliver(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				int status = 0;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					if (post) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						writeBody(conn, params);
					}
					status = conn.getResponseCode();
					if (status < 200 || status > 299) {
						InputStream err = conn.getErrorStream();
						String msg = err == null ? conn.getResponseMessage() : new String(readAll(err, -1, null), "UTF-8");
						failure(callBack, new IOException("HTTP " + status + " " + url), status, msg);
						return;
					}
					long length = conn.getContentLengthLong();
					final Object result;
					if (target != null) {
						File file = new File(target);
						if (file.getParentFile() != null) {
							file.getParentFile().mkdirs();
						}
						OutputStream out = new FileOutputStream(file);
						try {
							copy(conn.getInputStream(), out, length, callBack);
						} finally {
							out.close();
						}
						result = file;
					} else {
						result = new String(readAll(conn.getInputStream(), length, callBack), charset(conn));
					}
					if (callBack != null) {
						deliver(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(result);
							}
						});
					}
				} catch (Exception e) {
					failure(callBack, e, status, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
		if (params == null || !params.hasFiles()) {
			byte[] body = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		String boundary = "----FinalHttp" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> e : params.urlParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write(e.getValue().getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, AjaxParams.FileWrapper> e : params.fileParams().entrySet()) {
			String name = e.getValue().fileName;
			String type = name == null ? null : URLConnection.guessContentTypeFromName(name);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + name + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = e.getValue().inputStream;
			try {
				copy(in, out, -1, null);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String charset(HttpURLConnection conn) {
		String type = conn.getContentType();
		if (type != null) {
			int i = type.toLowerCase().indexOf("charset=");
			if (i >= 0) {
				return type.substring(i + 8).replace("\"", "").split(";")[0].trim();
			}
		}
		return "UTF-8";
	}

	private static byte[] readAll(InputStream in, long length, AjaxCallBack<?> callBack) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out, length, callBack);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** Copies in to out; reports progress to callBack (if any) at most every getRate() ms and at the end. */
	@SuppressWarnings("rawtypes")
	private static void copy(InputStream in, OutputStream out, final long length, final AjaxCallBack callBack)
			throws IOException {
		byte[] buf = new byte[8192];
		long current = 0;
		long last = System.currentTimeMillis();
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			current += n;
			if (callBack != null && callBack.isProgress()
					&& System.currentTimeMillis() - last >= callBack.getRate()) {
				last = System.currentTimeMillis();
				loading(callBack, length, current);
			}
		}
		if (callBack != null && callBack.isProgress()) {
			loading(callBack, length, current);
		}
	}

	@SuppressWarnings("rawtypes")
	private static void loading(final AjaxCallBack callBack, final long count, final long current) {
		deliver(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	@SuppressWarnings("rawtypes")
	private static void failure(final AjaxCallBack callBack, final Throwable t, final int errorNo, final String msg) {
		if (callBack == null) {
			return;
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}

	private static synchronized void deliver(Runnable r) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(r);
	}
}
