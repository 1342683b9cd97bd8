/*
 * Fills grid cells with a ZhiBo item's logo and name. The constructor fetches the shared
 * ImageCache once, and every bind loads logos through it with default_play as the placeholder
 * drawable. Cells are recycled through a ViewHolder kept in each view's tag, and the list is held
 * by reference, so the caller must notify the adapter after changing it.
 */
package com.dravovel.hfyt.musiclist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.loadimg.imagecache.ImageCache;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class MusicZhiBo4GridAdapter extends BaseAdapter {
	private List<ZhiBo> zhibolist;
	private LayoutInflater layoutInflater;
	private Context context;
	private ImageCache imageCache;

	public MusicZhiBo4GridAdapter(Context cxt, List<ZhiBo> zhibolist) {
		context = cxt;
		layoutInflater = LayoutInflater.from(context);
		this.zhibolist = zhibolist;
		imageCache = ImageCache.getInstance(context);
	}

	@Override
	public int getCount() {
		return zhibolist.size();
	}

	@Override
	public Object getItem(int position) {
		return zhibolist.get(position);
	}

	/**
	 * Every position reports the same id, 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is inflated and its two views are looked up only for a new cell. A recycled
		// cell gives back the holder it stored on creation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.zhibo_4grid_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.zhibo4_img);
			holder.tv = (TextView) convertView.findViewById(R.id.zhibo4_leibie);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A load is requested through ImageCache only when the item has a non-empty logo URL.
		if (zhibolist != null && !StringUtils.isEmpty(zhibolist.get(position).getLogoUrl())) {
			imageCache.displayImage(holder.iv, zhibolist.get(position).getLogoUrl(),
			R.drawable.default_play);
		}
		// The name is written on every bind, whether or not a logo was requested.
		holder.tv.setText(zhibolist.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}
}
