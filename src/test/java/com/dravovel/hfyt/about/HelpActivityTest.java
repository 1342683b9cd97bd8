package com.dravovel.hfyt.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HelpActivityTest extends AppTestBase {

	@Test
	public void starVipOfTheMeTabOpensTheApplicationFormForTheUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Constants.isLogin = false;
		Constants.userMode = null;
		SharePreferenceDataUtil.setSharedStringData(app, "loginphone", "13800138000");
		SharePreferenceDataUtil.setSharedStringData(app, "loginpassword", "123456");
		startApp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.isLogin;
			}
		});
		main.findViewById(R.id.tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.fragments.get(2).getView().findViewById(R.id.star_vip).performClick();
		assertEquals("您还不是星会员，是否注册？", ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		assertEquals("申请星级会员信息", ((TextView) help.findViewById(R.id.help_icon_tittle)).getText().toString());
		String url = shadowOf((WebView) help.findViewById(R.id.help_html)).getLastLoadedUrl();
		assertEquals(server.address() + "/api/RadioAddstaruser?phone=13800138000", url);
		InputStream in = new URL(url).openStream();
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		assertTrue(page, page.contains("name=\"phone\" value=\"13800138000\"") && page.contains("提交申请"));
	}
}
