package com.dravovel.hfyt.searchdevice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.util.StringUtils;

/**
 * 快速连接第二步：选择云听宝要连的 WiFi（默认手机当前的 WiFi，点名称可从扫描列表里选），输入密码后开始连接
 */
public class FastConnectYtb2Activity extends CActivity implements View.OnClickListener {

	/** SettingWifiActivity 选中的 WiFi 名称 */
	public static String wifi_name = "";

	private ImageView fast_connect2_state;
	private AnimationDrawable rocketAnimation;
	private TextView fast_connect2_wifiname;
	private EditText fast_connect2_wifipwd;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.fast_connect_ytb2);
		findViewById(R.id.fast_connect2_back).setOnClickListener(this);
		findViewById(R.id.fast_connect2_start).setOnClickListener(this);
		fast_connect2_wifiname = (TextView) findViewById(R.id.fast_connect2_wifiname);
		fast_connect2_wifiname.setOnClickListener(this);
		fast_connect2_wifipwd = (EditText) findViewById(R.id.fast_connect2_wifipwd);
		fast_connect2_state = (ImageView) findViewById(R.id.fast_connect2_state);
		fast_connect2_state.setOnClickListener(this);
		fast_connect2_state.setBackgroundResource(R.drawable.animation1);
		rocketAnimation = (AnimationDrawable) fast_connect2_state.getBackground();
		wifi_name = currentSsid();
	}

	@Override
	protected void onResume() {
		fast_connect2_wifiname.setText(wifi_name);
		FastConnectYtb1Activity.showPlayState(fast_connect2_state, rocketAnimation);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_connect2_back:
			finish();
			break;
		case R.id.fast_connect2_wifiname:
			startActivity(new Intent(this, SettingWifiActivity.class));
			break;
		case R.id.fast_connect2_start:
			if (StringUtils.isEmpty(wifi_name)) {
				Toast.makeText(this, "请选择WiFi", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, FastConnectYtbResultActivity.class);
			intent.putExtra("fast_connect2_wifiname", wifi_name);
			intent.putExtra("fast_connect2_wifipwd", fast_connect2_wifipwd.getText().toString());
			startActivity(intent);
			break;
		case R.id.fast_connect2_state:
			FastConnectYtb1Activity.openPlayer(this, fast_connect2_state);
			break;
		default:
			break;
		}
	}

	/** 手机当前连接的 WiFi 名称，没有时为 "" */
	private String currentSsid() {
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || "<unknown ssid>".equals(ssid)) {
			return "";
		}
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
