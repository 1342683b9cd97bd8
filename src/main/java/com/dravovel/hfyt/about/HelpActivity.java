/*
 * Loads a page into a WebView, taking the URL and title from the "url" and "title" intent extras,
 * and logs a READ event with both through AppTracker. Load errors reach the main-thread handler,
 * which reveals a failure panel; tapping the panel hides it and reloads the same URL. The bottom
 * icon follows the playback state of Constants.curSoundBox in the same way as the feedback screen,
 * opening either the recording player or the regular player.
 */
package com.dravovel.hfyt.about;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;

public class HelpActivity extends CActivity implements View.OnClickListener {
	AnimationDrawable rocketAnimation;
	/**
	 * Its tag holds "1", "0" or "-1" for playing, paused or idle.
	 */
	ImageView help_state;// 底部状态按钮
	private WebView helpWeb;
	private LinearLayout load_fail_lly;
	private String url = "http://docs.example/help/index.html";
	private String title = "使用帮助";
	TextView help_icon_tittle;// 标题
	/**
	 * Only message 2 has an effect, showing the failure panel; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				load_fail_lly.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	@Override
	protected void InitView() {

	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.help_activity);
		// Both extras overwrite the field defaults and become null if the caller omits them.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		help_icon_tittle = (TextView) findViewById(R.id.help_icon_tittle);// 标题
		help_icon_tittle.setText(title);// 设置标题
		help_state = (ImageView) findViewById(R.id.help_state);// 底部状态按钮
		help_state.setOnClickListener(this);// 底部状态按钮
		help_state.setBackgroundResource(R.drawable.animation1);// 底部状态图标动画
		rocketAnimation = (AnimationDrawable) help_state.getBackground();
		load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		findViewById(R.id.help_icon_back).setOnClickListener(this);
		helpWeb = (WebView) findViewById(R.id.help_html);
		WebSettings setting = helpWeb.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setTextSize(WebSettings.TextSize.NORMAL);
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		// LOAD_DEFAULT uses cached content while it is valid and otherwise goes to the network.
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		/** 允许访问https和http混合的网页 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		helpWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Posts message 1 once the page reports full progress.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// 发请求前可以设置等待页
		handler.sendEmptyMessage(0);
		helpWeb.loadUrl(url);
		helpWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// This handler is the SslErrorHandler parameter, which shadows the field; cancel
				// stops the page from loading.
				handler.cancel(); // 证书无效时不加载网页
			}

			/*
			 * 防止加载网页时调起系统浏览器,用webView自己打开网页
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Routes the load error to the handler as message 2 so the failure panel appears.
				handler.sendEmptyMessage(2);
			}
		});
		// 流量日志
		AppTracker.trackerBehaviorMessage(this, AppTracker.ActionType.READ, title, url,
				"", "", "", "", "", AppTracker.WebType.WEB.toString(), "");
	}
	@Override
	protected void onResume() {
		// A null or unrecognised state falls into the idle branch below.
		if (Constants.curSoundBox.getState() != null
				&& Constants.curSoundBox.getState().equals(
						"PLAYING")) {
			help_state.setTag("1");
			rocketAnimation.start();
		} else if (Constants.curSoundBox.getState() != null
				&& Constants.curSoundBox.getState().equals(
						"PAUSED_PLAYBACK")) {
			help_state.setTag("0");
			rocketAnimation.stop();
		} else {
			help_state.setTag("-1");
			rocketAnimation.stop();
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_icon_back:
			finish();
			break;
		case R.id.help_state:
			// Idle shows a toast instead of opening a player.
			if (help_state.getTag().equals("-1")) {
				Toast.makeText(HelpActivity.this, "暂无播放", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Intent intent;
			// Column id "-2" picks the recording player, anything else the regular one.
			if (Constants.curSoundBox.getColumnId().equals(
					"-2")) {
				intent = new Intent(HelpActivity.this,
						RecordPlayerActivity.class);
			} else {
				intent = new Intent(HelpActivity.this, MyPlayerActivitys.class);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.new_push_right_in,
					R.anim.new_push_left_out);
			break;
		case R.id.load_fail_lly:
			// Hides the panel, posts message 0 and reloads the same url that failed.
			load_fail_lly.setVisibility(View.GONE);
			handler.sendEmptyMessage(0);
			helpWeb.loadUrl(url);
			break;
		}
	}
}
