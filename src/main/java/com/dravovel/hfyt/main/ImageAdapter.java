/*
 * Feeds an endlessly repeating banner carousel: each position maps onto the ad list by remainder
 * and shows that ad's image through ImageLoader. Tapping a banner opens a web page or a column
 * screen depending on its link type. The context must be an Activity because getView reads the
 * screen size through it.
 */
package com.dravovel.hfyt.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;

/**
 * 自定义adapter类
 * 
 * 
 */
public class ImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Must be non-empty before getView runs, because the position is reduced modulo its size and
	 * an empty list divides by zero.
	 */
	private ArrayList<MainAD> mainAdList;

	private ImageLoader mImageLoader;

	public ImageAdapter(Context context, ArrayList<MainAD> mainAdList) {
		mContext = context;
		this.mainAdList = mainAdList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// 近似无限的条目数，用于循环轮播
		return Integer.MAX_VALUE;
	}

	/**
	 * Returns the raw position rather than the ad, because positions run far past the list's
	 * length.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imgView);

		// Wraps the huge position onto the real ads; with 3 ads, position 7 shows the ad at index
		// 1.
		final MainAD mainAd = mainAdList.get(position % mainAdList.size());
		String defaultUrl = mainAd.getImgUrl();
		
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int screenWidth = dm.widthPixels;
		
		if(screenWidth < 500) {
			defaultUrl = mainAd.getAndroidMin();
		} else if (screenWidth > 500 && screenWidth < 850) {
			defaultUrl = mainAd.getAndroidMedi();
		} else {
			defaultUrl = mainAd.getAndroidMax();
		}
		defaultUrl = mainAd.getAndroidMax();
		// Falls back to the generic banner image when no sized image address is set.
		if(StringUtils.isEmpty(defaultUrl)) {
			defaultUrl = mainAd.getImgUrl();
		}

		mImageLoader = ImageLoader.getInstance(mContext);
		if (!StringUtils.isEmpty(defaultUrl)) {
			mImageLoader.addTask(defaultUrl, imageView);
		}
		
		// The listener is set again on every bind, so a recycled view opens the ad it now shows
		// and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Link type "2" opens linkUrl as a full address. Type "3" opens it relative to the
				// app's base address, and any other type opens the column screen for the ad's
				// columnId.
				if ("2".equals(mainAd.getLinkType())) {
					Intent intent = new Intent(mContext,
							MusicHtmlActivity.class);
					intent.putExtra("htmlurl", mainAd.getLinkUrl());
					intent.putExtra("htmltitle", mainAd.getTitle());
					intent.putExtra("providerLogo", "-2");
					mContext.startActivity(intent);
				} else if("3".equals(mainAd.getLinkType())) {
					Intent intent = new Intent(mContext,
							MusicHtmlActivity.class);
					String url = HttpClentLinkNet.BaseAddr + "/" + mainAd.getLinkUrl();
					intent.putExtra("htmlurl", url);
					intent.putExtra("htmltitle", mainAd.getTitle());
					intent.putExtra("providerLogo", "-2");
					mContext.startActivity(intent);
				}
				
				else {

					Intent intent = new Intent(mContext, SingleActivity.class);
					intent.putExtra("zjId", mainAd.getColumnId());
					intent.putExtra("zjName", "");
					intent.putExtra("zjPic", "");
					intent.putExtra("providerCode", mainAd.getPrividerCode());
					intent.putExtra("titleName", "");
					intent.putExtra("providerType", "");
					intent.putExtra("providerLogo", "-2");
					intent.putExtra("clumnId", mainAd.getColumnId());
					intent.putExtra("isTab", true);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

}
