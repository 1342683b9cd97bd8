/*
 * Shows a screen listing nearby Wi-Fi networks and hands the tapped network's SSID to
 * FastConnectYtb2Activity before closing. LoadFram starts a scan through WifiAdmin and posts
 * message 1000 with a one-second delay. The handler then reads the scan list and sets a fresh
 * SetWifiAdapter on the list view.
 */
package com.dravovel.hfyt.searchdevice;

import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingWifiActivity extends CActivity implements View.OnClickListener {

	private ListView wifiListview;
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	private SetWifiAdapter setWifiAdapter;
	private WifiAdmin mWifiAdmin;
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.wifiset_activity);
		mWifiAdmin = new WifiAdmin(this);
		mWifiAdmin.startScan();
		handler.sendEmptyMessageDelayed(1000, 1000);
		wifiListview = (ListView) findViewById(R.id.wifi_list);
		wifiListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is reduced by one before indexing scanResults. Positions
				// outside the list leave wifi_name unchanged, yet the screen still closes.
				if (arg2 - 1 >= 0 && arg2 - 1 < scanResults.size())
					FastConnectYtb2Activity.wifi_name = scanResults.get(
							arg2 - 1).SSID;
				finish();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				scanResults = mWifiAdmin.getWifiList();
				// A null or empty scan is replaced by a new empty list, so the adapter always
				// receives a list.
				if (scanResults != null && scanResults.size() > 0) {
					setWifiAdapter = new SetWifiAdapter(SettingWifiActivity.this,
							scanResults);
				} else {
					scanResults = new ArrayList<ScanResult>();
					setWifiAdapter = new SetWifiAdapter(SettingWifiActivity.this,
							scanResults);
				}
				wifiListview.setAdapter(setWifiAdapter);
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
	}
}
