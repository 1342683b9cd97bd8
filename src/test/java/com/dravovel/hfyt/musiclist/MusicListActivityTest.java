package com.dravovel.hfyt.musiclist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.single.SingleActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MusicListActivityTest extends AppTestBase {

	/** Opened from the home's HitFM tile: its columns; an album opens its songs, and a song plays on the phone. */
	@Test
	public void columnAlbumSongPlaysOnPhone() throws Exception {
		startApp(); // the app runs (launcher, its services, main screen) with the phone as output
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class);
		tile.putExtra("providerCode", "5010");
		tile.putExtra("columnId", "5000");
		tile.putExtra("firstin", true);
		tile.putExtra("columnType", "1");
		tile.putExtra("titleName", "HitFM");
		tile.putExtra("providerType", "1");
		tile.putExtra("providerLogo", server.address() + "/img/p-max-5010.png");
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, tile).setup().get();
		final GridView columns = (GridView) list.findViewById(R.id.zhibo_pull_refresh_grid);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return columns.getAdapter().getCount() == 2;
			}
		});
		assertEquals("HitFM 年度金曲", ((MusicItem) columns.getAdapter().getItem(1)).getName());
		columns.performItemClick(columns.getAdapter().getView(1, null, columns), 1, 1);
		Intent album = shadowOf(list).getNextStartedActivity();
		assertEquals(SingleActivity.class.getName(), album.getComponent().getClassName());

		SingleActivity single = Robolectric.buildActivity(SingleActivity.class, album).setup().get();
		final ListView songs = (ListView) single.findViewById(R.id.single_song_lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return songs.getAdapter().getCount() >= 10;
			}
		});
		// row 0 is the list's header
		songs.performItemClick(songs.getAdapter().getView(1, null, songs), 1, 1);
		stream(Constants.curSongUrl.substring(server.address().length()), 200000);
		waitFor(state("PLAYING"));
		assertEquals(Constants.curSongUrl, Constants.curSoundBox.getCurrUrl());
	}
}
