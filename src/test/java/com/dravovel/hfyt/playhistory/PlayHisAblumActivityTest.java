package com.dravovel.hfyt.playhistory;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.solvitor.cloudbox.speaker.Speaker;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 74: the speaker's play history, newest first; a row's play button plays it again on the speaker. */
public class PlayHisAblumActivityTest extends SpeakerTestBase {

	/** An episode of 三体 lasts longer than the 10 minutes the history resumes it at. */
	@Override
	protected Speaker newSpeaker() {
		return super.newSpeaker().setTrackSeconds(1800);
	}

	@Test
	public void aHistoryRowPlaysAgainOnTheSpeaker() throws Exception {
		PlayHisAblumActivity screen = Robolectric.buildActivity(PlayHisAblumActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.play_history_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() >= 3;
			}
		});
		View row = list.getChildAt(1);
		assertEquals("三体", ((TextView) row.findViewById(R.id.zhuanji_name_txt)).getText().toString());
		assertEquals("2024-06-02 21:00:00", ((TextView) row.findViewById(R.id.last_playtime_txt)).getText().toString());
		row.findViewById(R.id.play_history_btn).performClick();
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getCurrUrl().matches(".*/stream/song-9003[0-5]") && speaker.getPosition() >= 600;
			}
		});
	}
}
