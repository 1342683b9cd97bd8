package com.dravovel.hfyt.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.searchdevice.SearchDeviceActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingPwdActivityTest extends SpeakerTestBase {

	private static void enter(Dialog dialog, String pwd) {
		((EditText) dialog.findViewById(R.id.dialog_pwd_edit)).setText(pwd);
		dialog.findViewById(R.id.dialog_confirm).performClick();
	}

	private static void waitForText(final TextView view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.isShown() && text.equals(view.getText().toString());
			}
		});
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void passwordIsAskedForThenCancelledThenSetAgain() throws Exception {
		// the speaker's password was set from another phone
		JsonObject pwd = new JsonObject();
		pwd.addProperty("deviceId", DEVICE_ID);
		pwd.addProperty("pass", "1234");
		server.store().add("devicePasswords", null, pwd);

		// terminal settings from the search screen's menu ask for it
		final SearchDeviceActivity search = searchScreen();
		openSpeakerMenu(search).findViewById(R.id.search_setting_lly).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog ask = ShadowDialog.getLatestDialog();
		enter(ask, "0000");
		waitForText((TextView) ask.findViewById(R.id.hint_msg), "密码错误，请重新输入");
		enter(ask, "1234");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(search).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SettingActivity1.class.getName(), next.getComponent().getClassName());

		// cancel it on the password screen
		SettingActivity1 settings = Robolectric.buildActivity(SettingActivity1.class, next).setup().get();
		settings.findViewById(R.id.index_3).performClick();
		SettingPwdActivity screen = Robolectric.buildActivity(SettingPwdActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		screen.findViewById(R.id.pwd_btn).performClick();
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.cancel_pwd_str), shadowOf(sure).getMessage());
		sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		enter(ShadowDialog.getLatestDialog(), "1234");
		waitForToast("成功！密码功能已关闭！");

		// and set a new one
		screen.findViewById(R.id.pwd_btn).performClick();
		assertTrue(screen.findViewById(R.id.set_pwd_confirm).isShown());
		((EditText) screen.findViewById(R.id.set_new_pwd_edt)).setText("12");
		((EditText) screen.findViewById(R.id.set_confirm_pwd_edt)).setText("12");
		screen.findViewById(R.id.set_pwd_confirm).performClick();
		assertEquals("密码位数有误,请重新输入", ((TextView) screen.findViewById(R.id.set_pwd_error)).getText().toString());
		((EditText) screen.findViewById(R.id.set_new_pwd_edt)).setText("5678");
		((EditText) screen.findViewById(R.id.set_confirm_pwd_edt)).setText("5678");
		screen.findViewById(R.id.set_pwd_confirm).performClick();
		waitForToast("设置成功");
		assertEquals("5678", server.store().find("devicePasswords", "deviceId", DEVICE_ID).get("pass").getAsString());

		// then change it on the modify panel now shown
		assertTrue(screen.findViewById(R.id.new_pwd_edt).isShown());
		((EditText) screen.findViewById(R.id.new_pwd_edt)).setText("4321");
		((EditText) screen.findViewById(R.id.confirm_pwd_edt)).setText("4321");
		screen.findViewById(R.id.set_pwd_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "4321".equals(
						server.store().find("devicePasswords", "deviceId", DEVICE_ID).get("pass").getAsString());
			}
		});
	}
}
