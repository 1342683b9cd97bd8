package com.dravovel.hfyt.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.playpage.MPlayMainActivity;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 72: the older now-playing page shows what the speaker plays, pauses it, and leads to the full player. */
public class MyPlayerActivityTest extends SpeakerTestBase {

	private static Callable<Boolean> shows(final View button, final int drawable) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return button.getBackground() != null
						&& shadowOf(button.getBackground()).getCreatedFromResId() == drawable;
			}
		};
	}

	@Test
	public void thePageShowsTheSpeakersSongAndPausesIt() throws Exception {
		String songs = "{\"con\":[{\"songId\":90001,\"index\":1,\"songName\":\"" + URLEncoder.encode("Shape of You", "utf-8")
				+ "\",\"playUrl\":\"" + server.address() + "/stream/song-90001\",\"picUrl\":\"\"}]}";
		DeviceControlImpl.getInstance(DEVICE_ID).playSpecial("5010", URLEncoder.encode("HitFM", "utf-8"), "5101",
				URLEncoder.encode("HitFM 早安", "utf-8"), songs, 1, 0, "6");
		MyPlayerActivity page = Robolectric.buildActivity(MyPlayerActivity.class).setup().get();
		final TextView song = (TextView) page.findViewById(R.id.title_name);
		final TextView album = (TextView) page.findViewById(R.id.title_name_l);
		View play = page.findViewById(R.id.bighead_play);
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return "Shape of You".equals(song.getText().toString()) && "HitFM 早安".equals(album.getText().toString());
			}
		});
		waitLong(shows(play, R.drawable.bighead_2));
		// the play button pauses the speaker
		play.performClick();
		waitLong(shows(play, R.drawable.bighead_1));
		assertEquals("PAUSED_PLAYBACK", speaker.getState());
		// the arrow opens the full player
		page.findViewById(R.id.go_play_view).performClick();
		assertEquals(MPlayMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
