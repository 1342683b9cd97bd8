package com.dravovel.hfyt.partners;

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
 * Supplies carousel pages from an advert list, reporting a near-endless count and wrapping
 * positions onto the list with modulo so the carousel can loop. Each page loads the advert image
 * and on click opens either a web page (absolute or relative link) or a single-column screen.
 */
public class PartnertADAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private Context mContext;
	private ArrayList<MainAD> mainAdList;

	/**
	 * The context must be an Activity, because getView casts it to read the screen metrics.
	 */
	public PartnertADAdapter(Context context,
			ArrayList<MainAD> mainAdListto) {

		mContext = context;
		mainAdList=mainAdListto;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The huge count lets the carousel scroll without end; positions are mapped back onto the
		// real list in getView.
		return Integer.MAX_VALUE;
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
		View view = convertView;
		// With an empty list nothing is inflated or bound, and convertView is returned as given.
		if (mainAdList.size() > 0) {
			if (view == null) {
				view = mInflater.inflate(R.layout.image_item, null);
			}
			
			ImageView img = (ImageView) view.findViewById(R.id.imgView);

			 // Wraps the virtual position onto the list; with 3 adverts, position 3001 maps to
			 // index 1.
			 final MainAD mainAd=mainAdList.get(position%mainAdList.size());

			String imgUrl = mainAd.getImgUrl();

			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			if(width<500){
				imgUrl=mainAd.getAndroidMin();
			}else if(width>500&&width<850){
				imgUrl=mainAd.getAndroidMedi();
			}else{
				imgUrl=mainAd.getAndroidMax();
			}
			
			
			
			
			// The max-size URL is the one that gets loaded; when it is empty, getImgUrl is used
			// instead.
			imgUrl=mainAd.getAndroidMax();
			
			if(StringUtils.isEmpty(imgUrl)){
				imgUrl=mainAd.getImgUrl();
			}
			mImageLoader=ImageLoader.getInstance(mContext);
			
			
			if(!StringUtils.isEmpty(imgUrl)){
			mImageLoader.addTask(imgUrl, img);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("2".equals(mainAd.getLinkType())){//网页
						
						Intent intent = new Intent(mContext,
								MusicHtmlActivity.class);
						intent.putExtra("htmlurl", mainAd.getLinkUrl());
						intent.putExtra("htmltitle", mainAd.getTitle());
						intent.putExtra("providerLogo", "-2");
						mContext.startActivity(intent);
						
					}else if("3".equals(mainAd.getLinkType())){//相对地址网页
						
						Intent intent = new Intent(mContext,
								MusicHtmlActivity.class);
						// Link type "3" holds a path relative to the client's base address, joined
						// with a "/".
						String url=HttpClentLinkNet.BaseAddr+"/"+mainAd.getLinkUrl();
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", mainAd.getTitle());
						intent.putExtra("providerLogo", "-2");
						mContext.startActivity(intent);
						
					}
					else{
						Intent intent = new Intent(mContext, SingleActivity.class);
						intent.putExtra("zjId", mainAd.getColumnId());
						intent.putExtra("zjName", "");
						intent.putExtra("zjPic", "");
						intent.putExtra("providerCode", mainAd.getPrividerCode());
						intent.putExtra("titleName", "");
						intent.putExtra("providerType", "");
						intent.putExtra("providerLogo", "-2");//渠道logo
						intent.putExtra("clumnId",mainAd.getColumnId());
						intent.putExtra("isTab", true);
		                mContext.startActivity(intent);
					}
				}
			});		
		}
		return view;
	}
}
