/*
 * Requests the live program schedule for a program id over HTTP. It parses the JSON reply into
 * PlayBillMode objects and passes them to the registered listener. Every outcome closes the shared
 * wait dialog if it is showing, whether that is success, bad data, an exception or a network
 * failure. A listener must be set before the reply arrives, because onSuccess calls it directly.
 */
package com.dravovel.hfyt.playpage;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class PlayBillUtil {
	private PlayBillListener playBillListener;

	public void getPlaybillList(String programId) {
		String url = HttpClentLinkNet.getInstants().getLiveProgramList(programId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						List<PlayBillMode> livePlayBill = new ArrayList<PlayBillMode>();
						if ((t != null) && (StringUtils.isNotEmpty(t.toString()))) {
							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);
								// The list is delivered only when "rt" is "1". It is read from
								// "con" as a JSON array string. For any other value the listener
								// is not called.
								if (cp.getString("rt").equals("1")) {
									String jsonStr = cp.getString("con");
									List<PlayBillMode> playbillList = new Gson().fromJson(jsonStr, new TypeToken<List<PlayBillMode>>(){}.getType());
									// Gson returns null for a JSON null, so the listener then gets
									// an empty list.
									if (playbillList != null) {
										livePlayBill.addAll(playbillList);
									}
									playBillListener.setLiveProgram(livePlayBill);
								}
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							} catch (Exception e) {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						} else {
							// An empty or null body is logged, and the listener is not called.
							Log.i("dev_tag", "收藏返回：t== " + t);
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public PlayBillListener getPlayBillListener() {
		return playBillListener;
	}

	public void setPlayBillListener(PlayBillListener playBillListener) {
		this.playBillListener = playBillListener;
	}

	/**
	 * Gets the parsed schedule, which may be empty.
	 */
	public interface PlayBillListener {
		public void setLiveProgram(List<PlayBillMode> livePrograms);
	}

}
