package com.dravovel.hfyt.mycloudbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class SettingActivityTest extends AccountTestBase {

	/** From the Me tab: clear the image cache, turn off mobile data, log out. */
	@Test
	public void clearCacheMobileDataAndLogOut() throws Exception {
		AppState.logIn(server, "13800138000");
		startApp();
		File cached = new File(main.getCacheDir(), "cover.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[1024 * 1024]);
		out.close();
		click(main, R.id.tab_me);
		click(main, R.id.setting);
		SettingActivity setting = opened(main, SettingActivity.class);
		assertTrue(Double.parseDouble(text(setting, R.id.setting_cache_size).replace("MB", "")) >= 1.0);

		click(setting, R.id.setting_clear_cache);
		toast("缓存清除成功");
		assertEquals("0.00MB", text(setting, R.id.setting_cache_size));
		assertFalse(cached.exists());

		click(setting, R.id.setting_network_state);
		assertTrue(SharePreferenceDataUtil.getSharedBooleanData(setting, "disableNetwork"));

		click(setting, R.id.setting_logout);
		assertTrue(setting.isFinishing());
		assertFalse(Constants.isLogin);
		assertEquals("", SharePreferenceDataUtil.getSharedStringData(setting, "loginpassword"));
		backToMeTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_or_regist_lly).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.my_account_lly).getVisibility());
	}
}
