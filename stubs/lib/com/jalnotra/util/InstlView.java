/*
 * Replacement for the jalnotra ad SDK's InstlView (the SDK is not served): the layout of an interstitial ad:
 * a frame in the middle of the screen holding the ad (a web page, a picture page, or a picture in a click
 * area), and a close button.
 */
package com.jalnotra.util;

import java.util.HashMap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnotra.obj.AdsBean;
import com.jalnotra.obj.ApplyAdBean;

public class InstlView {

	private final Context context;
	private RelativeLayout parentLayout;
	private WebView webView;
	private WebView imageView;
	private LinearLayout clickArea;
	private ImageView closeBtn;

	public InstlView(Context context, ApplyAdBean applyAdBean, AdsBean adsBean) {
		this.context = context;
	}

	/** The ad's size on screen: as large as fits in nine tenths of the screen, keeping its shape. */
	public HashMap<String, Integer> getLayoutSize(int width, int height) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = 0.9f;
		if (width > 0 && height > 0) {
			scale *= Math.min(dm.widthPixels / (float) width, dm.heightPixels / (float) height);
		} else {
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		HashMap<String, Integer> size = new HashMap<String, Integer>();
		size.put("width", (int) (width * scale));
		size.put("height", (int) (height * scale));
		return size;
	}

	/**
	 * Builds the layout for an ad of adType (4: a web page; 2: the picture at bitmapPath in a click area;
	 * otherwise a picture page) with a close button when closeable. title, text and the last two (views the
	 * caller may add) are not shown.
	 */
	public void initLayout(HashMap<String, Integer> size, String bitmapPath, boolean closeable, String title,
			String text, int adType, Object extra1, Object extra2) {
		parentLayout = new RelativeLayout(context);
		RelativeLayout frame = new RelativeLayout(context);
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(size.get("width"), size.get("height"));
		frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		parentLayout.addView(frame, frameParams);
		RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (adType == 4) {
			webView = new WebView(context);
			webView.setId(20004);
			frame.addView(webView, fill);
		} else if (adType == 2) {
			clickArea = new LinearLayout(context);
			clickArea.setId(20005);
			ImageView picture = new ImageView(context);
			picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (bitmapPath != null) {
				picture.setImageBitmap(BitmapFactory.decodeFile(bitmapPath));
			}
			clickArea.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			frame.addView(clickArea, fill);
		} else {
			imageView = new WebView(context);
			imageView.setId(20001);
			frame.addView(imageView, fill);
		}
		if (closeable) {
			closeBtn = new ImageView(context);
			closeBtn.setId(20002);
			closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			RelativeLayout.LayoutParams corner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			corner.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			corner.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			frame.addView(closeBtn, corner);
		}
	}

	public RelativeLayout getParentLayout() {
		return parentLayout;
	}

	public WebView getWebView() {
		return webView;
	}

	public WebView getImageView() {
		return imageView;
	}

	public LinearLayout getClickAera() {
		return clickArea;
	}

	public ImageView getCloseBtn() {
		return closeBtn;
	}
}
