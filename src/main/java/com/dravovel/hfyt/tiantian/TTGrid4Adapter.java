/*
 * Grid adapter that shows each MusicItem as a name and a logo image, reusing inflated cells
 * through a ViewHolder stored in the view's tag. On every bind, the image is handed to the shared
 * ImageLoader instance.
 */
package com.dravovel.hfyt.tiantian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.MusicItem;

import java.util.List;

public class TTGrid4Adapter extends BaseAdapter {
	private Context context;
	private List<MusicItem> newSongs;
	private LayoutInflater flater;
	private ImageLoader imgLoager;
	
	public TTGrid4Adapter(Context con, List<MusicItem> s){
		this.context = con;
		this.newSongs = s;
		this.flater = LayoutInflater.from(context);
		imgLoager = ImageLoader.getInstance(con);
	}
	
	

	@Override
	public int getCount() {
		return newSongs.size();
	}

	@Override
	public Object getItem(int position) {
		return newSongs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created only when a new cell is inflated; recycled cells carry it in their
		// tag, so findViewById runs once per cell.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.tt_gridview_4_item, null);
			holder.imgView = (ImageView)convertView.findViewById(R.id.tt_grid4_img);
			holder.tv = (TextView)convertView.findViewById(R.id.tt_grid4_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Text and image are set on every call because a recycled cell would otherwise still show
		// the item it displayed before.
		holder.tv.setText(newSongs.get(position).getName());
		imgLoager.addTasks(newSongs.get(position).getLogoUrl(), holder.imgView);
		return convertView;
	}

	public class ViewHolder{
		ImageView imgView;
		TextView tv;
	}
}
