/*
 * Lists Wi-Fi scan results as rows showing the SSID, a lock icon, and either a signal-strength
 * icon or, for the row picked through setSelect, a progress or result indicator. setSelect stores
 * a row index and a state code together, and getView compares each position against that index, so
 * callers set both and then have the list redraw. Rows recycle their views through a ViewHolder
 * kept in the tag.
 */
package com.dravovel.hfyt.searchdevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.List;

public class SetWifiAdapter extends BaseAdapter {

	private Context context;
	private List<ScanResult> scanResults;
	private LayoutInflater layoutInflater;
	/**
	 * Both start at -1, which matches no position, so every row starts with its signal icon.
	 */
	private int select = -1;
	private int state = -1;

	public SetWifiAdapter(Context context, List<ScanResult> scanResults) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.scanResults = scanResults;

	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select, int state) {
		this.select = select;
		this.state = state;
	}

	@Override
	public int getCount() {
		return scanResults.size();
	}

	@Override
	public Object getItem(int position) {
		return scanResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.wifi_lv_item, null);
			viewHolder.select = (ImageView) convertView.findViewById(R.id.wifi_state_icon);
			viewHolder.devName = (TextView) convertView.findViewById(R.id.wifi_name);
			viewHolder.loadImg = (ProgressBar) convertView.findViewById(R.id.wifi_state_anim);
			viewHolder.lockedImg = (ImageView) convertView.findViewById(R.id.wifi_locked_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String ssid = scanResults.get(position).SSID;
		viewHolder.devName.setText(ssid);
		// Only capabilities equal to "[ESS]", ignoring case, hide the lock; any other string, such
		// as one naming a security mode, shows it.
		if ("[ESS]".equalsIgnoreCase(scanResults.get(position).capabilities)) {
			viewHolder.lockedImg.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.lockedImg.setVisibility(View.VISIBLE);
		}
		// For the selected row, state 101 shows the success icon, 102 hides the icon and shows the
		// spinner, and 103 shows the error icon. Any other state leaves the row's views as last
		// bound.
		if (select == position) {
			if (state == 101) {
				viewHolder.select.setVisibility(View.VISIBLE);
				viewHolder.loadImg.setVisibility(View.GONE);
				viewHolder.select.setBackgroundResource(R.drawable.set_wifi_suc); 
			}else if (state == 102) {
				viewHolder.select.setVisibility(View.GONE);
				viewHolder.loadImg.setVisibility(View.VISIBLE);
			} else if (state == 103) {
				viewHolder.loadImg.setVisibility(View.GONE);
				viewHolder.select.setVisibility(View.VISIBLE);
				viewHolder.select.setBackgroundResource(R.drawable.set_wifi_error); 
			}
		} else {
			viewHolder.select.setVisibility(View.VISIBLE);
			System.out.println(scanResults.get(position).SSID + "///" + scanResults.get(position).level + "///" + scanResults.get(position).capabilities + "///" + scanResults.get(position).BSSID);
			// ScanResult level is in dBm and normally negative, so 110 minus its absolute value
			// gives a score that rises with strength; e.g. -60 gives 50, which curSignal maps to 3
			// and the 75% icon.
			switch (curSignal(110 - Math.abs(scanResults.get(position).level))) {
			case 1:
				viewHolder.select.setBackgroundResource(R.drawable.signal_25); 
				break;
			case 2:
				viewHolder.select.setBackgroundResource(R.drawable.signal_50); 
				break;
			case 3:
				viewHolder.select.setBackgroundResource(R.drawable.signal_75); 
				break;
			case 4:
				viewHolder.select.setBackgroundResource(R.drawable.signal_100); 
				break;
			}
				viewHolder.loadImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Buckets a score into 1 to 4 at cut-offs 25, 50 and 75; anything below 25, including negative
	 * scores, gives 1.
	 */
	public int curSignal(int level) {
		int cs;
		if (level < 25)
			cs = 1;
		else if (level >= 25 && level < 50)
			cs = 2;
		else if (level >= 50 && level < 75)
			cs = 3;
		else if (level >= 75)
			cs = 4;
		else
			cs = 1;
		return cs;
	}

	private final class ViewHolder {
		public TextView devName;
		public ImageView select,lockedImg;
		public ProgressBar loadImg;
	}
}
