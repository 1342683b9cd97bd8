/*
 * Shows a news page in a WebView at BaseAddr plus the "weburl" intent extra, with back, home and
 * comment buttons. Loading state goes through one handler: loadurl posts 0 to open the wait
 * dialog, progress reaching 100 posts 1 to close it, and a load error posts 2 to close it and show
 * the retry layout. Every in-page link is sent back through loadurl, so each navigation opens the
 * dialog again. On every resume the comments for the news id are fetched and their count shown as
 * a badge.
 */
package com.dravovel.hfyt.photonews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.view.SettingTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PhotoNewsDisplayActivity extends CActivity implements
		View.OnClickListener {
	
	/**
	 * type stays "1" and is passed to CommentActivity as its "type" extra.
	 */
	private String name, commentNum, newsId, type = "1", timeStr = "", logoimg,
	url, title;
	private SettingTopView topview;
	private LinearLayout load_fail_lly;
	private WebView html;
	private ImageView back, backHome;
	private RelativeLayout pinglun;
	private TextView pinglunNum;
	private String titleName = "";
	
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.photonews_display_layout);
		name = getIntent().getStringExtra("name");
		commentNum = getIntent().getStringExtra("commentnum");
		logoimg = getIntent().getStringExtra("imgurl");
		newsId = getIntent().getStringExtra("eventid");
		titleName = getIntent().getStringExtra("titleName");
		String add = getIntent().getStringExtra("weburl");
		timeStr = getIntent().getStringExtra("time");
		// Plain string concatenation: an extra of "/news/5" gives BaseAddr + "/news/5", and a
		// missing extra appends the text "null".
		url = HttpClentLinkNet.BaseAddr + add;
		load_fail_lly = (LinearLayout) findViewById(R.id.photonews_summary_load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		topview = (SettingTopView) findViewById(R.id.photonews_display_topview);
		topview.setTitleStr(titleName);
		topview.setCallBack(new SettingTopView.SetCallBack(){

			@Override
			public void onRefresh() {
							
			}

			@Override
			public void onBackClick() {
				finish();
			}
			
		});

		html = (WebView) findViewById(R.id.photonews_summary_html);
		WebSettings setting = html.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setTextSize(WebSettings.TextSize.NORMAL); // 设置文字大小
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false); // 设置启用内置的缩放控件。若为false，则该WebView不可缩放
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		html.setWebViewClient(new MyWebViewClient());
		html.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// Progress 100 posts code 1 to close the dialog opened by loadurl; onPageFinished
				// plays no part in this.
				if (progress == 100) {

					handler.sendEmptyMessage(1);

				}
				super.onProgressChanged(view, progress);
			}
		});

		// Loading starts before the button views are looked up; the handler only touches the
		// dialog and load_fail_lly, which are already assigned.
		loadurl(html, url);

		back = (ImageView) findViewById(R.id.photonews_display_summary_back);
		backHome = (ImageView) findViewById(R.id.photonews_display_summary_main_but);

		back.setOnClickListener(PhotoNewsDisplayActivity.this);
		backHome.setOnClickListener(PhotoNewsDisplayActivity.this);

		pinglunNum = (TextView) findViewById(R.id.photonews_display_pinglun_num);
		pinglun = (RelativeLayout) findViewById(R.id.photonews_display_summary_pinglun);
		pinglun.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Fetched on each resume, so the badge is refreshed after returning from CommentActivity.
		getCommentList();
		super.onResume();
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photonews_display_summary_back:
			finish();
			break;
		case R.id.photonews_display_summary_pinglun:
			// The news id goes to CommentActivity as correlateId, with the cover, name and time
			// from the starting intent.
			Intent intent1 = new Intent(PhotoNewsDisplayActivity.this, CommentActivity.class);
			intent1.putExtra("correlateId", newsId);
			intent1.putExtra("type", this.type);
			intent1.putExtra("picUrl", logoimg);
			intent1.putExtra("songNameStr", name);
			intent1.putExtra("time", timeStr);
			startActivity(intent1);
			break;
		case R.id.photonews_display_summary_main_but:
			MobclickAgent.onEvent(this, "user_action_home");
			Intent intent = new Intent(PhotoNewsDisplayActivity.this,
					MainActivity.class);
			// CLEAR_TOP makes an existing MainActivity in the task come forward with the
			// activities above it finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.photonews_summary_load_fail_lly:
			// The retry layout is hidden first; message 2 shows it again if this reload also
			// fails.
			load_fail_lly.setVisibility(View.GONE);
			loadurl(html, url);
			break;

		default:
			break;
		}

	}

	public void loadurl(final WebView view, String url) {
		// The message is queued, so the dialog opens on the main thread after this call returns
		// and the load has started.
		handler.sendEmptyMessage(0);
		view.loadUrl(url);

	}

	/**  获取评论列表  **/
	private void getCommentList() {
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDataListener(new CommentListUtil.CommentDataListener() {

			@Override
			public void setCommentList(List<TopicCommentObject> list) {
				// The badge shows the number of comments returned; a null or empty list hides it.
				if (list != null && list.size() > 0) {
					pinglunNum.setVisibility(View.VISIBLE);
					pinglunNum.setText(list.size() + "");
				} else {
					pinglunNum.setVisibility(View.GONE);
				}
			}
		});
		commentUtil.getCommentList(newsId, "1");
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

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// Returning true after loading the URL ourselves keeps navigation in this WebView and
			// routes it through loadurl, so the dialog is shown for it.
			loadurl(view, url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any reported load error goes to code 2, which closes the dialog and reveals the
			// retry layout.
			handler.sendEmptyMessage(2);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 opens the wait dialog if none is showing, 1 closes it, 2 closes it and
			// shows the retry layout.
			switch (msg.what) {
			case 0:
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(
							PhotoNewsDisplayActivity.this, "加载中...", -1L);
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
				load_fail_lly.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}

	};

}
