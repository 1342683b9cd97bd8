/*
 * Fills a ranked list of hot search keys, where each row shows its 1-based rank, the key text and
 * its search count with a fixed suffix. Rows recycle their views through a ViewHolder kept in the
 * tag. The list given to the constructor is read directly on every bind.
 */
package com.dravovel.hfyt.searchhot;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.HotKeyMode;

import java.util.List;

public class HotKeyAdapter extends BaseAdapter {

	private Context context;
	private List<HotKeyMode> hotKeylist;
	private LayoutInflater layoutInflater;

	public HotKeyAdapter(Context cxt, List<HotKeyMode> list) {
		context = cxt;
		layoutInflater = LayoutInflater.from(context);

		hotKeylist = list;
	}

	@Override
	public int getCount() {
		return hotKeylist.size();
	}

	@Override
	public Object getItem(int position) {
		return hotKeylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.search_hot_key_item, null);
			viewHolder.hotKeyNum = (TextView) convertView.findViewById(R.id.hot_key_num);
			viewHolder.hotKeyName = (TextView) convertView.findViewById(R.id.hot_key_txt);
			viewHolder.hotNum = (TextView) convertView.findViewById(R.id.hot_num_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.hotKeyName.setText(hotKeylist.get(position).getKey().toString());
		viewHolder.hotNum.setText(hotKeylist.get(position).getCount() + "次搜索");
		// Rank is position plus one, so the first row shows 1.
		viewHolder.hotKeyNum.setText((position + 1)+"");
		// The rank colour is looked up from resources on each bind and is applied only when a
		// colour state list comes back.
		ColorStateList csl = context.getResources().getColorStateList(R.color.c_535353);
		if (csl != null) {
			viewHolder.hotKeyNum.setTextColor(csl);
		}

		return convertView;
	}

	private final class ViewHolder {
		public TextView hotKeyName,hotNum,hotKeyNum;
	}
}
