/*
 * Hosts a web page in a WebView wired to the Youzan SDK bridge, with a toolbar for back, a
 * toggleable function panel, comments, share and refresh. onCreate reads the page URL, title, club
 * id and image URL from the launching Intent, builds the bridge, then registers either the
 * logged-in user or a fallback user with the SDK. The page is loaded only when that registration
 * returns, whether it succeeds or fails. A single Handler, fed by the touch listener, the two web
 * clients and loadurl, shows the progress animation on message 83 and hides it on message 84.
 * onResume refreshes the comment count label each time the screen becomes visible.
 */
package com.dravovel.hfyt.musichtml;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.comment.CommentActivity;
import com.dravovel.hfyt.comment.CommentListUtil;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.playpage.PlayWxShareUtil;
import com.dravovel.hfyt.topic.TopicCommentObject;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 所有功能点击的Activity
 * **/
public class YouzanActivity extends Activity implements View.OnClickListener{
	/**
	 * Panel shown and hidden by the functions button; its tag, "0" or "1", records whether it is
	 * open, and the toggle reads only the tag, never the visibility.
	 */
	private RelativeLayout imag_bg;
	private String htmltitle,clubid,imgurl;
	private WebView webView;
	private TextView pinglun_num;
	private ImageView musichtml_progress;
	private AnimationDrawable rocketAnimation;
	private LinearLayout load_fail_lly;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musichtml);
		load_fail_lly = (LinearLayout)findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		imag_bg = (RelativeLayout) findViewById(R.id.imag_bg);
		// The toggle in onClick compares this tag with "0", so it must be set before any click can
		// arrive.
		imag_bg.setTag("0");
		findViewById(R.id.functions).setOnClickListener(this);
		findViewById(R.id.comment_html).setOnClickListener(this);
		findViewById(R.id.share_html).setOnClickListener(this);
		findViewById(R.id.refresh_html).setOnClickListener(this);
		findViewById(R.id.musichtml_back_html).setOnClickListener(this);
		clubid=getIntent().getStringExtra("clubid");
		imgurl=getIntent().getStringExtra("imgurl");
		htmltitle=getIntent().getStringExtra("htmltitle");
		TextView textTitle = (TextView) findViewById(R.id.htmltitle);
		textTitle.setText(htmltitle);
		pinglun_num=(TextView) findViewById(R.id.pinglun_num);
		
		webView = (WebView) findViewById(R.id.html);
		musichtml_progress=(ImageView) findViewById(R.id.musichtml_progress);
		musichtml_progress.setBackgroundResource(R.drawable.hitfm_animation);
		// Taken from the background only after it has been set, so this drawable is the exact
		// frame sequence that the handler starts and stops.
		rocketAnimation = (AnimationDrawable) musichtml_progress.getBackground();
		
		// url must be set here, before registerYouzanUser runs, because both registration
		// callbacks load it.
		url=getIntent().getStringExtra("htmlurl");
		
		// Lifting a finger on the page hides the progress animation; returning false passes the
		// event on to the WebView so scrolling and taps still work.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					handler.sendEmptyMessage(84);
				}
				return false;
			}
		});
		// A transparent background lets the layout behind the WebView show through while the page
		// loads.
		webView.setBackgroundColor(0);
		// The bridge is built before registration so that its clients are already attached when a
		// callback calls loadurl.
		initBridge();
		registerYouzanUser();
	}
	@Override
	protected void onResume() {
		// Only the description string of the result is used, as the comment count label; the "11"
		// type matches the one passed to CommentActivity.
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {
			@Override
			public void setCommentList(List<TopicCommentObject> commentDatas, String des) {
				pinglun_num.setText(des);
			}
		});
		commentUtil.getCommentList(clubid, "0", "11",false);
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		// The back key walks the page history first and leaves the Activity only when there is no
		// page to return to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private YouzanBridge bridge;

	private void initBridge() {
		// Wraps webView with the two client subclasses below so that page navigation and loading
		// progress reach the handler.
		bridge = YouzanBridge.build(this, webView)
				.setWebClient(new YouzanWebViewClient())
				.setChromeClient(new YouzanWebChromeClient())
				.create();
		bridge.add(new ShareDataEvent() {//分享页面
			@Override
			public void call(IBridgeEnv env, GoodsShareModel data) {
				//可以通过data参数对象获取分享的文案、图片等，然后调用您自己的图片分享功能进行图片分享
			}
		});
	}

	/**
	 * On each navigation inside the page, a pending hide (84) is removed before the show (83) is
	 * sent, so a delayed hide from the previous page cannot cut off the new page's indicator.
	 */
	private class YouzanWebViewClient extends YouzanWebClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			if(handler.hasMessages(84)){
				handler.removeMessages(84);
			}
			handler.sendEmptyMessage(83);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	public class YouzanWebChromeClient extends YouzanChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// The hide is posted 500 ms after progress reaches 100; a navigation within that time
			// removes it again.
			if(progress==100){
				handler.sendEmptyMessageDelayed(84,500);
			}
		    super.onProgressChanged(view, progress);
		}
	}

	/**
	 * 注册有赞用户
	 */
	private void registerYouzanUser() {
		YouzanUser user = new YouzanUser();
		// Fields come from the global user; getSex must hold a numeric string because it is parsed
		// into the int gender.
		if(Constants.userMode != null){
			user.setUserId(Constants.userMode.getId());
			user.setAvatar(Constants.userMode.getIcon());
			user.setGender(Integer.parseInt(Constants.userMode.getSex()));
			user.setNickName(Constants.userMode.getNickName());
			user.setTelephone(Constants.userMode.getPhone());
			user.setUserName(Constants.userMode.getNickName());
		}else{
			// Without a login, the device serial number becomes the user id, so one device keeps
			// the same id across visits.
			user.setUserId(Build.SERIAL);
			user.setAvatar("unknown");
			user.setGender(1);
			user.setNickName("unknown");
			user.setTelephone("12345678901");
			user.setUserName("unknown");
		}
		
		
		// Both outcomes load the page; a failure only adds a toast with the SDK's message first.
		YouzanSDK.asyncRegisterUser(user, new OnRegister() {
			@Override
			public void onFailed(QueryError queryError) {
				Toast.makeText(YouzanActivity.this, queryError.getMsg(), Toast.LENGTH_SHORT).show();
				loadurl(webView, url);
			}

			@Override
			public void onSuccess() {
				loadurl(webView, url);
			}
		});
	}
	/**
	 * Overwritten in onCreate with the "htmlurl" extra; registration, refresh, retry and share all
	 * read this field.
	 */
	private String url = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.musichtml_back_html:
			// Same history rule as onBackPressed, but with no history the toolbar button calls
			// finish.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.functions:
			
			// Tag "0" opens the panel and sets "1"; any other tag hides it and sets "0".
			if(imag_bg.getTag().equals("0")){
				imag_bg.setTag("1");
				imag_bg.setVisibility(View.VISIBLE);
			}else{
				imag_bg.setTag("0");
				imag_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.comment_html:
			// Each toolbar action closes the panel and resets its tag, so the next functions press
			// opens it again.
			imag_bg.setTag("0");
			imag_bg.setVisibility(View.GONE);
			// The "time" extra is today's date formatted as year-month-day with dashes.
			SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd");
			Intent intent= new Intent(this, CommentActivity.class);
			intent.putExtra("correlateId", clubid);
			intent.putExtra("type", "11");
			intent.putExtra("picUrl", imgurl);
			intent.putExtra("songNameStr", htmltitle);
			intent.putExtra("time", sdt.format(new Date()));
			startActivity(intent);
			break;
		case R.id.share_html:
			imag_bg.setTag("0");
			imag_bg.setVisibility(View.GONE);
			// Shares the current page url with the image URL, the title and an empty description.
			PlayWxShareUtil.getInstance(this).wxWebShare(this, url, imgurl, htmltitle, "");
			break;
		case R.id.refresh_html:
			imag_bg.setTag("0");
			imag_bg.setVisibility(View.GONE);
			loadurl(webView, url);
			break;
		case R.id.load_fail_lly:
			// The failure layout is hidden before retrying, so it does not cover the reloading
			// page.
			load_fail_lly.setVisibility(View.GONE);
			loadurl(webView, url);
			break;
		}
	}
	/**
	 * 加载url
	 * **/
	public void loadurl(WebView view, String url) {
		// Showing the animation before loadUrl makes it visible from the start; a touch or
		// onProgressChanged reaching 100 hides it later.
		handler.sendEmptyMessage(83);
		view.loadUrl(url);
	}
	
	/**
	 * Created while the Activity is constructed on the main thread, so its cases may touch views
	 * even when messages come from the web clients.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) 
            {
                case 83:
                	musichtml_progress.setVisibility(View.VISIBLE);
                	rocketAnimation.start();
                	break;
                case 84:
                	musichtml_progress.setVisibility(View.GONE);
                	rocketAnimation.stop();
                	break;
            }
        }
	};
}
