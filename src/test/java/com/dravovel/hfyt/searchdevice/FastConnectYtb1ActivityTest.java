package com.dravovel.hfyt.searchdevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.solvitor.cloudbox.speaker.Speaker;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FastConnectYtb1ActivityTest extends SpeakerTestBase {
	/** A new speaker, out of its box: waiting for the WiFi set-up. */
	private Speaker fresh;

	@After
	public void stopFresh() {
		fresh.stop();
	}

	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
	}

	@Test
	public void newSpeakerJoinsThePhonesWifiAndIsFound() throws Exception {
		fresh = new Speaker("0011223344CC", "卧室").waitForSmartConfig();
		fresh.start();
		ScanResult home = new ScanResult();
		home.SSID = "HomeNet";
		home.BSSID = "aa:bb:cc:dd:ee:ff";
		home.capabilities = "[WPA2-PSK-CCMP]";
		home.level = -40;
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Collections.singletonList(home));

		SearchDeviceActivity search = searchScreen();
		search.findViewById(R.id.fast_connect_ytb).performClick();
		FastConnectYtb1Activity step1 = next(search, FastConnectYtb1Activity.class).get();
		step1.findViewById(R.id.fast_connect1_continue).performClick();
		assertEquals("请先确认云听宝已进入配网状态", ShadowToast.getTextOfLatestToast());
		step1.findViewById(R.id.fast_connect_checked).performClick();
		step1.findViewById(R.id.fast_connect1_continue).performClick();

		// the WiFi: none yet (the phone is on none), then picked from the phone's scan, and its password
		ActivityController<FastConnectYtb2Activity> step2 = next(step1, FastConnectYtb2Activity.class);
		step2.get().findViewById(R.id.fast_connect2_start).performClick();
		assertEquals("请选择WiFi", ShadowToast.getTextOfLatestToast());
		step2.get().findViewById(R.id.fast_connect2_wifiname).performClick();
		SettingWifiActivity pick = next(step2.get(), SettingWifiActivity.class).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = (ListView) pick.findViewById(R.id.wifi_list);
		assertEquals("HomeNet", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.wifi_name)).getText());
		list.performItemClick(null, 1, 0);
		step2.pause().resume();
		assertEquals("HomeNet", ((TextView) step2.get().findViewById(R.id.fast_connect2_wifiname)).getText());
		((EditText) step2.get().findViewById(R.id.fast_connect2_wifipwd)).setText("homenet123");
		step2.get().findViewById(R.id.fast_connect2_start).performClick();

		final FastConnectYtbResultActivity result = next(step2.get(), FastConnectYtbResultActivity.class).get();
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return "连接成功".equals(((TextView) result.findViewById(R.id.fast_connect_text_above)).getText().toString());
			}
		});
		assertEquals("HomeNet", fresh.getJoinedSsid());
	}
}
