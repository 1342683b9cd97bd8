package com.dravovel.hfyt.single;

import android.widget.ListView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.mode.SingleSong;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SingleActivitySpeakerTest extends SpeakerTestBase {

	/** An album opened from its column (MusicListActivity) with the speaker as output: a song tapped plays there. */
	@Test
	public void songPlaysOnTheSpeaker() throws Exception {
		final ListView songs = (ListView) albumPage("5002", "HitFM 年度金曲", 10).findViewById(R.id.single_song_lv);
		// row 0 is the list's header: the second song
		final SingleSong song = (SingleSong) songs.getAdapter().getItem(2);
		songs.performItemClick(songs.getAdapter().getView(2, null, songs), 2, 2);
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return song.getPlayUrl().equals(speaker.getCurrUrl()) && "PLAYING".equals(speaker.getState());
			}
		});
	}
}
