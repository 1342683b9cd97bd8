package com.dravovel.hfyt.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mycloudbox.AccountTestBase;
import com.dravovel.hfyt.mymsg.MyMsgActivity;
import com.dravovel.hfyt.mymsg.MyMsgEditActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserRegisterStep1ActivityTest extends AccountTestBase {

	/** Register from the Me tab with the code the SMS gateway sent, complete the profile, then log in. */
	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		startApp();
		click(main, R.id.tab_me);
		click(main, R.id.user_register);
		final UserRegisterStep1Activity register = opened(main, UserRegisterStep1Activity.class);
		type(register, R.id.input_phone_num, "13600136000");
		click(register, R.id.getCode);
		waitFor(() -> server.store().smsCode("13600136000") != null);
		type(register, R.id.input_verify_code, server.store().smsCode("13600136000"));
		type(register, R.id.input_password, "qwerty1");
		click(register, R.id.register1_next);
		waitFor(() -> register.findViewById(R.id.register_sucess).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		MyMsgEditActivity profile = opened(register, MyMsgEditActivity.class);
		type(profile, R.id.msg_e_name, "赵云听");
		type(profile, R.id.msg_e_name1, "云听新人");
		click(profile, R.id.msg_woman);
		click(profile, R.id.msg_commit);
		toast("信息修改成功");

		Constants.isLogin = false;
		assertTrue(logIn("13600136000", "qwerty1").isFinishing());
		assertEquals("云听新人", Constants.userMode.getNickName());
		assertEquals("赵云听", Constants.userMode.getName());
		// the profile reopens as it was saved
		MyMsgActivity mine = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
		click(mine, R.id.mymsg_edit);
		assertTrue(((CheckBox) opened(mine, MyMsgEditActivity.class).findViewById(R.id.msg_woman)).isChecked());
	}

	/** Each check of the screen (as LoginActivity and the Me tab open it) gives its own message. */
	@Test
	public void inputChecks() throws Exception {
		UserRegisterStep1Activity register = Robolectric.buildActivity(UserRegisterStep1Activity.class).setup().get();
		click(register, R.id.getCode);
		toast("请输入手机号");
		type(register, R.id.input_phone_num, "23600136000");
		click(register, R.id.getCode);
		toast("手机号错误");
		type(register, R.id.input_phone_num, "13800138000");
		click(register, R.id.getCode);
		toast("该手机号码已注册");

		type(register, R.id.input_phone_num, "13600136000");
		type(register, R.id.input_verify_code, "12345");
		type(register, R.id.input_password, "qwerty1");
		click(register, R.id.register1_next);
		toast("验证码只能是6位数字");
		type(register, R.id.input_verify_code, "123456");
		type(register, R.id.input_password, "qwert");
		click(register, R.id.register1_next);
		toast("密码为6-20位字母、数字和字符");
		type(register, R.id.input_password, "qwerty1");
		click(register, R.id.register1_next);
		toast("验证码验证失败，请核对！");
	}

	/** The profile screen registration opens next (as a just registered user): its length checks. */
	@Test
	public void profileChecks() throws Exception {
		AppState.logIn(server, "13700137000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMsgEditActivity.class);
		intent.putExtra("bRegister", true);
		MyMsgEditActivity profile = Robolectric.buildActivity(MyMsgEditActivity.class, intent).setup().get();
		type(profile, R.id.msg_e_name, "王");
		type(profile, R.id.msg_e_name1, "摇滚青年");
		click(profile, R.id.msg_commit);
		toast("姓名长度为4-16个字符");
		type(profile, R.id.msg_e_name, "王磊");
		type(profile, R.id.msg_e_name1, "摇");
		click(profile, R.id.msg_commit);
		toast("昵称长度为4-16个字符");
		type(profile, R.id.msg_e_name1, "摇滚青年");
		type(profile, R.id.msg_e_addr, new String(new char[51]).replace('\0', '路'));
		click(profile, R.id.msg_commit);
		toast("地址长度不能超过100个字符");
	}
}
