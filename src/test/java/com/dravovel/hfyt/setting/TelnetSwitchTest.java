package com.dravovel.hfyt.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.device.DeviceListActivity;
import com.dravovel.hfyt.searchdevice.SearchDeviceActivity;
import com.dravovel.hfyt.service.FrameService;
import com.solvitor.cloudbox.model.SoundBoxState;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 59: the settings' remote ("telnet") switch remembers the speaker; away from the LAN it shows as remote. */
public class TelnetSwitchTest extends SpeakerTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void rememberedSpeakerShowsAsRemoteWhenItIsNotHeard() throws Exception {
		final SearchDeviceActivity search = searchScreen();
		openSpeakerMenu(search).findViewById(R.id.search_setting_lly).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(search).peekNextStartedActivity() != null;
			}
		});
		SettingActivity1 settings = Robolectric.buildActivity(SettingActivity1.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		View telnet = settings.findViewById(R.id.set_telnet_btn);
		telnet.performClick();
		assertEquals(R.drawable.wifi_open, shadowOf(telnet.getBackground()).getCreatedFromResId());
		List<SoundBoxState> boxes = CloudBoxDao.queryAllBox(settings);
		assertEquals(1, boxes.size());
		assertEquals("客厅", boxes.get(0).getDeviceName());

		speaker.setAnnouncing(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return FrameService.getCurrentDevice(DEVICE_ID, false).isOffLine();
			}
		});
		Intent header = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class);
		header.putExtra("proCode", "-1");
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, header).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("(未连接)客厅", text(list.findViewById(R.id.device_top_view), R.id.device_name_txt));
		ListView devices = (ListView) list.findViewById(R.id.device_list_view);
		assertEquals("客厅(未连接)", text(devices.getChildAt(0), R.id.device_name_tv));
	}
}
