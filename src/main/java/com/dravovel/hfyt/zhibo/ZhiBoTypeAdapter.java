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
import com.dravovel.hfyt.mode.ZhiBoType;

import java.util.ArrayList;

/**
 * 地方台直播分类栏目：图标和名称
 */
public class ZhiBoTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ZhiBoType> types;
	private ImageCache imageCache;

	public ZhiBoTypeAdapter(Context context, ArrayList<ZhiBoType> types) {
		this.inflater = LayoutInflater.from(context);
		this.types = types;
		this.imageCache = ImageCache.getInstance(context);
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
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
			convertView = inflater.inflate(R.layout.zhibo_type_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.zhibo_type_item_logo);
			holder.name = (TextView) convertView.findViewById(R.id.zhibo_type_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageCache.displayImage(holder.logo, types.get(position).getImgUrl(), R.drawable.default_play);
		holder.name.setText(types.get(position).getName());
		return convertView;
	}

	private final class ViewHolder {
		public ImageView logo;
		public TextView name;
	}
}
