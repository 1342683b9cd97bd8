/*
 * Backs an endlessly scrolling strip of ad images: getCount reports Integer.MAX_VALUE and getView
 * wraps every position onto adList with a modulo. Each image loads through the shared ImageLoader.
 * Tapping an image opens either a web page or an album screen, depending on the ad's link type.
 */
package com.dravovel.hfyt.tabmenu;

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
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;

public class TabMenuAdAdapter extends BaseAdapter {
	private ArrayList<JingCaiAD> adList;
	private Context context;
	private ImageLoader imgLoader;
	private LayoutInflater flater;

	public TabMenuAdAdapter(Context ctx, ArrayList<JingCaiAD> list) {
		this.context = ctx;
		this.flater = LayoutInflater.from(ctx);
		this.adList = list;
		this.imgLoader = ImageLoader.getInstance(ctx);
	}

	@Override
	public int getCount() {

		// The very large count makes the strip scroll as if endless; real entries repeat through
		// the modulo in getView.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// This returns the raw position, not the ad at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = flater.inflate(R.layout.image_item, null);
		}
		ImageView imgView=(ImageView) convertView.findViewById(R.id.imgView);
		// For example, with 3 ads position 7 maps to index 1. adList must not be empty, since
		// taking a remainder by zero throws ArithmeticException.
		final JingCaiAD jci = adList.get(position % adList.size());
		if (!StringUtils.isEmpty(jci.getImgUrl())) {
			imgLoader.addTask(jci.getImgUrl(), imgView);
		}
		// The listener is replaced on every bind because a recycled view may have served a
		// different ad.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Link type "2" passes linkUrl to the web page screen unchanged.
				if ("2".equals(jci.getLinkType())) {
					// html
					Intent intent = new Intent(context, MusicHtmlActivity.class);
					intent.putExtra("htmlurl", jci.getLinkUrl());
					intent.putExtra("htmltitle", jci.getTitle());
					context.startActivity(intent);
				} else if ("3".equals(jci.getLinkType())) {
					// html
					Intent intent = new Intent(context, MusicHtmlActivity.class);
					// Link type "3" treats linkUrl as a path and joins it to BaseAddr with a
					// slash.
					String url =HttpClentLinkNet.BaseAddr+"/"+jci.getLinkUrl();
					intent.putExtra("htmlurl", url);
					intent.putExtra("htmltitle", jci.getTitle());
					context.startActivity(intent);
				} else {
					// Any other link type, null included, opens SingleActivity for the ad's
					// column. zjId and clumnId carry the same id, and the remaining extras are
					// empty strings.
					Intent intent = new Intent(context, SingleActivity.class);
					intent.putExtra("zjId", jci.getCulumnID());
					intent.putExtra("zjName", "");
					intent.putExtra("zjPic", "");
					intent.putExtra("providerCode",
							jci.getProviderCode());
					intent.putExtra("titleName", "");
					intent.putExtra("providerType", "");
					intent.putExtra("providerLogo", "");
					intent.putExtra("clumnId", jci.getCulumnID());
					context.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView imgView;
		public MainAD ad;
	}

}
