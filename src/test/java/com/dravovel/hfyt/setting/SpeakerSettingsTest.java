package com.dravovel.hfyt.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.solvitor.cloudbox.speaker.Speaker;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 55, 56, 58: the speaker's name, hotspot password and FM frequency, from the terminal settings. */
public class SpeakerSettingsTest extends SpeakerTestBase {
	private ActivityController<SettingActivity1> settings;

	/** A car speaker: the settings offer its FM frequency. */
	@Override
	protected Speaker newSpeaker() {
		return super.newSpeaker().setModel("YT-CAR");
	}

	private <T extends Activity> T open(int item, Class<T> screen) {
		settings = Robolectric.buildActivity(SettingActivity1.class).setup();
		settings.get().findViewById(item).performClick();
		return Robolectric.buildActivity(screen, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void waitForToast(final String text) throws Exception {
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void renameTheSpeaker() throws Exception {
		SettingDevNameActivity name = open(R.id.index_1, SettingDevNameActivity.class);
		assertEquals("客厅", ((TextView) name.findViewById(R.id.dev_name_edt)).getText().toString());
		type(name, R.id.dev_name_edt, "");
		name.findViewById(R.id.set_name_confirm).performClick();
		waitForToast("设置失败，请重试");
		type(name, R.id.dev_name_edt, "书房");
		name.findViewById(R.id.set_name_confirm).performClick();
		waitForToast("设置成功");
		assertTrue(name.isFinishing());
		assertEquals("书房", speaker.getDeviceName());
		settings.pause().resume();
		assertEquals("书房", ((TextView) settings.get().findViewById(R.id.set_device_name_txt)).getText().toString());
		settings.pause().stop().destroy();
		assertFalse(listens(SettingActivity1.class));
	}

	@Test
	public void setTheHotspotPassword() throws Exception {
		ApSettingActivity ap = open(R.id.index_6, ApSettingActivity.class);
		type(ap, R.id.ap_new_pwd_edt, "1234567");
		type(ap, R.id.ap_confirm_pwd_edt, "1234567");
		ap.findViewById(R.id.ap_pwd_confirm).performClick();
		assertEquals("WIFI密码长度不正确，至少为8位，最长为63位", ((TextView) ap.findViewById(R.id.ap_pwd_error)).getText());
		type(ap, R.id.ap_new_pwd_edt, "abcd1234");
		type(ap, R.id.ap_confirm_pwd_edt, "abcd1234");
		ap.findViewById(R.id.ap_pwd_confirm).performClick();
		waitForToast("设置成功");
		assertTrue(ap.isFinishing());
		assertEquals("abcd1234", speaker.getApPassword());
	}

	@Test
	public void setTheFmFrequency() throws Exception {
		settings = Robolectric.buildActivity(SettingActivity1.class).setup();
		assertTrue(settings.get().findViewById(R.id.index_9).isShown());
		settings.get().findViewById(R.id.index_9).performClick();
		Dialog fm = ShadowDialog.getLatestDialog();
		((EditText) fm.findViewById(R.id.fm_dialog_input_edit)).setText("120");
		fm.findViewById(R.id.fm_dialog_confirm).performClick();
		assertTrue(fm.findViewById(R.id.fm_hint_msg).isShown());
		((EditText) fm.findViewById(R.id.fm_dialog_input_edit)).setText("98.5");
		fm.findViewById(R.id.fm_dialog_confirm).performClick();
		waitForToast("设置成功！");
		assertEquals(98.5f, speaker.getFmFrequency(), 0.01f);
	}

	@Test
	public void aLoneDotAsFmFrequencyShowsTheHint() throws Exception {
		settings = Robolectric.buildActivity(SettingActivity1.class).setup();
		settings.get().findViewById(R.id.index_9).performClick();
		Dialog fm = ShadowDialog.getLatestDialog();
		((EditText) fm.findViewById(R.id.fm_dialog_input_edit)).setText(".");
		fm.findViewById(R.id.fm_dialog_confirm).performClick();
		assertTrue(fm.findViewById(R.id.fm_hint_msg).isShown());
		assertTrue(fm.isShowing());
	}
}
