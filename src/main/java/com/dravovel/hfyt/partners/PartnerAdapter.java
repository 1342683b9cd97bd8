package com.dravovel.hfyt.partners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.CatogeryItem;

import java.util.ArrayList;

/**
 * 合作伙伴栏目宫格：栏目图标和名称
 */
public class PartnerAdapter extends BaseAdapter {

	private ArrayList<CatogeryItem> items;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;

	public PartnerAdapter(ArrayList<CatogeryItem> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.mImageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			convertView = inflater.inflate(R.layout.partner_adapter_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.partner_adapter_logo);
			holder.name = (TextView) convertView.findViewById(R.id.partner_adapter_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CatogeryItem item = items.get(position);
		holder.logo.setImageDrawable(null);
		mImageLoader.addTask(item.getAndroidLogoMaxUrl(), holder.logo);
		holder.name.setText(item.getProviderName());
		return convertView;
	}

	private final class ViewHolder {
		public ImageView logo;
		public TextView name;
	}
}
