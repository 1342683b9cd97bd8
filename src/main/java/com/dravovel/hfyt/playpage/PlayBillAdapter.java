/*
 * Fills list rows from a list of play-bill entries, showing each entry's start and end time as one
 * string and its name. One row, chosen by curIndex, is drawn as the current item: its dot is
 * shown, and it gets its own background and text colour. setCurIndex only stores the index, so a
 * row changes look the next time getView runs for it.
 */
package com.dravovel.hfyt.playpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.List;

public class PlayBillAdapter extends BaseAdapter {
	private Context c;
	private List<PlayBillMode> playbill;
	/**
	 * Defaults to 0, so the first row is highlighted before any index is set. An index outside the
	 * list highlights no row.
	 */
	private int curIndex = 0;
	private LayoutInflater inflater;

	public PlayBillAdapter(Context c, List<PlayBillMode> pbList) {
		this.c = c;
		inflater=LayoutInflater.from(c);
		// The caller's list is kept by reference, so getCount and getView read its current
		// contents.
		playbill = pbList;
	}

	@Override
	public int getCount() {
		return playbill.size();
	}

	@Override
	public Object getItem(int pos) {
		return playbill.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated only when none is recycled. The holder caches the child lookups
		// in the view's tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.playbill_item, null);
			holder.playbillLly=(LinearLayout) convertView.findViewById(R.id.playbill_bg);
			holder.selectDotImg=(ImageView) convertView.findViewById(R.id.cur_play_dot);
			holder.time=(TextView) convertView.findViewById(R.id.play_time_txt);
			holder.name=(TextView) convertView.findViewById(R.id.play_zhibo_name);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.time.setText(getTimeStr(playbill.get(pos).getStartTime(), playbill.get(pos).getEndTime()));
		holder.name.setText(playbill.get(pos).getName());

		// Both branches set every styled property. A recycled row may still carry the look of the
		// position it showed before.
		if (curIndex == pos) {
			holder.selectDotImg.setVisibility(View.VISIBLE);
			holder.playbillLly.setBackgroundResource(R.color.c_9A9A9A);
			holder.time.setTextColor(c.getResources().getColor(R.color.c_ea5504));
			holder.name.setTextColor(c.getResources().getColor(R.color.c_ea5504));
		} else {
			holder.selectDotImg.setVisibility(View.INVISIBLE);
			holder.playbillLly.setBackgroundResource(R.drawable.play_list_item_style_bg);
			holder.time.setTextColor(c.getResources().getColor(R.color.all_bg_color));
			holder.name.setTextColor(c.getResources().getColor(R.color.all_bg_color));
		}
		return convertView;
	}

	public int getCurIndex() {
		return curIndex;
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}

	private String getTimeStr(String startTime, String endTime) {
		// For example, "08:00" and "09:00" give "08:00--09:00".
		String timeStr = startTime + "--" + endTime;
		return timeStr;
	}
	
	private final class ViewHolder{
		public LinearLayout playbillLly;
		public ImageView selectDotImg;
		public TextView time;
		public TextView name;
	}

}
