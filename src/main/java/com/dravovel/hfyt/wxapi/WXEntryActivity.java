package com.dravovel.hfyt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.ShareUtil;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 微信分享页：把栏目（sendtype 2）或专辑（sendtype 3）分享到微信，分享完回来即关闭
 *
 * 参数：providercode 服务商编码，pid 栏目/专辑 id，wxshare 或 providerName 分享标题
 */
public class WXEntryActivity extends Activity {

	/** 分享页是否打开着（打开时播放页不处理收藏点击） */
	public static boolean is_open = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		is_open = true;
		Intent intent = getIntent();
		int sendtype = intent.getIntExtra("sendtype", 2);
		String title = intent.getStringExtra("wxshare");
		if (TextUtils.isEmpty(title)) {
			title = intent.getStringExtra("providerName");
		}
		String url = HttpClentLinkNet.WEI_XING_ONLINE + "?providerCode=" + intent.getStringExtra("providercode")
				+ "&columnId=" + intent.getStringExtra("pid") + "&columnName=" + (title == null ? "" : title)
				+ "&type=" + Constants.APP_type + "&source=0";
		UMWeb web = new UMWeb(url);
		web.setTitle(title == null ? "" : title);
		web.setThumb(new UMImage(this, R.drawable.logopic));
		web.setDescription(sendtype == 3 ? "专辑" : "栏目");
		ShareUtil.getInstance(this).share(this, web);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		finish();// 从微信回来
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareUtil.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		is_open = false;
		super.onDestroy();
	}
}
