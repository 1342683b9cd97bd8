package com.dravovel.hfyt.zhibo;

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

import java.util.ArrayList;

/**
 * 地方台直播首页栏目：图标和名称
 */
public class ZhiBoHomePageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ZhiBo> zbs;
	private ImageCache imageCache;

	public ZhiBoHomePageAdapter(Context context, ArrayList<ZhiBo> zbs) {
		this.inflater = LayoutInflater.from(context);
		this.zbs = zbs;
		this.imageCache = ImageCache.getInstance(context);
	}

	@Override
	public int getCount() {
		return zbs.size();
	}

	@Override
	public Object getItem(int position) {
		return zbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zhibo_homepage_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.zhibo_homepage_item_logo);
			holder.name = (TextView) convertView.findViewById(R.id.zhibo_homepage_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageCache.displayImage(holder.logo, zbs.get(position).getLogoUrl(), R.drawable.default_play);
		holder.name.setText(zbs.get(position).getName());
		return convertView;
	}

	private final class ViewHolder {
		public ImageView logo;
		public TextView name;
	}
}
