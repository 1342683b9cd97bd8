/*
 * Turns found devices into list rows, each with a model picture, a settings icon, a status badge
 * and the name with an online, offline or telnet suffix. getView recycles row views through a
 * ViewHolder kept in the row's tag. It then combines each device's model, id and offline flag with
 * the current device id from DeviceUtil and a per-device telnet flag from shared preferences. The
 * caller's list is read directly on every bind.
 */
package com.dravovel.hfyt.searchdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.util.List;

public class SearchDeviceAdapter extends BaseAdapter {

	private Context context;
	private List<DeviceDisplay> wifiDevs;
	private LayoutInflater layoutInflater;
	private int select = -1;

	public SearchDeviceAdapter(Context context, List<DeviceDisplay> wifiDevs) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.wifiDevs = wifiDevs;

	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		return wifiDevs.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiDevs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is at hand, so the layout is inflated and its
		// child views are cached in a ViewHolder on the tag. Otherwise the cached holder is
		// reused, and the views below are set again for the new device.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.search_device_item,
					null);
			viewHolder.devName = (TextView) convertView.findViewById(R.id.search_device_name_tv);
			viewHolder.dev_state_left = (ImageView) convertView.findViewById(R.id.search_device_left_img);
			viewHolder.devTypeImg = (ImageView) convertView.findViewById(R.id.search_device_img_flag);
			viewHolder.dev_setting_icon =  (ImageView) convertView.findViewById(R.id.search_device_setting_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DeviceDisplay dd = wifiDevs.get(position);

		String model = dd.getDevice().getModel();
		// Known model strings map to their own picture, and any other non-empty model gets the
		// default one. An empty or null model leaves the picture untouched, so a recycled row
		// shows whatever it last held.
		if (!"".equals(model) &&
		 model != null) {
			if (model.equals("YT-2B")) {
				viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_2b_img);
			}else if (model.equals("YT-3C")) {
				viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_3c_img);
			}else if (model.equals("YT-3B")) {
				viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_3b_img);
			}else {
				viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_default_img);
			}
		}

		// The active settings icon appears only for the device whose id matches DeviceUtil's
		// current id and that is not offline; the current device marked offline gets the inactive
		// icon.
		if (dd.getDevice().getDeviceid()
				.equals(DeviceUtil.getInstance(context).getCurDeviceId()) && !dd.isOffLine()) {
			viewHolder.dev_setting_icon.setBackgroundResource(R.drawable.search_setting_icon);
		} else {
			viewHolder.dev_setting_icon.setBackgroundResource(R.drawable.no_search_setting_icon);
		}
		
		// The preference key is the device id with "telnet" appended, so each device has its own
		// flag.
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context, dd.getDevice().getDeviceid()+"telnet");
		// Ids ending with LOCAL_PLAY_FLAG always get the online badge and the bare name, whatever
		// their offline or telnet state.
		if (dd.getDevice().getDeviceid().endsWith(Constants.LOCAL_PLAY_FLAG)) {

			viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_online_left);
			viewHolder.devName.setText(dd.getDevice().getDeviceName() );
		}else {

			if (dd.isOffLine()) {//离线数据显示
				// For offline devices, a set telnet flag chooses the telnet badge and suffix
				// instead of the offline ones.
				if (isTelnet) {
					viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_telnet_left);
					viewHolder.devName.setText(dd.getDevice().getDeviceName() + context.getResources().getString(R.string.telnet_txt) );
				}else {
					viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_offline_left);
					viewHolder.devName.setText(dd.getDevice().getDeviceName()+ context.getResources().getString(R.string.offline_txt));
				}
			}else {
				viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_online_left);
				viewHolder.devName.setText(dd.getDevice().getDeviceName() + context.getResources().getString(R.string.online_txt));
			}
		}

		return convertView;
	}

	public SettingDeviceInf getSettingDevInf() {
		return settingDevInf;
	}

	public void setSettingDevInf(SettingDeviceInf settingDevInf) {
		this.settingDevInf = settingDevInf;
	}

	private SettingDeviceInf settingDevInf;
	
	public static interface SettingDeviceInf{
		public void onClickSetting(int pos);
	}

	private final class ViewHolder {
		public TextView devName;
		public ImageView dev_state_left, devTypeImg, dev_setting_icon;
	}
}
