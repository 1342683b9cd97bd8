package com.dravovel.hfyt.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.solvitor.cloudbox.speaker.Speaker;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 45: the main screen's header opens the device list; picking the speaker moves playback there. */
public class DeviceListActivityTest extends AppTestBase {
	private Speaker speaker;

	@After
	public void stopSpeaker() {
		speaker.stop();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void pickingTheSpeakerMovesPlaybackThereAndTheHeaderShowsIt() throws Exception {
		speaker = new Speaker("00112233AABB", "客厅").setServer(server.address());
		speaker.start();
		startApp();
		// the phone plays HitFM
		Constants.curSongUrl = server.address() + "/stream/6";

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the header's double-tap guard
		main.findViewById(R.id.device_name_lly).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		final DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
		final ListView devices = (ListView) list.findViewById(R.id.device_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return devices.getChildCount() > 0 && "客厅(在线)".equals(text(devices.getChildAt(0), R.id.device_name_tv));
			}
		});
		devices.performItemClick(devices.getChildAt(0), 0, 0);

		assertEquals(201, shadowOf(list).getResultCode());
		shadowOf(main).receiveResult(request.intent, 201, shadowOf(list).getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "(在线)客厅".equals(text(main.topView, R.id.device_name_txt));
			}
		});
		// a moment later the stream goes on on the speaker
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.curSongUrl.equals(speaker.getCurrUrl()) && "PLAYING".equals(speaker.getState());
			}
		});
	}
}
