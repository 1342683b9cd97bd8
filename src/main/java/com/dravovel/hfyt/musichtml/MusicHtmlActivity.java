package com.dravovel.hfyt.musichtml;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.playpage.PlayWxShareUtil;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 应用内网页：标题、返回，右上角菜单里有评论、分享、刷新
 *
 * 参数：htmlurl 网址，htmltitle 标题，type 内容类型（1 图文，2 活动，3 启动广告，11 星会员商品；也是评论类型），
 * eventid 评论对象 id（空时不显示评论），imgurl 分享和评论用的图片，time 评论页显示的时间，columnNames 分享描述，
 * is_XVip "1" 为申请星级会员页（返回后刷新“我的”），version 与 setIsLoginSuc 随启动广告（type 3）传来，关闭时带给首页
 */
public class MusicHtmlActivity extends CActivity implements View.OnClickListener {

	private WebView webView;
	private TextView pinglun_num;
	private ImageView musichtml_progress;
	private AnimationDrawable rocketAnimation;
	private RelativeLayout imag_bg;
	private LinearLayout load_fail_lly;

	private String url, htmltitle, type, eventid, imgurl, time, columnNames;
	private boolean bLoadFailed = false;
	private boolean bClosed = false;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.musichtml);
		Intent intent = getIntent();
		url = nz(intent.getStringExtra("htmlurl"));
		htmltitle = nz(intent.getStringExtra("htmltitle"));
		type = nz(intent.getStringExtra("type"));
		eventid = nz(intent.getStringExtra("eventid"));
		imgurl = nz(intent.getStringExtra("imgurl"));
		time = intent.getStringExtra("time");
		if (StringUtils.isEmpty(time)) {
			time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
		columnNames = nz(intent.getStringExtra("columnNames"));
		if ("1".equals(intent.getStringExtra("is_XVip"))) {
			Constants.refresh_mycloub = true;
		}

		((TextView) findViewById(R.id.htmltitle)).setText(htmltitle);
		findViewById(R.id.musichtml_back_html).setOnClickListener(this);
		findViewById(R.id.functions).setOnClickListener(this);
		findViewById(R.id.share_html).setOnClickListener(this);
		findViewById(R.id.refresh_html).setOnClickListener(this);
		View comment = findViewById(R.id.comment_html);
		comment.setOnClickListener(this);
		pinglun_num = (TextView) findViewById(R.id.pinglun_num);
		if (StringUtils.isEmpty(eventid)) {
			comment.setVisibility(View.GONE);
			pinglun_num.setVisibility(View.GONE);
		}
		imag_bg = (RelativeLayout) findViewById(R.id.imag_bg);
		imag_bg.setVisibility(View.GONE);
		load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		load_fail_lly.setVisibility(View.GONE);
		musichtml_progress = (ImageView) findViewById(R.id.musichtml_progress);
		musichtml_progress.setBackgroundResource(R.drawable.hitfm_animation);
		Drawable progress = musichtml_progress.getBackground();
		if (progress instanceof AnimationDrawable) {
			rocketAnimation = (AnimationDrawable) progress;
		}

		webView = (WebView) findViewById(R.id.html);
		WebSettings setting = webView.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setDatabaseEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.addJavascriptInterface(new InJavaScript(), "injs");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				return false;// 在本页打开，不调起浏览器
			}

			@Override
			public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
				handler.sendEmptyMessage(83);
				super.onPageStarted(view, pageUrl, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				handler.sendEmptyMessage(84);
				super.onPageFinished(view, pageUrl);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				bLoadFailed = true;
				handler.sendEmptyMessage(85);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					handler.sendEmptyMessage(84);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		loadurl();
		// 流量日志
		AppTracker.trackerBehaviorMessage(this, AppTracker.ActionType.READ, htmltitle, url, "", "", "", "", "",
				AppTracker.WEB_TYPE, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCommentNum();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.musichtml_back_html:
			goBack();
			break;
		case R.id.functions:
			imag_bg.setVisibility(imag_bg.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.comment_html:
			imag_bg.setVisibility(View.GONE);
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("correlateId", eventid);
			intent.putExtra("type", type);
			intent.putExtra("picUrl", imgurl);
			intent.putExtra("songNameStr", htmltitle);
			intent.putExtra("time", time);
			startActivity(intent);
			break;
		case R.id.share_html:
			imag_bg.setVisibility(View.GONE);
			PlayWxShareUtil.getInstance(this).wxWebShare(this, url, imgurl, htmltitle, columnNames);
			break;
		case R.id.refresh_html:
			imag_bg.setVisibility(View.GONE);
			webView.reload();
			break;
		case R.id.load_fail_lly:
			loadurl();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 网页能后退就后退，否则关闭 */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			close();
		}
	}

	/** 关闭；从启动广告打开的（type 3）要接着进首页 */
	private void close() {
		if (bClosed) {
			return;
		}
		bClosed = true;
		if ("3".equals(type)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("version", getIntent().getStringExtra("version"));
			intent.putExtra("showHint", true);
			intent.putExtra("isFirstLogin", false);
			intent.putExtra("isLoginSuc", getIntent().getBooleanExtra("setIsLoginSuc", false));
			intent.putExtra("devlist", true);
			startActivity(intent);
		}
		finish();
	}

	private void loadurl() {
		bLoadFailed = false;
		load_fail_lly.setVisibility(View.GONE);
		handler.sendEmptyMessage(83);
		webView.loadUrl(url);
	}

	/** 评论数 */
	private void getCommentNum() {
		if (StringUtils.isEmpty(eventid)) {
			return;
		}
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {
			@Override
			public void setCommentList(List<TopicCommentObject> commentDatas, String des) {
				pinglun_num.setText(des);
			}
		});
		commentUtil.getCommentList(eventid, "0", type, false);
	}

	// 83：显示加载动画，84：隐藏，85：加载失败，86：网页要求登录
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 83:
				musichtml_progress.setVisibility(View.VISIBLE);
				if (rocketAnimation != null)
					rocketAnimation.start();
				break;
			case 84:
				musichtml_progress.setVisibility(View.GONE);
				if (rocketAnimation != null)
					rocketAnimation.stop();
				break;
			case 85:
				musichtml_progress.setVisibility(View.GONE);
				if (rocketAnimation != null)
					rocketAnimation.stop();
				if (bLoadFailed)
					load_fail_lly.setVisibility(View.VISIBLE);
				break;
			case 86:
				CommonTools.loginInfo(MusicHtmlActivity.this);
				break;
			}
		}
	};

	/** 网页脚本回调：传 "login" 表示需要先登录（如活动报名） */
	final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(String data) {
			if ("login".equals(data)) {
				handler.sendEmptyMessage(86);
			}
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
