package com.dravovel.hfyt.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.playpage.MPlayMainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 72: the older now-playing page shows what the speaker plays, keeps it as favourite, pauses it, and leads to the full player. */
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
		AppState.logIn(server, "13800138000");
		// the album's first song, tapped on the album's page, plays on the speaker
		final ListView songs = (ListView) albumPage("5101", "HitFM 早安", 6).findViewById(R.id.single_song_lv);
		songs.performItemClick(songs.getAdapter().getView(1, null, songs), 1, 1);
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getCurrUrl().endsWith("/stream/song-90001") && "PLAYING".equals(speaker.getState());
			}
		});

		MyPlayerActivity page = Robolectric.buildActivity(MyPlayerActivity.class).setup().get();
		final TextView song = (TextView) page.findViewById(R.id.title_name);
		final TextView albumName = (TextView) page.findViewById(R.id.title_name_l);
		View favourite = page.findViewById(R.id.favorite_img);
		View play = page.findViewById(R.id.bighead_play);
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return "Shape of You".equals(song.getText().toString()) && "HitFM 早安".equals(albumName.getText().toString());
			}
		});
		waitLong(shows(play, R.drawable.bighead_2));
		waitLong(shows(favourite, R.drawable.collection_no));
		// the heart keeps the song as favourite
		favourite.performClick();
		waitLong(shows(favourite, R.drawable.collection_yes));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// the play button pauses the speaker
		play.performClick();
		waitLong(shows(play, R.drawable.bighead_1));
		assertEquals("PAUSED_PLAYBACK", speaker.getState());
		// the arrow opens the full player
		page.findViewById(R.id.go_play_view).performClick();
		assertEquals(MPlayMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
