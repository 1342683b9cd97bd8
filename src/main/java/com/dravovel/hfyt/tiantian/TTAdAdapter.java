/*
 * Backs a looping banner view that shows poster ads as images and opens SingleActivity for the
 * tapped ad. The adapter reports a near-endless count and maps each position back onto the ad list
 * with a modulo, so scrolling never reaches an end while at least one ad exists.
 */
package com.dravovel.hfyt.tiantian;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;

public class TTAdAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater flater;
	private ArrayList<MainAD> adList;
	private ImageLoader imgLoader;
	
	public TTAdAdapter(Context con, ArrayList<MainAD> list){
		this.context = con;
		flater = LayoutInflater.from(con);
		this.adList = list;
		imgLoader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		if (adList == null || adList.isEmpty()) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position, not the ad; to get the ad, a caller must take the position
		// modulo the list size.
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
		ImageView imgView = (ImageView)convertView.findViewById(R.id.imgView);
		// Wraps the position onto the list: with three ads, position 7 gives index 7 % 3 = 1.
		// getCount returns 0 for an empty list, so this line is not reached with size 0.
		final MainAD mad = adList.get(position % adList.size());
		if (!StringUtils.isEmpty(mad.getImgUrl())){
			imgLoader.addTask(mad.getImgUrl(), imgView);
		}
		//重新设置，防止乱了
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is rebuilt on every bind so that a recycled view opens the ad it
				// now shows. The ad's id is passed as both zjId and clumnId, and the other text
				// extras are empty.
				Intent intent = new Intent(context,SingleActivity.class);
				intent.putExtra("zjId",mad.getId());
				intent.putExtra("zjName","");
				intent.putExtra("zjPic", "");
				intent.putExtra("providerCode", mad.getPrividerCode());
				intent.putExtra("titleName", "");
				intent.putExtra("providerType", "");
				intent.putExtra("providerLogo", "");
				intent.putExtra("clumnId", mad.getId());
				context.startActivity(intent);				
			}
		});
		return convertView;
	}
	
	public final class ViewHolder{
		public ImageView imgView;
		public MainAD ad;
	}

}
