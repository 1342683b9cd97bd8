/*
 * Shows ZhiBo items as grid cells with a logo, a name and a play icon. The cell layout also has a
 * count label, which is hidden as soon as the cell is created. The adapter records a selected
 * position, which a caller sets with setSelectId and getView compares against each cell. Logos
 * load through the shared ImageCache, and cells are recycled through a ViewHolder kept in the
 * view's tag.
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
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.loadimg.imagecache.ImageCache;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class MusicZhiBoGridAdapter extends BaseAdapter {
	private List<ZhiBo> zhibolist;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * The default of -1 matches no cell, because list positions start at 0.
	 */
	private int selectId = -1;
	private ImageLoader imageLoader;
	private ImageCache imageCache;

	public MusicZhiBoGridAdapter(Context cxt, List<ZhiBo> zhibolist) {
		context = cxt;
		layoutInflater = LayoutInflater.from(context);
		this.zhibolist = zhibolist;
		imageLoader = ImageLoader.getInstance(cxt);
		imageCache = ImageCache.getInstance(cxt);
	}

	@Override
	public int getCount() {
		return zhibolist.size();
	}

	@Override
	public Object getItem(int position) {
		return zhibolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.zhuanji_gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.zhibo_img);
			holder.name = (TextView) convertView.findViewById(R.id.zhibo_leibie);
			holder.count = (TextView) convertView.findViewById(R.id.zhibo_count);
			holder.zhiboImg = (ImageView) convertView.findViewById(R.id.zhibo_play);
			// The count label is hidden only when the cell is created. A recycled cell keeps that
			// state, so the label stays hidden for every item.
			holder.count.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A logo is requested only when the URL is non-empty, and default_play is the placeholder
		// while it loads.
		if (!StringUtils.isEmpty(zhibolist.get(position).getLogoUrl())) {
			imageCache.displayImage(holder.image, zhibolist.get(position).getLogoUrl(),
			R.drawable.default_play);
		}
		holder.name.setText(zhibolist.get(position).getName());
		// The play icon's background is set again on every bind, so a recycled cell takes the
		// drawable chosen for its new position.
		if (selectId == position) {
			holder.zhiboImg.setBackgroundResource(R.drawable.main_listen);
		} else {
			holder.zhiboImg.setBackgroundResource(R.drawable.main_listen);
		}
		return convertView;
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView count;
		public ImageView zhiboImg;
	}

	public int getSelectId() {
		return selectId;
	}

	/**
	 * This only stores the position. Cells that are already visible show the change after the
	 * caller calls notifyDataSetChanged, which triggers a fresh getView.
	 */
	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}
}
