/*
 * Replacement for the Youzan shop SDK's YouzanBridge (the Youzan SDK is not served): sets a WebView up for a
 * shop page (JavaScript on, the given clients) and lets the page hand share data to the app: the page calls
 * window.YouzanJSBridge.shareData(title, desc, link, imgUrl) and each added ShareDataEvent is told on the
 * main thread.
 */
package com.youzan.sdk;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

public class YouzanBridge implements IBridgeEnv {

	private final WebView webView;
	private YouzanWebClient webClient = new YouzanWebClient();
	private YouzanChromeClient chromeClient = new YouzanChromeClient();
	private final List<ShareDataEvent> shareEvents = new ArrayList<ShareDataEvent>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private YouzanBridge(WebView webView) {
		this.webView = webView;
	}

	public static YouzanBridge build(Activity activity, WebView webView) {
		return new YouzanBridge(webView);
	}

	public YouzanBridge setWebClient(YouzanWebClient client) {
		webClient = client;
		return this;
	}

	public YouzanBridge setChromeClient(YouzanChromeClient client) {
		chromeClient = client;
		return this;
	}

	public YouzanBridge create() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(chromeClient);
		webView.addJavascriptInterface(new PageBridge(), "YouzanJSBridge");
		return this;
	}

	public void add(ShareDataEvent event) {
		shareEvents.add(event);
	}

	private class PageBridge {
		@JavascriptInterface
		public void shareData(String title, String desc, String link, String imgUrl) {
			final GoodsShareModel data = new GoodsShareModel(title, desc, link, imgUrl);
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (ShareDataEvent event : shareEvents) {
						event.call(YouzanBridge.this, data);
					}
				}
			});
		}
	}
}
