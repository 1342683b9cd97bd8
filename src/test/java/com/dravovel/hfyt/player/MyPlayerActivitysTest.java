package com.dravovel.hfyt.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 13: the live player shows the channel and the song it plays now. */
public class MyPlayerActivitysTest extends AppTestBase {

	/** What the channel's playlist plays now (a song every 4 minutes of the day). */
	private String songNow(String channelId) {
		JsonArray songs = server.store().find("channels", "id", channelId).getAsJsonArray("songs");
		Calendar c = Calendar.getInstance();
		JsonObject song = songs.get((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 4 % songs.size())
				.getAsJsonObject();
		return song.get("name").getAsString() + " - " + song.get("artist").getAsString();
	}

	@Test
	public void livePlayerShowsChannelAndCurrentSong() throws Exception {
		MyPlayerActivitys player = playHitfmChannel();
		final TextView song = (TextView) player.findViewById(R.id.title_name);
		final TextView channel = (TextView) player.findViewById(R.id.title_name_l);
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return song.getText().toString().equals(songNow("6"));
			}
		});
		assertEquals("HitFM 88.7", channel.getText().toString());
		assertEquals(R.drawable.player_stop,
				shadowOf(((android.widget.ImageView) player.findViewById(R.id.bighead_play)).getDrawable()).getCreatedFromResId());
	}
}
