package com.dravovel.hfyt.playpage;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 72: the full player, opened from the bottom bar, follows what the speaker plays. */
public class MPlayMainActivityTest extends SpeakerTestBase {

	@Test
	public void thePlayerShowsTheSpeakersSongAndPlaylist() throws Exception {
		// the speaker plays the album "HitFM 早安" from its first song, as the album screens send it
		playFirstSongOfHitfmMorning();
		final MPlayMainActivity player = Robolectric.buildActivity(MPlayMainActivity.class).setup().get();
		final TextView song = (TextView) player.findViewById(R.id.song_name);
		final TextView provider = (TextView) player.findViewById(R.id.provider_name);
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return "Shape of You".equals(song.getText().toString());
			}
		});
		assertEquals("HitFM", provider.getText().toString());
		// the playlist page lists the album's songs
		final ListView playlist = (ListView) player.findViewById(R.id.cur_music_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return playlist.getAdapter().getCount() == 6 + 2;
			}
		});
		View second = playlist.getAdapter().getView(2, null, playlist);
		assertEquals("Blinding Lights", ((TextView) second.findViewById(R.id.playbox_name_tv)).getText().toString());
	}
}
