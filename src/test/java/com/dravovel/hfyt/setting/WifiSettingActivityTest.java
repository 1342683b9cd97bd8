package com.dravovel.hfyt.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WifiSettingActivityTest extends SpeakerTestBase {

	/** The row's state icon (row 0 of the list is its pull-down header). */
	private static View stateIcon(ListView list, int row) {
		return list.getAdapter().getView(row, null, list).findViewById(R.id.wifi_state_icon);
	}

	private static boolean shows(View icon, int drawable) {
		return icon.getVisibility() == View.VISIBLE && shadowOf(icon.getBackground()).getCreatedFromResId() == drawable;
	}

	@Test
	public void speakerJoinsTheChosenNetwork() throws Exception {
		SettingActivity1 settings = Robolectric.buildActivity(SettingActivity1.class).setup().get();
		settings.findViewById(R.id.index_2).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		WifiSettingActivity wifi = Robolectric.buildActivity(WifiSettingActivity.class, next).setup().get();
		final ListView list = (ListView) wifi.findViewById(R.id.wifi_list);
		// the speaker's scan, strongest first
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 5;
			}
		});
		assertEquals("云听宝之家", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.wifi_name)).getText());

		list.performItemClick(null, 2, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("云听宝之家", ((TextView) dialog.findViewById(R.id.dialog_title_txt)).getText());
		EditText pwd = (EditText) dialog.findViewById(R.id.dialog_pwd_edit);
		pwd.setText("1234");
		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("密码长度不正确，请重新输入", ((TextView) dialog.findViewById(R.id.hint_msg)).getText());
		pwd.setText("12345678");
		dialog.findViewById(R.id.dialog_confirm).performClick();

		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return shows(stateIcon(list, 2), R.drawable.set_wifi_suc);
			}
		});
		assertEquals("云听宝之家", URLDecoder.decode(speaker.getJoinedSsid(), "GB2312"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
