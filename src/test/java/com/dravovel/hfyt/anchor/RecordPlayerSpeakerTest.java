package com.dravovel.hfyt.anchor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 48: the speaker plays a program; volume keys, pause, seek and loop mode reach it and the player follows it. */
public class RecordPlayerSpeakerTest extends SpeakerTestBase {

	private static String text(RecordPlayerActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void volumePauseSeekAndLoopReachTheSpeakerAndThePlayerFollows() throws Exception {
		final String url = server.address() + "/stream/record-1";
		speaker.setFileSeconds(url, 300);
		// DJ 小海's page, "周末流行速递" tapped: it plays on the speaker and the player opens
		Intent home = new Intent();
		home.putExtra("anchorId", "20002");
		AnchorMainPageActivity page = Robolectric.buildActivity(AnchorMainPageActivity.class, home).setup().get();
		final ListView programs = (ListView) page.findViewById(R.id.anchor_main_page_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return programs.getAdapter().getCount() == 4;
			}
		});
		programs.performItemClick(null, 3, 3);
		final RecordPlayerActivity player = Robolectric.buildActivity(RecordPlayerActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return url.equals(speaker.getCurrUrl()) && "05:00".equals(text(player, R.id.total_time_txt));
			}
		});

		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getVolume() == 55;
			}
		});

		player.findViewById(R.id.bighead_play).performClick();
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return "PAUSED_PLAYBACK".equals(speaker.getState()) && shadowOf(
						((ImageView) player.findViewById(R.id.bighead_play)).getDrawable()).getCreatedFromResId() == R.drawable.player_play;
			}
		});

		SeekBar bar = (SeekBar) player.findViewById(R.id.songSeekBar);
		bar.setProgress(120);
		player.songSeekListener.onStopTrackingTouch(bar);
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getPosition() == 120 && "02:00".equals(text(player, R.id.current_time_txt));
			}
		});

		player.findViewById(R.id.player_3d).performClick();
		RecordPlayerMoreActivity more = Robolectric.buildActivity(RecordPlayerMoreActivity.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
		more.findViewById(R.id.recordplayer_circle).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "单曲循环".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("repeat-single", speaker.getPlaymode());
	}
}
