/*
 * Verifies a password for the current device against the server and, on success, remembers it
 * locally. getInstance creates the shared instance and immediately starts the request. The
 * callback set through setCallback lives in a static field, so it must be in place before the
 * asynchronous reply arrives. Only onSuccess reports; onFailure does not call the callback.
 */
package com.dravovel.hfyt.util;

import android.content.Context;
import android.util.Log;

import com.dravovel.hfyt.http.HttpClentLinkNet;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：校验密码
 * 
 */
public class CheckPassWordUtil {
	private static CheckPwdCallBack callback;
	private static CheckPassWordUtil instance;

	public static CheckPassWordUtil getInstance(Context cxt, String pwd) {
		if (instance == null) {
			instance = new CheckPassWordUtil();
		}
		checkPwsReq(cxt, pwd);
		return instance;
	}

	private static void checkPwsReq(final Context cxt, final String pwd) {
		final String devid = SharePreferenceDataUtil.getSharedStringData(cxt,
				"devid");
		AjaxParams params = new AjaxParams();
		params.put("deviceId", devid);
		params.put("pass", pwd);
		String url = HttpClentLinkNet.getInstants().getCheckActivationPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);

					}

					@Override
					public void onSuccess(Object t) {
						String result = "";
						// A null body leaves result empty; otherwise result is "2" for an
						// unparseable reply, or the server's rt.
						if (t != null) {
							HashMap<String, String> formDataObj = parsePwd(String.valueOf(t));
							result = checkPwsData(cxt, formDataObj, pwd, devid);
						}
						callback.checkPwd(result, pwd);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * Returns null if the text is not JSON or lacks either rt or des, since getString throws for a
	 * missing key.
	 */
	private static HashMap<String, String> parsePwd(String str) {
		HashMap<String, String> valueMap = new HashMap<String, String>();
		JSONObject object;
		try {
			object = new JSONObject(str);
			valueMap.put("rt", object.getString("rt"));
			valueMap.put("des", object.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			valueMap = null;
		}
		return valueMap;
	}

	/**
	 * obj 解析的对象 pwdT 用户输入的密码 devId 设备的id
	 */
	private static String checkPwsData(Context cxt, HashMap<String, String> obj, String pwdT,
			String devId) {
		String rt = "";
		if (obj == null) {
			Log.i("luo111", "收到密码确认...null...");
			rt = "2";
		} else {
			HashMap<String, String> valueMapPwd = obj;
			rt = valueMapPwd.get("rt");
			if ("1".equals(rt)) {
				// On rt "1" a non-empty password is stored under the device id followed by "pwd",
				// for example "D1pwd" for device D1.
				if (!StringUtils.isEmpty(pwdT)) {
					SharePreferenceDataUtil.setSharedStringData(cxt, devId
							+ "pwd", pwdT);
				}
			} else {
				Log.i("luo111", "密码错误");
			}
		}
		return rt;
	}

	public interface CheckPwdCallBack {
		public void checkPwd(String result, String pwd);
	}

	/**
	 * Writes the static field, so the last callback set applies to every pending request.
	 */
	public void setCallback(CheckPwdCallBack callback) {
		CheckPassWordUtil.callback = callback;
	}

}
