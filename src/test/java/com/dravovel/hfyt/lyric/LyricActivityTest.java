package com.dravovel.hfyt.lyric;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.constant.Constants;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

/** Job 72: the lyrics of the song the speaker plays, the line for its position highlighted. */
public class LyricActivityTest extends SpeakerTestBase {

	/** The line the lyric view draws highlighted (orange), as the screen shows it now. */
	private static String highlightedLine(LyricView view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			if (drawn.getDrawnTextEvent(i).paint.getColor() == 0xFFEA5504) {
				return drawn.getDrawnTextEvent(i).text;
			}
		}
		return null;
	}

	@Test
	public void theLyricFollowsTheSpeakersPosition() throws Exception {
		playFirstSongOfHitfmMorning();
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return "90001".equals(Constants.curSoundBox.getSongId());
			}
		});
		// the lyrics of the song playing
		SoundBoxInfo playing = Constants.curSoundBox;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricActivity.class)
				.putExtra("providerCode", playing.getProviderCode()).putExtra("songId", playing.getSongId());
		ActivityController<LyricActivity> screen = Robolectric.buildActivity(LyricActivity.class, intent).setup();
		final LyricView lyric = (LyricView) screen.get().findViewById(R.id.mylyric);
		// the speaker goes to 0:06: the second line ([00:05.00]) is the one sung
		DeviceControlImpl.getInstance(DEVICE_ID).seekSeconds(6);
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return "HitFM 88.7".equals(highlightedLine(lyric));
			}
		});
		// the speaker goes on to a song without lyrics: the last song's lines go
		String next = "{\"con\":[{\"songId\":90002,\"index\":2,\"songName\":\"Blinding%20Lights\",\"playUrl\":\""
				+ server.address() + "/stream/song-90002\",\"picUrl\":\"\"}]}";
		DeviceControlImpl.getInstance(DEVICE_ID).playSpecial("5010", "HitFM", "5101", "HitFM", next, 1, 0, "6");
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return "90002".equals(Constants.curSoundBox.getSongId()) && highlightedLine(lyric) == null;
			}
		});
		// leaving the screen stops its listening
		screen.pause().stop().destroy();
		assertFalse(listens(LyricActivity.class));
	}
}
