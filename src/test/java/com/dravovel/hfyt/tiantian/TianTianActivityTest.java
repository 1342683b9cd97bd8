package com.dravovel.hfyt.tiantian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.MusicItem;
import com.dravovel.hfyt.zhuanji.ZhuanJiActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TianTianActivityTest extends ServerTestBase {

	/** As the home's TTPod tile starts it. */
	private Intent tile() {
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), TianTianActivity.class);
		tile.putExtra("providerCode", "260");
		tile.putExtra("columnId", "");
		tile.putExtra("firstin", true);
		tile.putExtra("columnType", "1");
		tile.putExtra("titleName", "天天动听");
		tile.putExtra("providerType", "1");
		tile.putExtra("providerLogo", server.address() + "/img/p-max-260.png");
		return tile;
	}

	/** Opened from the home's TTPod tile: new albums and hot songs; the hot lists button opens their albums. */
	@Test
	public void newAlbumsHotSongsAndLists() throws Exception {
		AppState.reset();
		TianTianActivity tt = Robolectric.buildActivity(TianTianActivity.class, tile()).setup().get();
		final GridView newAlbums = (GridView) tt.findViewById(R.id.tt_new_song);
		final ListView hotSongs = (ListView) tt.findViewById(R.id.tt_hot_singles);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hotSongs.getAdapter() != null && hotSongs.getAdapter().getCount() == 5; // the first five of six
			}
		});
		assertEquals(2, newAlbums.getAdapter().getCount());
		tt.findViewById(R.id.tt_hotsong).performClick();
		Intent lists = shadowOf(tt).getNextStartedActivity();
		assertEquals(ZhuanJiActivity.class.getName(), lists.getComponent().getClassName());
		ZhuanJiActivity zj = Robolectric.buildActivity(ZhuanJiActivity.class, lists).setup().get();
		final GridView albums = (GridView) zj.findViewById(R.id.zhuanji_pull_refresh_grid);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return albums.getAdapter() != null && albums.getAdapter().getCount() == 1;
			}
		});
		assertEquals("本周热歌", ((MusicItem) albums.getAdapter().getItem(0)).getName());

		// its play button plays the album on the phone
		albums.getAdapter().getView(0, null, albums).findViewById(R.id.zhuanji_play).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2601".equals(Constants.curColumnId);
			}
		});
		assertEquals("Uptown Funk", Constants.curSongName);
		assertEquals("天天动听", Constants.curProName);
	}

	/** With no hot songs column the screen still shows its new albums. */
	@Test
	public void noHotSongsStillShowsNewAlbums() throws Exception {
		AppState.reset();
		server.store().obj("tiantian").remove("hotAlbumId");
		TianTianActivity tt = Robolectric.buildActivity(TianTianActivity.class, tile()).setup().get();
		final GridView newAlbums = (GridView) tt.findViewById(R.id.tt_new_song);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newAlbums.getAdapter() != null && newAlbums.getAdapter().getCount() == 2;
			}
		});
		assertEquals(0, ((ListView) tt.findViewById(R.id.tt_hot_singles)).getAdapter().getCount());
	}
}
