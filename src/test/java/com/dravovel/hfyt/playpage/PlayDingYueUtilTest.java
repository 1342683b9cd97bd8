package com.dravovel.hfyt.playpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 49: the live player subscribes the channel it plays to the speaker, behind the speaker's password. */
public class PlayDingYueUtilTest extends SpeakerTestBase {

	private static void enter(Dialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.dialog_pwd_edit)).setText(password);
		dialog.findViewById(R.id.dialog_confirm).performClick();
	}

	@Test
	public void wrongPasswordIsRefusedThenTheChannelIsSubscribedAndTheSpeakerHasIt() throws Exception {
		Field cached = PlayDingYueUtil.class.getDeclaredField("instance");
		cached.setAccessible(true);
		cached.set(null, null); // a new process
		// the speaker's password was set earlier (SettingPwdActivity)
		JsonObject pwd = new JsonObject();
		pwd.addProperty("deviceId", DEVICE_ID);
		pwd.addProperty("pass", "1234");
		server.store().add("devicePasswords", null, pwd);
		// HitFM 88.7 tapped on the HitFM tab: it plays on the speaker
		final MyPlayerActivitys player = livePlayer("6");
		player.findViewById(R.id.dingyue_state).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		final Dialog dialog = ShadowDialog.getLatestDialog();
		enter(dialog, "0000");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "密码错误，请重新输入".equals(((TextView) dialog.findViewById(R.id.hint_msg)).getText().toString());
			}
		});
		enter(dialog, "1234");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "订阅成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("1", player.findViewById(R.id.dingyue_state).getTag());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getChannelIds().size() == 3;
			}
		});
		assertTrue(server.store().find("presets", "id", speaker.getChannelIds().get(2)).get("playUrl").getAsString()
				.equals(Constants.curSongUrl));
	}
}
