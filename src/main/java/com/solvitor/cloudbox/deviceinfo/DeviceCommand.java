/*
 * Base for HTTP commands sent to a speaker: a subclass sets requestType, command, contentType and
 * parameterInHeader and calls addParameter, then a caller asks for an HttpGet or HttpPost aimed at
 * an address. GET requests always carry the parameters URL-encoded in the query string. POST
 * requests put them in the query only when parameterInHeader is true, and otherwise write them
 * into the body as "name: value" lines. constructCommand builds raw HTTP/1.1 request text from the
 * same parameters instead, and getRequest and postRequest each return null when requestType names
 * the other method.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

@SuppressWarnings("deprecation")
public abstract class DeviceCommand {

	/**
	 * Output order follows HashMap iteration rather than insertion order, and adding a name twice
	 * keeps only the last value.
	 */
	private Map<String, String> parameterMap = new HashMap<String, String>();
	/** 请求类型 **/
	public String requestType = "POST";
	/** 设备命令字符串 **/
	public String command = "";
	/** 参数是否包含在head中 **/
	protected boolean parameterInHeader = false;
	/** ContentType **/
	public String contentType = null;

	private static final String TAG = "cloudbox_devicecommand";

	/** 发送端口名称 */
	public static final String notficationServerPortName = "X-Linker-Notification-Port";
	public static final String sessionIDName = "X-Linker-Session-ID";
	public static final String contentTypeName = "Content-Type";

	protected void addParameter(String name, Object value) {
		// value must be non-null, because toString() is called on it immediately.
		parameterMap.put(name, value.toString());
	}

	private String constructCommandParameter() {
		String ret = "";

		// An empty map yields an empty string, so no '?' is appended to the URL.
		if (parameterMap.keySet().size() != 0)
			ret += "?";

		for (String key : parameterMap.keySet()) {

			try {
				// ret starts as "?" with length 1, so "&" is inserted only from the second pair
				// on; for example, {a=1, b="x y"} gives "?a=1&b=x+y", in HashMap order.
				if (ret.length() > 1)
					ret += "&";
				ret += key + "=" + URLEncoder.encode(parameterMap.get(key), "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "DeviceCommand error constructCommandParameter() ： " + e.toString());
				// On an encoding failure the text built so far is discarded and the loop continues
				// with the next key.
				ret = "";
			}
		}

		return ret;
	}

	protected String constructCommand(String command, String payloadString) {
		String extraParameter = constructCommandParameter();
		// Content-Length is payloadString.length(), a char count. For example, POST, command
		// "play", no parameters and payload "abc" give "POST /play HTTP/1.1", "Content-Length: 3"
		// and the User-Agent line.
		String ret = String.format("%s /%s%s HTTP/1.1\n" + "Content-Length: %d\n"
				+ "User-Agent: MediaControl/1.0\n", requestType, command, extraParameter,
				payloadString != null ? payloadString.length() : 0);
		Log.i("zhjh", ret);
		// The blank line that separates the headers from the body is added only when there is a
		// payload.
		if (payloadString != null && payloadString.length() != 0) {
			ret = ret + "\n" + payloadString;
		}
		return ret;
	}

	public abstract String getCommandString();

	public HttpGet getRequest(String ipAddr, String session_id, int port) {
		HttpGet httpget = null;
		// Only a GET command produces a request here, so callers must call the method that matches
		// requestType.
		if (requestType.compareTo("GET") != 0) {
			return null;
		}

		// ipAddr may carry ":port", as DeviceControl passes it.
		String url = "http://" + ipAddr + "/" + command + constructCommandParameter();

		httpget = new HttpGet(url);
		httpget.addHeader(sessionIDName, session_id);
		// A port of zero or below leaves out the notification-port header; DeviceControl passes
		// -1.
		if (port > 0) {
			httpget.addHeader(notficationServerPortName, String.valueOf(port));
		}

		// 增加ContentType
		if (contentType != null) {
			httpget.addHeader(contentTypeName, contentType);
		}

		return httpget;
	}

	public HttpPost postRequest(String ipAddr, String session_id, int port) {

		HttpPost httppost = null;
		if (requestType.compareTo("POST") != 0) {
			return null;
		}
		String url = "http://" + ipAddr + "/" + command;
		if (parameterInHeader) {
			url += constructCommandParameter();
		}
		httppost = new HttpPost(url);
		httppost.addHeader(sessionIDName, session_id);
		if (port > 0) {
			httppost.addHeader(notficationServerPortName, String.valueOf(port));
		}

		// 增加ContentType
		if (contentType != null) {
			httppost.addHeader(contentTypeName, contentType);
		}

		if (parameterInHeader == false) {
			StringEntity strEntity;
			List<NameValuePair> nameValuePairs = null;

			int size = parameterMap.keySet().size();
			String entry = "\n";
			if (size > 0) {
				// The list is never filled; whether it is non-null is what decides below if a body
				// is attached, so a POST with no parameters gets no entity.
				nameValuePairs = new ArrayList<NameValuePair>(size);
				for (String key : parameterMap.keySet()) {
					// Values go into the body raw and unencoded, after a leading newline; for
					// example, {vol=5} gives the body "\nvol: 5\n".
					entry += key + ": " + parameterMap.get(key) + "\n";
				}
			}
			Log.i(TAG, "--->post请求参数 : " + entry);
			if (nameValuePairs != null) {
				try {
					strEntity = new StringEntity(entry, "UTF-8");
					httppost.setEntity(strEntity);
				} catch (java.nio.charset.UnsupportedCharsetException e) {
					Log.e(TAG, "DeviceCommand error postRequest() : " + e.toString());
					e.printStackTrace();
					// When the charset is rejected the method returns null instead of a request
					// without a body.
					httppost = null;
				}
			}
		}

		return httppost;
	}

}
