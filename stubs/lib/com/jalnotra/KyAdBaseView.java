/*
 * Replacement for the jalnotra ad SDK's KyAdBaseView (the SDK is not served): the base of the SDK's ad views.
 * It builds the ad request and its reports and hands messages to the main thread; there is no ad service
 * here, so a request gets no answer (kyPostResponse gives null) and no ad is ever read.
 */
package com.jalnotra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnotra.interfaces.OnAdViewListener;
import com.jalnotra.obj.AdsBean;
import com.jalnotra.obj.ApplyAdBean;
import com.jalnotra.obj.RetAdBean;

public abstract class KyAdBaseView extends RelativeLayout {

	/** Told what became of an interstitial ad. */
	public interface InstlAdListener {
		void onReceivedAd(View view);

		void onConnectFailed(View view, String msg);

		void onAdClose(View view);

		void onAdClicked(View view);
	}

	protected int adSize;
	protected int adWidth;
	protected int adHeight;
	protected int screenWidth;
	protected int screenHeight;
	protected AdsBean adsBean;
	protected RetAdBean retAdBean;
	protected InstlAdListener instlAdListener;
	protected OnAdViewListener onAdInstlListener;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handlerMsgs(msg);
		}
	};

	public KyAdBaseView(Context context) {
		super(context);
	}

	public abstract void handlerMsgs(Message msg);

	protected abstract boolean initAdLogo(Object object);

	protected abstract boolean createBitmap(Object object);

	protected abstract void handleClick(MotionEvent event, int x, int y, String clickAddress);

	/** An interstitial (of any size kind) is asked for at the screen's size. */
	protected void calcAdSize() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		adWidth = dm.widthPixels;
		adHeight = dm.heightPixels;
	}

	/** Asks before the ad's link is opened. */
	protected void createConfirmDialog(Context context, final String url, boolean click) {
		new AlertDialog.Builder(context).setMessage("是否打开广告链接？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleClick(null, -2, -2, url);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** A display or click report on the ad. */
	protected String getKyBuffer(ApplyAdBean applyAdBean, AdsBean adsBean, int server, int impact, int click) {
		return "link=" + adsBean.getAdLink() + "&server=" + server + "&display=" + impact + "&click=" + click
				+ "&test=" + applyAdBean.getTestMode();
	}

	/** The request's token: the time it is made. */
	protected String makeRequestToken(ApplyAdBean applyAdBean) {
		return String.valueOf(System.currentTimeMillis());
	}

	protected String writeApplyAdXml(ApplyAdBean applyAdBean) {
		return applyAdBean.toString();
	}

	/** There is no ad service here: nothing is sent and there is no answer. */
	protected String kyPostResponse(String url, String content) {
		return null;
	}

	/** No answer ever comes, so no ad is read. */
	protected AdsBean readXML(String xml) {
		return null;
	}

	/** Hands a message to handlerMsgs on the main thread. */
	protected void notifyMsg(int what, String msg) {
		handler.obtainMessage(what, msg).sendToTarget();
	}
}
