package com.dravovel.hfyt.findpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mycloudbox.AccountTestBase;
import com.dravovel.hfyt.mycloudbox.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Finding a forgotten password from the log-in screen: phone, code by SMS, new password. */
public class FindPasswordTest extends AccountTestBase {

	@Test
	public void resetFromTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_forget_password);
		final FindPasswordStep1Activity step1 = opened(login, FindPasswordStep1Activity.class);
		type(step1, R.id.fp1_phone, "13900139000");
		click(step1, R.id.fp1_step1_but);
		waitFor(() -> step1.isFinishing());
		final FindPasswordStep2Activity step2 = opened(step1, FindPasswordStep2Activity.class);
		assertEquals("验证码短信发送至13900139000", text(step2, R.id.fp2_hint));
		type(step2, R.id.fp2_check_num, server.store().smsCode("13900139000"));
		click(step2, R.id.fp2_step2_but);
		waitFor(() -> step2.isFinishing());
		final FindPasswordStep3Activity step3 = opened(step2, FindPasswordStep3Activity.class);
		type(step3, R.id.fp3_password, "newpass9");
		click(step3, R.id.fp3_step3_but);
		waitFor(() -> step3.isFinishing());

		assertFalse(logIn("13900139000", "654321").isFinishing());
		toast("密码错误");
		assertTrue(logIn("13900139000", "newpass9").isFinishing());
	}

	/** Each step's checks, with the extras the step before puts. */
	@Test
	public void inputChecks() throws Exception {
		FindPasswordStep1Activity step1 = Robolectric.buildActivity(FindPasswordStep1Activity.class).setup().get();
		click(step1, R.id.fp1_step1_but);
		toast("手机号码必须为11位数字");
		type(step1, R.id.fp1_phone, "1390013900");
		click(step1, R.id.fp1_step1_but);
		toast("手机号码必须为11位数字");
		type(step1, R.id.fp1_phone, "13600136000");
		click(step1, R.id.fp1_step1_but);
		toast("该手机号码未注册");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswordStep2Activity.class);
		intent.putExtra("phone", "13900139000");
		intent.putExtra("fromstep1", true);
		FindPasswordStep2Activity step2 = Robolectric.buildActivity(FindPasswordStep2Activity.class, intent).setup().get();
		click(step2, R.id.fp2_step2_but);
		toast("请输入验证码！");
		type(step2, R.id.fp2_check_num, "000000");
		click(step2, R.id.fp2_step2_but);
		toast("验证码不正确");

		intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswordStep3Activity.class);
		intent.putExtra("phone", "13900139000");
		FindPasswordStep3Activity step3 = Robolectric.buildActivity(FindPasswordStep3Activity.class, intent).setup().get();
		type(step3, R.id.fp3_password, "12345");
		click(step3, R.id.fp3_step3_but);
		toast("密码长度不够");
		type(step3, R.id.fp3_password, "123456789012345678901");
		click(step3, R.id.fp3_step3_but);
		toast("密码长度太长");
	}
}
