package com.dravovel.hfyt.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 79: the older favourite songs screen lists the user's songs; a tapped song plays on the speaker. */
public class MyFavoriteActivityTest extends SpeakerTestBase {

	@Test
	public void aFavouriteSongPlaysOnTheSpeaker() throws Exception {
		AppState.logIn(server, "13800138000");
		MyFavoriteActivity screen = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.my_favorite_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= 2 && list.getChildCount() >= 2;
			}
		});
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.favorite_item_song_name_txt);
			if (name != null && "Uptown Funk".equals(name.getText().toString())) {
				row = list.getChildAt(i);
			}
		}
		assertEquals("本周热歌",
				((TextView) row.findViewById(R.id.favorite_item_album_name_txt)).getText().toString());
		final int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, pos);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getCurrUrl().endsWith("/stream/song-90045");
			}
		});
		AppState.reset(); // logged out again for the next tests in this process
	}

	@Test
	public void allFavouritesSelectedOutOfOrderAreAllCancelled() throws Exception {
		AppState.logIn(server, "13800138000");
		JsonObject third = server.store().find("favorites", "id", "1").deepCopy();
		third.remove("id");
		third.addProperty("songId", "90001");
		third.addProperty("songName", "Shape of You");
		third.addProperty("playUrl", server.address() + "/stream/song-90001");
		third.addProperty("index", "3");
		server.store().add("favorites", "id", third);
		final MyFavoriteActivity screen = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.my_favorite_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3;
			}
		});
		// bulk manage: select all, then unselect and select the first song again
		screen.findViewById(R.id.bulkmanage).performClick();
		screen.findViewById(R.id.select_all_favorite_song_lly).performClick();
		list.getChildAt(0).findViewById(R.id.favorite_select_lly).performClick();
		list.getChildAt(0).findViewById(R.id.favorite_select_lly).performClick();
		screen.findViewById(R.id.cancel_favorite_song).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_ok).performClick();
		assertEquals(0, list.getAdapter().getCount());
		screen.findViewById(R.id.my_favorite_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.no_favorite_song_lly).isShown();
			}
		});
		assertTrue(server.store().where("favorites", "mobileId", "13800138000").isEmpty());
		AppState.reset(); // logged out again for the next tests in this process
	}
}
