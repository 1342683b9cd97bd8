/*
 * Sends one DeviceCommand to the speaker whose IP and port are held in a SoundBoxState, using a
 * new HTTP client with a 3-second connection timeout. The reply is wrapped in a DeviceResponse
 * tagged with the caller's flag. Each call first generates a fresh random session ID, which goes
 * into the session header.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.util.Log;

import com.solvitor.cloudbox.model.SoundBoxState;
import com.solvitor.cloudbox.util.StrUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DeviceControl {

	/**
	 * Overwritten on every sendCommand call, so it holds only the most recent ID.
	 */
	private String sessionId = "-1";
	private static final String TAG = "cloudbox_devicecontrol";

	public DeviceResponse sendCommand(DeviceCommand command, SoundBoxState state, int flag) {

		DeviceResponse responsePacket = null;
		sessionId = sessionIDGen();
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			// 设置http请求
			HttpClient httpclient;
			httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = null;

			// If either the port or the address is empty nothing is sent, but a DeviceResponse is
			// still built around a null response.
			if (StrUtils.isNotEmpty(state.getPort()) && StrUtils.isNotEmpty(state.getIpaddr())) {
				// A port that is not numeric throws NumberFormatException, which the IOException
				// handler below does not catch.
				int port = Integer.valueOf(state.getPort());
				String ipaddr = state.getIpaddr() + ":" + port;
				if (command.requestType.compareTo("POST") == 0) {

					// Passing -1 keeps the notification-port header out of the request.
					HttpPost post = command.postRequest(ipaddr, sessionId, -1);
					response = httpclient.execute(post);
				} else if (command.requestType.compareTo("GET") == 0) {
					HttpGet get = command.getRequest(ipaddr, sessionId, -1);
					response = httpclient.execute(get);
				} else {
					Log.i(TAG, "命令名不确定错误...");
					// An unknown request type returns null before any DeviceResponse is made.
					return responsePacket;
				}
			} else {
				if (StrUtils.isEmpty(state.getPort())) {
					Log.i(TAG, "音箱端口为空...");
				}
				if (StrUtils.isEmpty(state.getIpaddr())) {
					Log.i(TAG, "音箱IP地址为空...");
				}

			}
			responsePacket = new DeviceResponse(response, flag);

		} catch (IOException e) {
			// After a network failure the method returns null.
			Log.i(TAG, "---> AirplayDeviceConnection sendCommand(): 发送命令错误  " + e.toString());
		}

		return responsePacket;
	}

	public String sessionIDGen() {
		Random r = new SecureRandom();

		String s = "";
		// Formats hex groups of 8-4-4-4-12 digits. Each float times 65536 lies in [0, 65536), and
		// the cast to short wraps values of 32768 and above to negatives, which %04x prints as the
		// short's unsigned four digits; %08x likewise prints negative ints as eight digits.
		s += String.format("%08x-%04x-%04x-%04x-%04x%08x", r.nextInt(),
				(short) (r.nextFloat() * 65536), (short) (r.nextFloat() * 65536),
				(short) (r.nextFloat() * 65536), (short) (r.nextFloat() * 65536), r.nextInt());

		return s;

	}
}
