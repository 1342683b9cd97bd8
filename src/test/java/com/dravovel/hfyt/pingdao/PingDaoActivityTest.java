package com.dravovel.hfyt.pingdao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.searchdevice.SearchDeviceActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 50: the speaker's channel list, opened from its menu on the search screen: play one, unsubscribe one. */
public class PingDaoActivityTest extends SpeakerTestBase {

	@Test
	public void channelPlaysOnTheSpeakerThenUnsubscribedItLeavesTheListTheServerAndTheSpeaker() throws Exception {
		SearchDeviceActivity search = searchScreen();
		openSpeakerMenu(search).findViewById(R.id.dingyue_lly).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		PingDaoActivity channels = Robolectric.buildActivity(PingDaoActivity.class, next).setup().get();
		final ListView list = (ListView) channels.findViewById(R.id.pingdaos);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});

		// a tap plays the channel on the speaker, which fetches its channel list
		list.performItemClick(null, 1, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getCurrUrl().endsWith("/stream/song-90002");
			}
		});
		assertEquals(Arrays.asList("1", "2"), speaker.getChannelIds());

		// 多选, tick "HitFM 早安", 退订, then 完成 sends the list
		channels.findViewById(R.id.select_many).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channels.findViewById(R.id.pdcancel).isShown();
			}
		});
		list.performItemClick(null, 1, 1);
		channels.findViewById(R.id.pdcancel).performClick();
		assertEquals(1, list.getAdapter().getCount());
		channels.findViewById(R.id.select_many).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("HitFM 88.7", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.pingdao_name)).getText().toString());
		assertEquals(1, server.store().where("presets", "deviceId", DEVICE_ID).size());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getChannelIds().equals(Arrays.asList("1"));
			}
		});
	}
}
