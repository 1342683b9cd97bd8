/*
 * Shows a list of Wi-Fi hotspots as one row per WifiInfo, each with its SSID and a status icon.
 * The owner calls setSelect to mark one row with a connection state; that row shows a success
 * icon, a progress spinner or an error icon. Every other row shows a signal-strength icon.
 * curSignal picks the icon's 1–4 bucket, and each bucket has an "open network" variant when the
 * auth is OPEN. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.dravovel.hfyt.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvitor.cloudbox.model.WifiInfo;
import com.dravovel.hfyt.R;

import java.util.List;

public class WifiHotAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<WifiInfo> wifiHots;
	/**
	 * Connection state for the selected row: 101 shows the set_wifi_suc background, 102 shows the
	 * progress bar, 103 shows the set_wifi_error background; any other value leaves the row's
	 * visibility as it was.
	 */
	private int state = -1;

	public WifiHotAdapter(Context context, List<WifiInfo> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.wifiHots = list;
	}

	/**
	 * Index of the row that gets the state display; with -1 no row matches, because list positions
	 * start at 0.
	 */
	private int select = -1; // 选中项

	/**
	 * Only stores the values; the caller must call notifyDataSetChanged for rows to redraw.
	 */
	public void setSelect(int position, int state) {
		select = position;
		this.state = state;
	}

	@Override
	public int getCount() {
		return wifiHots.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiHots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as the tag, so the child lookups run only
		// for newly inflated rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.wifi_lv_item, null);
			holder.select = (ImageView) convertView
					.findViewById(R.id.wifi_state_icon);
			holder.devName = (TextView) convertView.findViewById(R.id.wifi_name);
			holder.loadImg = (ProgressBar) convertView
					.findViewById(R.id.wifi_state_anim);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String wn = wifiHots.get(position).getSsid();
		holder.devName.setText(wn);
		// Clears any foreground image left on a recycled row, because open networks set the image
		// while secured ones set the background.
		holder.select.setImageDrawable(null);

		// The selected row shows connection progress instead of signal strength.
		if (select == position) {
			if (state == 101) {
				holder.select.setVisibility(View.VISIBLE);
				holder.loadImg.setVisibility(View.GONE);
				holder.select.setBackgroundResource(R.drawable.set_wifi_suc);
			} else if (state == 102) {
				holder.select.setVisibility(View.GONE);
				holder.loadImg.setVisibility(View.VISIBLE);
			} else if (state == 103) {
				holder.loadImg.setVisibility(View.GONE);
				holder.select.setVisibility(View.VISIBLE);
				holder.select.setBackgroundResource(R.drawable.set_wifi_error);
			}
		} else {
			// The icon is shown again here because a recycled row may have had it hidden by state
			// 102.
			holder.select.setVisibility(View.VISIBLE);
			// 显示信号强度、图标
			int cs = curSignal(wifiHots.get(position).getSignal());
			switch (cs) {
			case 1:
				if ("OPEN".equalsIgnoreCase(wifiHots.get(position).getAuth())) {// 开放网络
					holder.select.setImageResource(R.drawable.signal_open_25);
				} else {
					holder.select.setBackgroundResource(R.drawable.signal_25);
				}
				break;
			case 2:
				if ("OPEN".equalsIgnoreCase(wifiHots.get(position).getAuth())) {// 开放网络
					holder.select.setImageResource(R.drawable.signal_open_50);
				} else {
					holder.select.setBackgroundResource(R.drawable.signal_50);
				}
				break;
			case 3:
				if ("OPEN".equalsIgnoreCase(wifiHots.get(position).getAuth())) {// 开放网络
					holder.select.setImageResource(R.drawable.signal_open_75);
				} else {
					holder.select.setBackgroundResource(R.drawable.signal_75);
				}
				break;
			case 4:
				if ("OPEN".equalsIgnoreCase(wifiHots.get(position).getAuth())) {// 开放网络
					holder.select.setImageResource(R.drawable.wifi_linked_open);
				} else {
					holder.select.setBackgroundResource(R.drawable.signal_100);
				}
				break;
			default:
				break;
			}
			holder.loadImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 显示的信号强弱图标信号强度:[0%,25%)->1;->[25%,50%)->2;[50%,75%)->3;[75%,100%]->4
	 */
	public int curSignal(int level) {
		// Buckets the level in steps of 25, for example 60 gives 3 and 90 gives 4; values below
		// 25, negatives included, give 1, so only 1 to 4 are returned.
		int cs = 1;
		if (level < 25) {
			cs = 1;
		} else if (level >= 25 && level < 50) {
			cs = 2;
		} else if (level >= 50 && level < 75) {
			cs = 3;
		} else if (level >= 75) {
			cs = 4;
		}
		return cs;
	}

	/**
	 * Caches the three child views of one row so getView does not search the layout again on
	 * reuse.
	 */
	private final class ViewHolder {
		public ImageView select;
		public ProgressBar loadImg;
		public TextView devName;
	}

}
