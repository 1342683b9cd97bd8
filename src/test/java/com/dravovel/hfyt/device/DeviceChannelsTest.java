package com.dravovel.hfyt.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.service.FrameService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 47: the channels subscribed to the current speaker, listed under it in the device list, play on it. */
public class DeviceChannelsTest extends SpeakerTestBase {

	/** The device list as the main screen's header opens it, with the speaker's channels loaded. */
	private ListView channels(final int count) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class);
		intent.putExtra("proCode", "-1");
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
		final ListView devices = (ListView) list.findViewById(R.id.device_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return ((ListView) devices.getChildAt(1)).getChildCount() == count;
			}
		});
		return (ListView) devices.getChildAt(1);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aSubscribedChannelPlaysOnTheSpeakerAndIsMarkedPlaying() throws Exception {
		final ListView channels = channels(2);
		assertEquals("HitFM 88.7", text(channels.getChildAt(0), R.id.program_list_text));
		assertEquals("HitFM 早安", text(channels.getChildAt(1), R.id.program_list_text));
		channels.performItemClick(channels.getChildAt(1), 1, 1);

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getCurrUrl().endsWith("/stream/song-90002") && speaker.getPosition() >= 120;
			}
		});
		// the row of the channel that plays is marked once the speaker has announced it
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return channels.getChildAt(1).findViewById(R.id.program_list_current).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void aLiveChannelSubscribedFromTheLivePlayerPlaysFromTheList() throws Exception {
		// HitFM 欧美金曲 tapped on the HitFM tab plays on the speaker; its player subscribes it
		livePlayer("8").findViewById(R.id.dingyue_state).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "订阅成功".equals(ShadowToast.getTextOfLatestToast()) && speaker.getChannelIds().size() == 3;
			}
		});

		final ListView channels = channels(3);
		assertEquals("HitFM 欧美金曲", text(channels.getChildAt(2), R.id.program_list_text));
		// the speaker moves to another channel, then back to the live one
		channels.performItemClick(channels.getChildAt(1), 1, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getCurrUrl().endsWith("/stream/song-90002");
			}
		});
		channels.performItemClick(channels.getChildAt(2), 2, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getCurrUrl().endsWith("/stream/8") && "PLAYING".equals(speaker.getState());
			}
		});
	}

	@Test
	public void aChannelIsNotSentToASpeakerThatWentOffline() throws Exception {
		ListView channels = channels(2);
		speaker.setAnnouncing(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return FrameService.getCurrentDevice(DEVICE_ID, false).isOffLine();
			}
		});
		channels.performItemClick(channels.getChildAt(1), 1, 1);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("云听宝已离线，请检查设备电源和网络",
				((TextView) dialog.findViewById(R.id.show_tips_dialog_content)).getText().toString());
		dialog.findViewById(R.id.show_tips_dialog_ok).performClick();
		assertEquals("NO_MEDIA_PRESENT", speaker.getState());
	}
}
