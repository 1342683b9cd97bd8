/*
 * Feeds an endless banner of ads. It reports a near-unbounded item count and maps each position
 * back onto the ad list with modulo. Each bound view loads its ad image through ImageLoader and
 * routes a tap by link type: type "2" opens the link as given, type "3" opens it under BaseAddr,
 * and any other type opens SingleActivity for the ad's column.
 */
package com.dravovel.hfyt.jincai;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.JingCaiAD;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;

public class JingCaiImageAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<JingCaiAD> mainAdList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	
	public JingCaiImageAdapter(Context context, ArrayList<JingCaiAD> mainAdList){
		this.mContext=context;
		this.mainAdList = mainAdList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reports 0 for an empty list, so getView's modulo never runs with a zero divisor.
		// Otherwise it reports Integer.MAX_VALUE so the banner can keep scrolling forward.
		return mainAdList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.image_item, null);
		}
		ImageView imageView=(ImageView)convertView.findViewById(R.id.imgView);
		// Wraps the virtual position onto a real ad, for example position 10 with 3 ads gives
		// index 1.
		final JingCaiAD mainAd = mainAdList.get(position%mainAdList.size());
		String url = mainAd.getImgUrl();
		mImageLoader=ImageLoader.getInstance(mContext);
		// Skips the load for an empty URL, leaving whatever image the reused view already holds.
		if(!StringUtils.isEmpty(url)){
			mImageLoader.addTask(url, imageView);
		}
		// Sets a new listener on every bind, because the recycled view must open the ad now bound
		// to it and not the one captured earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("2".equals(mainAd.getLinkType())) {
					Intent intent = new Intent(mContext, MusicHtmlActivity.class);
					intent.putExtra("htmlurl", mainAd.getLinkUrl());
					intent.putExtra("htmltitle", mainAd.getTitle());
					mContext.startActivity(intent);
				} else if ("3".equals(mainAd.getLinkType())) {
					Intent intent = new Intent(mContext, MusicHtmlActivity.class);
					String url = HttpClentLinkNet.BaseAddr + "/" + mainAd.getLinkUrl();
					intent.putExtra("htmlurl", url);
					intent.putExtra("htmltitle", mainAd.getTitle());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, SingleActivity.class);
					intent.putExtra("zjId", mainAd.getCulumnID());
					intent.putExtra("zjName", "");
					intent.putExtra("zjPic", "");
					intent.putExtra("providerCode", mainAd.getProviderCode());
					intent.putExtra("titleName", "");
					intent.putExtra("providerType", "");
					intent.putExtra("providerLogo", "");
					intent.putExtra("clumnId", mainAd.getCulumnID());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}


}
