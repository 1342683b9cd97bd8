package com.dravovel.hfyt.mycloudbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.register.UserRegisterStep1Activity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AccountTestBase {

	@Test
	public void logInFromTheMeTab() throws Exception {
		startApp();
		click(main, R.id.tab_me);
		click(main, R.id.user_login);
		final LoginActivity login = opened(main, LoginActivity.class);
		type(login, R.id.login_input_num, "13800138000");
		assertEquals("138 0013 8000", text(login, R.id.login_input_num));
		type(login, R.id.login_input_password, "123456");
		click(login, R.id.login_log);
		waitFor(() -> login.isFinishing());
		assertEquals("123456", SharePreferenceDataUtil.getSharedStringData(login, "loginpassword"));

		backToMeTab();
		assertEquals("HitFM听友", text(main, R.id.account_name));
		assertEquals(View.GONE, main.findViewById(R.id.login_or_regist_lly).getVisibility());
	}

	/** From the prompt a logged-out Me tab shows: the phone format, the password length, a wrong password, a new phone. */
	@Test
	public void wrongInputFromTheLoginPrompt() throws Exception {
		startApp();
		click(main, R.id.tab_me);
		click(main, R.id.my_favourite);
		ShadowDialog.getLatestDialog().findViewById(R.id.login_positive_layout).performClick();
		final LoginActivity login = opened(main, LoginActivity.class);

		type(login, R.id.login_input_num, "1380013800");
		type(login, R.id.login_input_password, "123456");
		click(login, R.id.login_log);
		toast("手机号错误");
		type(login, R.id.login_input_num, "13800138000");
		type(login, R.id.login_input_password, "12345");
		click(login, R.id.login_log);
		toast("密码长度有误");
		type(login, R.id.login_input_password, "654321");
		click(login, R.id.login_log);
		toast("密码错误");
		type(login, R.id.login_input_num, "13600136000");
		click(login, R.id.login_log);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.register_tips_dialog_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.register_tips_dialog_ok).performClick();
		opened(login, UserRegisterStep1Activity.class);
		assertFalse(Constants.isLogin);
		assertFalse(login.isFinishing());
	}

	/** A new WeChat account completes its profile with a phone and is logged in; its next WeChat log-in is direct. */
	@Test
	public void weChatLogInCompletesNewAccountThenLogsInDirectly() throws Exception {
		startApp();
		click(main, R.id.tab_me);
		click(main, R.id.user_login);
		final LoginActivity login = opened(main, LoginActivity.class);
		click(login, R.id.login_weiXin);
		waitFor(() -> login.isFinishing());
		final RecodeUserInfoActivity complete = opened(login, RecodeUserInfoActivity.class);
		assertEquals("云听宝微信用户", text(complete, R.id.userName));
		type(complete, R.id.userPhone, "13900139000");
		click(complete, R.id.finishBtn);
		waitFor(() -> complete.isFinishing());
		backToMeTab();
		assertEquals("云听宝微信用户", text(main, R.id.account_name));

		Constants.isLogin = false;
		Constants.userMode = null;
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.login_weiXin);
		waitFor(() -> again.isFinishing());
		assertTrue(Constants.isLogin);
		assertEquals("13900139000", Constants.userMode.getPhone());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
