package com.dravovel.hfyt.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mycloudbox.AccountTestBase;
import com.dravovel.hfyt.server.Server;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Testers point the app at another server; the next start applies it (StartActivity.initSettingIP). */
public class TestSettingActivityTest extends AccountTestBase {

	@Test
	public void nextStartUsesTheSavedServer() throws Exception {
		Server other = Server.start(0);
		try {
			other.store().find("users", "phone", "13700137000").addProperty("nickName", "另一台服务器的听友");
			TestSettingActivity setting = Robolectric.buildActivity(TestSettingActivity.class).setup().get();
			assertEquals(server.address(), text(setting, R.id.interface_ip_edit));
			assertEquals("/radio", text(setting, R.id.base_address_edit));
			type(setting, R.id.interface_ip_edit, " ");
			click(setting, R.id.msg_commit);
			toast("配置不能为空！");
			type(setting, R.id.interface_ip_edit, other.address());
			type(setting, R.id.weixin_ip_edit, other.address() + "/radio/wx_share");
			click(setting, R.id.msg_commit);
			assertTrue(setting.isFinishing());

			// a new process starts with the built-in addresses (here: the first server)
			HttpClentLinkNet.ip = server.address();
			HttpClentLinkNet.BaseAddr = server.address() + "/radio";
			HttpClentLinkNet.wx_ip = server.address() + "/radio/wx_share";
			saved("13700137000", "abcdef");
			startApp();
			waitFor(() -> Constants.isLogin);
			click(main, R.id.tab_me);
			assertEquals("另一台服务器的听友", text(main, R.id.account_name));
			assertEquals(other.address() + "/radio", HttpClentLinkNet.BaseAddr);
			assertTrue(other.store().requests().toString().contains("/api/LoginUrl"));
			assertFalse(server.store().requests().toString().contains("/api/LoginUrl"));
		} finally {
			other.stop();
		}
	}
}
