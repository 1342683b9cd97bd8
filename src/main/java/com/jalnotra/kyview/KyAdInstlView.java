/*
 * Fetches one interstitial ad from a server and shows it in a dialog over an Activity.
 * Construction records the screen size, builds the request bean and starts a Client thread. That
 * thread posts the request XML to agent1 (agent1test in test mode), parses the reply into adsBean
 * and has createBitmap resolve a local image. It then posts code 0, 1 or 2 through notifyMsg;
 * handlerMsgs maps those same codes to listener callbacks. Next, createInstlDialog builds
 * parentLayout, and showInstl opens the dialog, reports the display to agent2 and locks
 * orientation until cancel; clicks go through handleClick, which opens the link and reports the
 * click.
 */
package com.jalnotra.kyview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotra.KyAdBaseView;
import com.jalnotra.mraid.MRAIDView;
import com.jalnotra.obj.AdsBean;
import com.jalnotra.obj.ApplyAdBean;
import com.jalnotra.obj.RetAdBean;
import com.jalnotra.util.AdViewUtils;
import com.jalnotra.util.InstlView;

import java.io.File;
import java.util.HashMap;

/**
 * Implements OnClickListener so that this same instance receives taps on the dialog's click area.
 */
public class KyAdInstlView extends KyAdBaseView implements OnClickListener{
	private ApplyAdBean applyAdBean = null;
	private String address = null;
	/**
	 * Raw server reply, written by the Client thread and left null when no reply arrives.
	 */
	private String getString = null;
	private String writeString = null;
	/**
	 * Reply with line breaks removed and the escaped ampersand swapped for a placeholder; this is
	 * what readXML parses.
	 */
	private String xmlCp = null;
	private String agent1 = null;
	private String agent2 = null;
	private String agent1test = null;
	private String appId = null;
	/**
	 * Local file path of the ad image, set by createBitmap and read by createInstlDialog for the
	 * bounds decode and the image HTML.
	 */
	private String bitmapPath = null;
	private int textColor;
	private RelativeLayout parentLayout = null;
	ImageView adImage = null;
	TextView adText = null;
	TextView logoText = null;
	private Thread mThread = null;
	private Dialog instlDialog = null;
	private WebView imageWebView = null;
	private Thread mReportThread = null;
	private ClientReportRunnable mClientReport = null;
	private String logo = null;
	/**
	 * Replaced in each constructor by the value from AdViewUtils.getImei.
	 */
	public String keyDev = new String("000000000000000");
	/**
	 * Orientation the Activity requested before the dialog was shown, restored on cancel; -1 until
	 * the first show.
	 */
	private int currentRotation = -1;
	
	/**
	 * initApplyBean runs after calcAdSize because it builds the size string from adWidth and
	 * adHeight. The fetch thread starts last, since it reads applyAdBean and the agent URLs that
	 * initApplyBean sets.
	 */
	public KyAdInstlView(Context context, String _appId, String _address,
			int _serviceId, int _backgroundColor, int _textColor, String _logo, int instlType, boolean _testMode) {
		super(context);
		this.appId = _appId;
		this.address = _address;
		keyDev = AdViewUtils.getImei(context);
		this.textColor = _textColor;
		adSize = instlType;
		calcAdSize();
		initAd(context, _logo);
		logo = _logo;
		initApplyBean(_serviceId, 1, _testMode);
		//启动线程取广告
		mThread = new Thread(new Client());
		mThread.start();
	}

	/**
	 * Same setup as the other constructor, but adSize is fixed at 7 instead of a caller-chosen
	 * type.
	 */
	public KyAdInstlView(Context context, String _appId, String _address,
			int _serviceId, int _backgroundColor, int _textColor, String _logo, boolean _testMode) {
		super(context);
		this.appId = _appId;
		this.address = _address;
		keyDev = AdViewUtils.getImei(context);
		this.textColor = _textColor;
		adSize = 7;
		calcAdSize();
		initAd(context, _logo);
		logo = _logo;
		initApplyBean(_serviceId, 1, _testMode);
		//启动线程取广告
		mThread = new Thread(new Client());
		mThread.start();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 20001:
		case 20005:
		case 20006:
			String mUrl = adsBean.getAdLink();
			if(mUrl != null){
				if(AdViewUtils.checkClickPermission(getContext(), "com.kyview.DownloadService", 4)
						&& AdViewUtils.checkClickPermission(getContext(), "com.kyview.AdviewWebView", 1)){
					if(retAdBean.getSc() == 1){
						createConfirmDialog(getContext(), null, true);
					}
					else{
						handleClick(null, -2, -2, null);
					}
				}
			}
			break;
		default:
			break;
		}
		// Runs for every click, matched id or not, so any tap closes an open dialog and fires its
		// cancel listener.
		if (instlDialog != null && instlDialog.isShowing()) {
			instlDialog.cancel();
		}
	}
	
	/**
	 * Sends the report on a new thread so the caller never waits on the network; mClientReport and
	 * mReportThread hold only the latest report, and a later call replaces them.
	 */
	private void reportServer(ApplyAdBean applyAdBean, AdsBean adsBean, int serverAgent, int impact, int click, String host){
		String displayReport = displayReport(applyAdBean, adsBean, serverAgent, impact, click);
		mClientReport = new ClientReportRunnable(displayReport, host, true);
		mReportThread = new Thread(mClientReport);
		mReportThread.start();
	}
	
	/**
	 * Display and click reports share one builder; they differ only in the flags the callers pass:
	 * display uses (0, 1, 0), click uses (1, 0, 1).
	 */
	private String displayReport(ApplyAdBean applyAdBean, AdsBean adsBean, int serverAgent, int impact, int click){
		return getKyBuffer(applyAdBean, adsBean, serverAgent, impact, click);
	}	
		
	private String clickReport(ApplyAdBean applyAdBean, AdsBean adsBean, int serverAgent, int impact, int click){
		return getKyBuffer(applyAdBean, adsBean, serverAgent, impact, click);
	}
	
	private void clickServer(ApplyAdBean applyAdBean, AdsBean adsBean, int serverAgent, int impact, int click, String host){
		String clickReport = clickReport(applyAdBean, adsBean, serverAgent, impact, click);
		mClientReport = new ClientReportRunnable(clickReport, host, true);
		mReportThread = new Thread(mClientReport);
		mReportThread.start();
	}
	
	/**
	 * Reads the application's display metrics so that screenWidth and screenHeight hold the full
	 * screen size in pixels.
	 */
	private void initAd(Context context, String logo) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * An appId given to the constructor wins; otherwise APP_ID is read from the manifest
	 * meta-data. The result is null if the package lookup fails.
	 */
	private String getSysId(Context context) {
        String resulte = null;
        if (null != appId) {
        	resulte = appId;
        } else {
	        try {
	            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
	                    PackageManager.GET_META_DATA);
	            Bundle bundle = ai.metaData;
	            resulte = bundle.getString("APP_ID");
	        } catch (PackageManager.NameNotFoundException e) {
	        	e.printStackTrace();
	        }
        }
        return resulte;
    }

	@Override
	public void handlerMsgs(Message msg) {
		try {
    		switch(msg.what){
    		case 0:	/** SHOW AD */
    			if(instlAdListener != null){
    				instlAdListener.onReceivedAd(this);
    			}
    			break;
    		case 1:	/** no Ad */
    			// A null reason becomes an empty string so that toString below cannot throw.
    			if(msg.obj == null){
    				msg.obj = "";
    			}
    			if(instlAdListener != null){
    				instlAdListener.onConnectFailed(this, msg.obj.toString());
    			}
    			break;
    		case 2: /** request failed */
    			if(msg.obj == null){
    				msg.obj = "";
    			}
    			if(instlAdListener != null){
    				instlAdListener.onConnectFailed(this, msg.obj.toString());
    			}
    			break;
    		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean initAdLogo(Object object) {
		return false;
	}

	/**
	 * Needs a fetched ad, and for image ads a bitmapPath from createBitmap. Any exception is only
	 * printed, which can leave parentLayout unset for showInstl.
	 */
	public void createInstlDialog(AdsBean adsBean) {
		try {
			final InstlView instlView = new InstlView(getContext(), applyAdBean, adsBean);
			int adWidth = 0, adHeight = 0;
			if (adsBean.getXhtml() != null && adsBean.getXhtml().length() > 0) {
				adWidth = Integer.valueOf(adsBean.getAdHeight());
				adHeight = Integer.valueOf(adsBean.getAdWidth());
			} else {
				// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight from
				// the cached file, without allocating pixels.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(bitmapPath, opts);
				adWidth = Integer.valueOf(opts.outHeight);
				adHeight = Integer.valueOf(opts.outWidth);
			}
			HashMap<String, Integer> instlSizemap = instlView.getLayoutSize(adHeight, adWidth);
			instlView.initLayout(instlSizemap, bitmapPath, true, "", "", adsBean.getAdType(), null, null);
			parentLayout = instlView.getParentLayout();
			// The logo is added to the first child of the parent layout, where addLogo aligns it
			// by view id.
			addLogo((RelativeLayout) parentLayout.getChildAt(0), adsBean);
			final WebView webView = instlView.getWebView();
			LinearLayout clickArea = instlView.getClickAera();
			ImageView closeBtn = instlView.getCloseBtn();
			if (clickArea != null) {
				clickArea.setOnClickListener(this);
			}
			if (closeBtn != null) {
				// Cancelling rather than dismissing fires the dialog's cancel listener, which
				// restores orientation and notifies listeners.
				closeBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != instlDialog && instlDialog.isShowing()) {
							instlDialog.cancel();
						}
					}
				});
			}
		
			// Type 2 needs no extra content, type 4 renders the ad's HTML, and every other type
			// shows the cached image through an HTML template.
			switch (adsBean.getAdType()) {
			case 2:
				break;
			case 4:
				if (adsBean.getXhtml() != null && adsBean.getXhtml().length() > 0) {
					webView.loadData(adsBean.getXhtml(), "text/html; charset=UTF-8", null);
					webView.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View view, android.view.MotionEvent motionEvent) {
							// Only ACTION_UP counts as a click, and returning false lets the
							// WebView go on handling the touch itself.
							if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP) {
								String mUrl = adsBean.getAdLink();
								if (mUrl != null) {
									if (AdViewUtils.checkClickPermission(getContext(), "com.kyview.DownloadService", 4) 
											&& AdViewUtils.checkClickPermission(getContext(), "com.kyview.AdviewWebView", 1)) {
										if (retAdBean.getSc() == 1) {
											createConfirmDialog(getContext(), mUrl, true);
										}
										else{
											handleClick(null, -2, -2, null);
										}
									}
								}
							}
							return false;
						}
					});
				}
				break;
			default:
				if (bitmapPath != null) {
					String html = new String(MRAIDView.ADVIEWHOUSEHTML);
					imageWebView = instlView.getImageView();
					html = html.replace("image_path", bitmapPath.substring(bitmapPath.lastIndexOf("/") + 1, bitmapPath.length()))
							.replace("bitmap_width", "100%").replace("bitmap_height", "100%");
					imageWebView.loadDataWithBaseURL("file://" + bitmapPath.substring(0, bitmapPath.lastIndexOf("/") + 1), html, "text/html", "UTF-8", "");
					imageWebView.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View view, android.view.MotionEvent event) {
							if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
								String mUrl = adsBean.getAdLink();
								if (mUrl != null) {
									if(AdViewUtils.checkClickPermission(getContext(), "com.kyview.DownloadService", 4)
											&& AdViewUtils.checkClickPermission(getContext(), "com.kyview.AdviewWebView", 1)){
										if(retAdBean.getSc() == 1){
											createConfirmDialog(getContext(), mUrl, true);
										}else{
											handleClick(null, -2, -2, null);
										}
									}
								}
							}
							return false;
						}
					});
				}
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean createBitmap(Object object) {
		boolean isSuccess = true;
		try {
			switch (adsBean.getAdType()) {
			case 2:
				if (adsBean.getAdPic() != null && !adsBean.getAdPic().trim().equals("")) {
					String[] bitmaps = adsBean.getAdPic().split(",");
					SharedPreferences sharedPreferences = getContext().getSharedPreferences("sp_bitmap_local", 0);
					bitmapPath = sharedPreferences.getString(bitmaps[0], null);
					if (bitmapPath != null && bitmapPath.length() > 0) {
						File file = new File(bitmapPath);
						if (file.exists()) {
							return true;
						}
					}

					String picUrl = null;
					if (bitmaps[0].startsWith("http")) {
						picUrl = bitmaps[0];
					} else {
						picUrl = adsBean.getGetImageUrl() + bitmaps[0];
					}
					bitmapPath = (String) AdViewUtils.getInputStreamOrPath(getContext(), picUrl, 1);
					if (bitmapPath != null) {
						Editor editor = sharedPreferences.edit();
						editor.putString(bitmaps[0], bitmapPath);
						editor.commit();
						return true;
					}
				}
				// Type 2 reports success even when no picture is listed or the download fails.
				return true;
			case 4:
				// A type 4 ad is usable only when it carries non-empty HTML; no image is fetched.
				if (adsBean.getXhtml() != null && !TextUtils.isEmpty(adsBean.getXhtml())) {
					return true;
				}
				return false;
			default:
				if (adsBean.getAdPic() != null && !adsBean.getAdPic().trim().equals("")) {
					String[] bitmaps = adsBean.getAdPic().split(",");
					SharedPreferences sharedPreferences = getContext().getSharedPreferences("sp_bitmap_local", 0);
					bitmapPath = sharedPreferences.getString(bitmaps[0], null);
					if (bitmapPath != null && bitmapPath.length() > 0) {
						File file = new File(bitmapPath);
						if (file.exists()) {
							return true;
						}
					}
	
					String picUrl = null;
					if (bitmaps[0].startsWith("http")) {
						picUrl = bitmaps[0];
					} else {
						picUrl = adsBean.getGetImageUrl() + bitmaps[0];
					}
					bitmapPath = (String) AdViewUtils.getInputStreamOrPath(getContext(), picUrl, 1);
					if (bitmapPath != null) {
						Editor editor = sharedPreferences.edit();
						editor.putString(bitmaps[0], bitmapPath);
						editor.commit();
						return true;
					}
				}
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the default branch finds no picture, when its download fails, or after an
		// exception; success then depends only on whether bitmapPath is set.
		isSuccess = bitmapPath != null ? true : false;
		return isSuccess;
	}

	/**
	 * Adds the logo text in textColor at size 10, aligned to the bottom-right of view 20001, or of
	 * view 20004 for type 4 ads.
	 */
	private void addLogo(RelativeLayout layout, AdsBean adsBean) {
		TextView logoText = new TextView(getContext());
		RelativeLayout.LayoutParams InstlLogoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		switch(adsBean.getAdType()){
		default:
			InstlLogoParams.addRule(RelativeLayout.ALIGN_BOTTOM, 20001);
			InstlLogoParams.addRule(RelativeLayout.ALIGN_RIGHT, 20001);
			break;
		case 4:
			InstlLogoParams.addRule(RelativeLayout.ALIGN_RIGHT, 20004);
			InstlLogoParams.addRule(RelativeLayout.ALIGN_BOTTOM, 20004);
			break;
		}
		logoText.setTextColor(textColor);
		logoText.setTextSize(10);
		logoText.setText(logo);
		layout.addView(logoText, InstlLogoParams);
	}
	
	/**
	 * Calling this while the dialog is showing cancels it and returns false, so it never stacks a
	 * second dialog. The context must be an Activity, because the listeners cast it; a null
	 * context falls back to this view's own context.
	 */
	public boolean showInstl(Context context) {
		boolean flag = false;
		if (null == context) {
			context = getContext();
		}
		try {
			if (instlDialog != null && instlDialog.isShowing()) {
				instlDialog.cancel();
			} else {
				instlDialog = new AlertDialog.Builder(context).create();
				// With both cancel options off, the back key and outside touches cannot close the
				// dialog, so only the close button or a click closes it.
				instlDialog.setCancelable(false);
				instlDialog.setCanceledOnTouchOutside(false);
				final Context context1 = context;
				instlDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						((Activity) context1).setRequestedOrientation(currentRotation);
						if (null != instlAdListener) {
							instlAdListener.onAdClose(KyAdInstlView.this);
						}
						if (null != onAdInstlListener) {
							onAdInstlListener.onAdClosedAd(KyAdInstlView.this);
							// Cleared after use so that the close callback fires at most once and
							// the listener is not kept.
							onAdInstlListener = null;
						}
					}
				});
				instlDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					public void onShow(DialogInterface dialog) {
						reportServer(applyAdBean, adsBean, 0, 1, 0, agent2);
						if (onAdInstlListener != null) {
							onAdInstlListener.onAdDisplayed(KyAdInstlView.this);
						}
						// Saves the current requested orientation, then locks the Activity to its
						// present rotation, so the ad does not rotate while shown; ROTATION_90,
						// for example, becomes SCREEN_ORIENTATION_LANDSCAPE.
						currentRotation = ((Activity) context1).getRequestedOrientation();
						switch (((Activity) context1).getWindowManager().getDefaultDisplay().getRotation()) {
						case Surface.ROTATION_0:
							((Activity) context1).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							break;
						case Surface.ROTATION_90:
							((Activity) context1).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							break;
						case Surface.ROTATION_180:
							((Activity) context1).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
							break;
						case Surface.ROTATION_270:
							((Activity) context1).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							break;
						default:
							break;
						}
						
					}
				});
				instlDialog.show();
				// The content is set after show() because an AlertDialog installs its own layout
				// when first shown, which would replace a view set earlier.
				instlDialog.setContentView(parentLayout);
				flag = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
			flag = false;
			instlDialog.cancel();
		}
		return flag;
	}
	
	/**
	 * The view must be a RelativeLayout, or the cast throws ClassCastException.
	 */
	public void setDialogView(View view) {
		parentLayout = (RelativeLayout)view;
	}
	
	/**
	 * Null until createInstlDialog or setDialogView has set the layout.
	 */
	public View getDialogView() {
		return parentLayout;
	}
	
	/**
	 * The token is computed once appId, system, sdkType, size, sex and serviceId are set, and
	 * before uuid, resolution and test mode. With adWidth 320 and adHeight 50, the size string is
	 * "320x50".
	 */
	public void initApplyBean(int serviceId, int sdkType, boolean _testMode) {
		applyAdBean = new ApplyAdBean();
		String sysId = getSysId(getContext());
		applyAdBean.setAppId(sysId);
		applyAdBean.setSystem(0);
		applyAdBean.setSdkType(sdkType);
		applyAdBean.setAdSize(adWidth + "x" + adHeight);
		applyAdBean.setSex(0);
		applyAdBean.setServiceId(serviceId);
		applyAdBean.setToken(makeRequestToken(applyAdBean));
		applyAdBean.setUuid(AdViewUtils.getImei(getContext()));
		int[] w_h = AdViewUtils.getWidthAndHeight(getContext(), true);
		applyAdBean.setResolution(w_h[0]+"x"+w_h[1]);
		if (_testMode) {
			applyAdBean.setTestMode(1);
		}
		else {
			applyAdBean.setTestMode(0);
		}
		// agent1 receives the ad request, agent1test replaces it in test mode, and agent2 receives
		// display and click reports.
		agent1 = new String("http://" + address + "/nusoap/nusoap_agent1.php");
		agent2 = new String("http://" + address + "/nusoap/nusoap_agent2.php");
		agent1test = new String("http://" + address
				+ "/nusoap/nusoap_agent1_test.php");
	}
	
	/**
	 * Runs off the UI thread and leaves its results in the shared fields writeString, getString,
	 * xmlCp, adsBean and retAdBean, which later UI-thread calls read.
	 */
	public class Client implements Runnable {

		public void run() {
			writeString = writeApplyAdXml(applyAdBean);
			if (writeString != null) {
				if (applyAdBean.getTestMode() == 1) {
					getString = kyPostResponse(agent1test, writeString);
				} else {
					getString = kyPostResponse(agent1, writeString);
				}
			}
			if (getString != null) {

				// Strips newlines and carriage returns before parsing. The escaped ampersand is
				// swapped for a placeholder so that readXML receives it as plain text.
				String xml = getString.replaceAll("\\n", "");
				xmlCp = xml.replaceAll("\\r", "");
				xmlCp = xmlCp.replace("&amp;", "#$amp;");// 转换转义字符"&amp;"
				retAdBean = new RetAdBean();
				if (xmlCp != null) {
					adsBean = readXML(xmlCp);
					if (adsBean != null) {
						// Ad types 1 and 2 in the reply are exchanged, so a reply of type 1 takes
						// the case 2 branches in createBitmap and createInstlDialog.
						if (adsBean.getAdType() == 1) {
							adsBean.setAdType(2);
						} else if (adsBean.getAdType() == 2) {
							adsBean.setAdType(1);
						}
					}
				} else {
					adsBean = null;
				}
				if (adsBean != null) {
					// An ad whose image or HTML cannot be resolved is reported as a failure with
					// code 1 rather than shown.
					if (!createBitmap(adsBean)) {
						notifyMsg(1, "BITMAP IS NULL");
						return;
					}
					retAdBean.setServerAgent(1);
					retAdBean.setAgt(1);
					notifyMsg(0, "OK");
				} else if (xmlCp != null) {
					notifyMsg(1, "XMLCP IS NULL");
				}
			} else {
				// Code 2 also results when writeApplyAdXml returns null, because no request is
				// sent in that case.
				notifyMsg(2, "RESULT IS NULL");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void handleClick(MotionEvent event, int sCenterX, int sCenterY, String clickAddress) {
		if (clickAddress == null || clickAddress.length() == 0) {
			clickAddress = adsBean.getAdLink();
		}
		AdViewUtils.openWebBrowser(getContext(), clickAddress);
		clickServer(applyAdBean, adsBean, 1, 0, 1, agent2);
		if (instlAdListener!= null) {
			instlAdListener.onAdClicked(this);
		}
	}
}
