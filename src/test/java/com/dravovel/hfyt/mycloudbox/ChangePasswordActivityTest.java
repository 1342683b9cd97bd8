package com.dravovel.hfyt.mycloudbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangePasswordActivityTest extends AccountTestBase {

	/** Me tab, settings, change password: afterwards only the new password logs in. */
	@Test
	public void changePasswordFromTheSettings() throws Exception {
		AppState.logIn(server, "13900139000");
		startApp();
		click(main, R.id.tab_me);
		click(main, R.id.setting);
		SettingActivity setting = opened(main, SettingActivity.class);
		click(setting, R.id.setting_change_pwd);
		final ChangePasswordActivity change = opened(setting, ChangePasswordActivity.class);
		type(change, R.id.change_pwd_input_oldpwd, "654321");
		type(change, R.id.change_pwd_input_newpwd, "hitfm2024");
		click(change, R.id.change_pwd_commit);
		toast("密码修改成功");
		assertTrue(change.isFinishing());

		assertFalse(logIn("13900139000", "654321").isFinishing());
		toast("密码错误");
		assertTrue(logIn("13900139000", "hitfm2024").isFinishing());
	}

	/** The screen's checks (opened by SettingActivity, no extras): old password, same password, new length. */
	@Test
	public void inputChecks() throws Exception {
		AppState.logIn(server, "13900139000");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(change, R.id.change_pwd_input_oldpwd, "123456");
		type(change, R.id.change_pwd_input_newpwd, "hitfm2024");
		click(change, R.id.change_pwd_commit);
		toast("旧密码有误");
		type(change, R.id.change_pwd_input_oldpwd, "654321");
		type(change, R.id.change_pwd_input_newpwd, "654321");
		click(change, R.id.change_pwd_commit);
		toast("新旧密码不能相同");
		type(change, R.id.change_pwd_input_newpwd, "hit");
		click(change, R.id.change_pwd_commit);
		toast("新密码长度有误");
		assertFalse(change.isFinishing());
	}
}
