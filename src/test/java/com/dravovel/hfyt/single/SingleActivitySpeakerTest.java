package com.dravovel.hfyt.single;

import android.content.Intent;
import android.widget.ListView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.mode.SingleSong;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SingleActivitySpeakerTest extends SpeakerTestBase {

	/** An album opened from its column (MusicListActivity) with the speaker as output: a song tapped plays there. */
	@Test
	public void songPlaysOnTheSpeaker() throws Exception {
		Intent album = new Intent(RuntimeEnvironment.getApplication(), SingleActivity.class);
		album.putExtra("zjId", "5002");
		album.putExtra("zjName", "HitFM 年度金曲");
		album.putExtra("zjPic", server.address() + "/img/column-5002.png");
		album.putExtra("soncount", "10");
		album.putExtra("providerCode", "5010");
		album.putExtra("providerType", "1");
		album.putExtra("titleName", "HitFM 年度金曲");
		album.putExtra("providerLogo", server.address() + "/img/column-5002.png");
		album.putExtra("clumnId", "5002");
		SingleActivity single = Robolectric.buildActivity(SingleActivity.class, album).setup().get();
		final ListView songs = (ListView) single.findViewById(R.id.single_song_lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return songs.getAdapter().getCount() >= 10;
			}
		});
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
