/*
 * Supplies banner pages for a list of ads as an endlessly repeating sequence: the count is
 * Integer.MAX_VALUE and each position maps to an ad by modulo, so scrolling never reaches an end.
 * getView inflates or reuses an image row, queues the ad's image with ImageLoader and attaches a
 * click listener that opens the ad's target.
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
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;

public class JingCaiAdAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater flater;
	private ImageLoader imgLoader;
	/**
	 * The caller's list is stored as given, so changes to it show on the next getView.
	 */
	private ArrayList<JingCaiAD> adList;
	
	public JingCaiAdAdapter(Context context, ArrayList<JingCaiAD> adList) {
		this.context = context;
		flater = LayoutInflater.from(context);
		this.adList = adList;
		
		imgLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not an ad.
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
		ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
		
		// With no ads the row comes back blank, which also avoids a modulo by zero below.
		if (adList.isEmpty()) {
			return convertView;
		}
		// With 3 ads, position 7 shows the ad at index 1.
		final JingCaiAD jci = adList.get(position % adList.size());
		if (!StringUtils.isEmpty(jci.getImgUrl())) {
			imgLoader.addTask(jci.getImgUrl(), imgView);
		}
		
		// A new listener is set on every bind, so a reused row opens the ad it now shows. The link
		// types are handled as in the JingCaiActivity_bat banner, except that SingleActivity gets
		// an empty title, type and logo.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("2".equals(jci.getLinkType())) {
					// 外链
					Intent  intent = new Intent(context,MusicHtmlActivity.class);
					intent.putExtra("htmlurl", jci.getLinkUrl());
					intent.putExtra("htmltitle", jci.getTitle());
					context.startActivity(intent);
				} else if ("3".equals(jci.getLinkType())) {
					Intent  intent = new Intent(context,MusicHtmlActivity.class);
					String linkUrl = HttpClentLinkNet.BaseAddr + "/"+jci.getLinkUrl();
					intent.putExtra("htmlurl", linkUrl); //访问后台的URL
					intent.putExtra("htmltitle", jci.getTitle());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, SingleActivity.class);
					
					intent.putExtra("zjId", jci.getCulumnID());
					intent.putExtra("zjName", "");
					intent.putExtra("zjPic", "");

					intent.putExtra("providerCode", jci.getProviderCode());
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
