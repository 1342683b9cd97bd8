package com.dravovel.hfyt.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 12: a user program on the phone player: play, pause, seek, next. */
public class RecordPlayerActivityTest extends AppTestBase {

	@Test
	public void pauseResumeSeekAndNextProgram() throws Exception {
		final RecordPlayerActivity player = playFromPopTab(1);
		final TextView title = (TextView) player.findViewById(R.id.title_name);
		final ImageView play = (ImageView) player.findViewById(R.id.bighead_play);
		assertEquals("Pop 新歌推荐", title.getText().toString());
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.player_stop;
			}
		});

		play.performClick();
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.player_play;
			}
		});
		play.performClick();
		waitTicking(state("PLAYING"));

		final SeekBar seek = (SeekBar) player.findViewById(R.id.songSeekBar);
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return seek.getMax() == 180;
			}
		});
		seek.setProgress(120);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		final TextView now = (TextView) player.findViewById(R.id.current_time_txt);
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return now.getText().toString().startsWith("02:");
			}
		});
		assertTrue(seek.getProgress() >= 120);

		// the anchor's programs, newest first: the next one is his older program
		player.findViewById(R.id.player_music_img_right).performClick();
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return "乡村公路".equals(title.getText().toString());
			}
		});
	}
}
