/*
 * Settings screen for the server addresses held in static fields of HttpClentLinkNet. LoadFram
 * fills the three fields from the current values. The commit button checks that none is empty,
 * then saves them to shared preferences and overwrites the static fields so later reads use the
 * new values. The base-address field holds only the part of BaseAddr after the interface address.
 */
package com.dravovel.hfyt.about;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

/**
 *	测试系统设置
 */
public class TestSettingActivity extends CActivity implements View.OnClickListener{
	private EditText  interfaceIpEdit, weixinIpEdit, baseAddress;
	private String baseAddressStr;
	private ImageView backImg;
	private ImageView msgCommit;
	private String interfaceIpStr, weixinIpStr;
	@Override
	protected void LoadFram() {
		setContentView(R.layout.test_setting_activity);
		backImg = (ImageView) findViewById(R.id.test_setting_back_img);
		interfaceIpEdit = (EditText) findViewById(R.id.interface_ip_edit);
		weixinIpEdit = (EditText) findViewById(R.id.weixin_ip_edit);
		baseAddress = (EditText) findViewById(R.id.base_address_edit);
		msgCommit = (ImageView) findViewById(R.id.msg_commit);
		interfaceIpEdit.setText(HttpClentLinkNet.ip);
		weixinIpEdit.setText(HttpClentLinkNet.wx_ip);
		// Strips the leading interface-address prefix; for ip "host" and BaseAddr "host/api" the
		// field shows "/api". This throws if BaseAddr is shorter than ip.
		String address =HttpClentLinkNet.BaseAddr.substring(HttpClentLinkNet.ip.length());
		baseAddress.setText(address);
		backImg.setOnClickListener(this);
		msgCommit.setOnClickListener(this);
	}

	@Override
	protected void InitView() {
		
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_setting_back_img:
			finish();
			break;
		case R.id.msg_commit:
			interfaceIpStr = interfaceIpEdit.getText().toString().trim();
			weixinIpStr = weixinIpEdit.getText().toString().trim();
			baseAddressStr = baseAddress.getText().toString().trim();
			// Any empty field, after trimming, shows a toast and returns before anything is saved.
			if(!StringUtils.isNotEmpty(interfaceIpStr) ||
					!StringUtils.isNotEmpty(weixinIpStr) || 
					!StringUtils.isNotEmpty(baseAddressStr)){
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this,"配置不能为空！", 0).show();
				return;
			}
			SharePreferenceDataUtil.setSharedStringData(this, "interfaceIp", interfaceIpStr);
			SharePreferenceDataUtil.setSharedStringData(this, "weixinIp", weixinIpStr);
			// Rebuilds the full base address the reverse way from the split above: "host" plus
			// "/api" gives "host/api".
			String baseAddrStr = interfaceIpStr + baseAddressStr;
			SharePreferenceDataUtil.setSharedStringData(this, "baseAddress", baseAddrStr);
			// Updating the statics as well as preferences lets code reading these fields see the
			// change at once.
			HttpClentLinkNet.ip=interfaceIpStr;
			HttpClentLinkNet.wx_ip=weixinIpStr;
			HttpClentLinkNet.BaseAddr =baseAddrStr;
			finish();
			break;
		default:
			break;
		}
	}

}
