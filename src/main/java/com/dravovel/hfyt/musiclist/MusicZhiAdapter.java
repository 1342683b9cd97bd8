/*
 * Binds a list of ZhiBo items to list rows that show each item's name. The adapter keeps the
 * caller's list object itself, so after the caller changes that list it must call
 * notifyDataSetChanged. getView reuses recycled rows through a ViewHolder stored in each row's
 * tag.
 */
package com.dravovel.hfyt.musiclist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.ZhiBo;

import java.util.List;

public class MusicZhiAdapter extends BaseAdapter {
	private List<ZhiBo> zs;
	private LayoutInflater layoutInflater;
	private Context context;

	public MusicZhiAdapter(Context cxt, List<ZhiBo> zs) {
		context = cxt;
		layoutInflater = LayoutInflater.from(context);
		this.zs = zs;

	}

	@Override
	public int getCount() {
		return zs.size();
	}

	@Override
	public Object getItem(int position) {
		return zs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only a new row is inflated and searched for its TextView, because a recycled row already
	 * carries its holder in its tag. The name is set on both paths, so a reused row always shows
	 * its new item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.musiclist_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.musiclist_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(zs.get(position).getName());

		return convertView;
	}

	private final class ViewHolder {
		public TextView name;
	}
}
