/*
 * Shows one event's web page in a WebView and links it to comments, the home screen and login.
 * LoadFram reads the event's name, id, image, title, time and web path from the Intent, then sets
 * up the WebView, the top bar and the buttons. onResume rebuilds the URL, refreshes the comment
 * count and loads the page. loadurl, the WebView clients and the page-script interface all post to
 * one Handler, which shows or hides the wait dialog, shows the retry panel on error, and opens a
 * login prompt when the page sends "login".
 */
package com.dravovel.hfyt.myevent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.comment.CommentActivity;
import com.dravovel.hfyt.comment.CommentListUtil;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mycloudbox.LoginActivity;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.view.LoginInfoDialog;
import com.dravovel.hfyt.view.SettingTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyEventSummaryActivity extends CActivity implements View.OnClickListener {

	private WebView html;
	private SettingTopView topView;
	private String url;
	private RelativeLayout summary;
	/**
	 * Comment category sent to CommentActivity; getCommentList passes its own literal "2", so
	 * changing this field does not change that request.
	 */
	private String type = "2";
	private TextView summary_num;
	private String commentNum;
	private String name;
	private String eventId;
	private String logoimg;
	private String titleName = "";
	private String time = "";
	private ImageView homePage;
	private String add = "";
	private ImageView backBut;
	private String retStr = "";
	private LinearLayout load_fail_lly;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.myevent_summary_layout);
		name = getIntent().getStringExtra("name");
		commentNum = getIntent().getStringExtra("commentnum");
		logoimg = getIntent().getStringExtra("imgurl");
		eventId = getIntent().getStringExtra("eventid");
		titleName = getIntent().getStringExtra("titleName");
		time = getIntent().getStringExtra("time");
		add = getIntent().getStringExtra("weburl");
		// The page address is the base address plus the "weburl" path. When a user is logged in,
		// "/" and their phone are appended, so path "event/7" becomes "event/7/" followed by the
		// phone. onResume rebuilds it the same way before each load, so a login made elsewhere
		// takes effect on return.
		url = HttpClentLinkNet.BaseAddr + add;
		if (Constants.isLogin && Constants.userMode != null) {
			url = HttpClentLinkNet.BaseAddr + add + "/"
					+ Constants.userMode.getPhone();
		}
		load_fail_lly = (LinearLayout) findViewById(R.id.myevent_summary_load_fail_lly);
		load_fail_lly.setOnClickListener(this);	
		html = (WebView) findViewById(R.id.myevent_summary_html);
		html.requestFocus();
		WebSettings setting = html.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setAllowFileAccess(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setBuiltInZoomControls(false);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		// Exposes InJavaScript to page scripts as "injs"; its callback drives message 3 of the
		// handler.
		html.addJavascriptInterface(new InJavaScript(), "injs");
		html.setWebViewClient(new MyWebViewClient());
		html.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Reaching 100 percent sends message 1, which hides the wait dialog;
				// onPageFinished does not hide it, so this is the only normal path that does.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		topView = (SettingTopView) findViewById(R.id.myevent_summary_topview);
		topView.setTitleStr(titleName);
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onBackClick() {
				MyEventSummaryActivity.this.finish();
			}
		});
		summary = (RelativeLayout) findViewById(R.id.myevent_summary_pinglun);
		summary.setOnClickListener(this);
		summary_num = (TextView) findViewById(R.id.pinglun_num);
		homePage = (ImageView) findViewById(R.id.myevent_summary_main_but);
		homePage.setOnClickListener(this);
		backBut = (ImageView) findViewById(R.id.myevent_summary_back);
		backBut.setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the comment badge and the page reload each time,
		// for example after posting a comment or logging in from the prompt.
		getCommentList();
		url =HttpClentLinkNet.BaseAddr + add;
		if (Constants.isLogin && Constants.userMode != null) {
			url = HttpClentLinkNet.BaseAddr + add+ "/"
					+ Constants.userMode.getPhone();
		}
		loadurl(html, url);
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myevent_summary_back:
			finish();
			break;
		case R.id.myevent_summary_pinglun:
			Intent intent = new Intent();
			intent.setClass(MyEventSummaryActivity.this, CommentActivity.class);
			intent.putExtra("correlateId", eventId);
			intent.putExtra("type", type);
			intent.putExtra("picUrl", logoimg);
			intent.putExtra("songNameStr", name);
			intent.putExtra("time", time);
			startActivity(intent);
			break;
		case R.id.myevent_summary_main_but:
			MobclickAgent.onEvent(this, "user_action_home");
			Intent hi = new Intent();
			hi.setClass(MyEventSummaryActivity.this, MainActivity.class);
			hi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(hi);
			finish();
			break;
		// Retry hides the failure panel and reloads the last built url; loadurl shows the wait
		// dialog again.
		case R.id.myevent_summary_load_fail_lly:
			load_fail_lly.setVisibility(View.GONE);
			loadurl(html, url);
			break;
		default:
			break;
		}
	}

	// 0: show wait dialog, 1: hide it, 2: load failed, 3: callback from page script
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The guard stops repeated loads, such as each link followed inside the page, from
				// stacking dialogs.
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(MyEventSummaryActivity.this,
							"加载中...", -1);
				}
				break;
			case 1:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			case 2:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// The panel stays visible until the user taps it; the page is not reloaded by
				// itself.
				load_fail_lly.setVisibility(View.VISIBLE);
				break;
			case 3:
				// retStr is set by the page-script thread just before this message. Only the exact
				// string "login" opens the prompt; any other value is ignored.
				if ("login".equals(retStr)) {
					final LoginInfoDialog login = new LoginInfoDialog(
							MyEventSummaryActivity.this, "亲，登录后才能报名哦!");
					login.show();
					login.setOnLoginDialogClickListener(new LoginInfoDialog.OnLoginDialogClickListener() {

						@Override
						public void onClickConfirmListener() {
							Intent intent = new Intent(
									MyEventSummaryActivity.this,
									LoginActivity.class);
							// requestCode goes as a plain extra through startActivity, so no
							// result comes back here; the logged-in URL is rebuilt in onResume
							// instead.
							intent.putExtra("requestCode", 1000);
							login.dismiss();
							startActivity(intent);
						}

						@Override
						public void onClickCancel() {
							login.dismiss();
						}
					});
				}
				break;
			}
		}
	};

	/**
	 * Every load on this screen passes through here, including links clicked in the page: message
	 * 0 shows the wait dialog, then the url loads.
	 */
	public void loadurl(final WebView view, final String url) {
		handler.sendEmptyMessage(0);
		view.loadUrl(url);
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		/**
		 * Links clicked in the page open in this same WebView through loadurl; returning true
		 * stops WebView from also loading them itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			loadurl(view, url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any error reported here hides the dialog and shows the retry panel.
			handler.sendEmptyMessage(2);
		}
	}

	final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String data) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					retStr = data;
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * Asks CommentListUtil for this event's comments with category "2". The listener shows the
	 * list size as the badge, so 5 comments show "5"; a null or empty list hides the badge.
	 */
	private void getCommentList() {
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDataListener(new CommentListUtil.CommentDataListener() {
			@Override
			public void setCommentList(List<TopicCommentObject> commentList) {
				if (null != commentList && commentList.size() > 0) {
					summary_num.setVisibility(View.VISIBLE);
					summary_num.setText(commentList.size() + "");
				} else {
					summary_num.setVisibility(View.GONE);
				}
			}
		});
		commentUtil.getCommentList(eventId, "2");
	}
}
