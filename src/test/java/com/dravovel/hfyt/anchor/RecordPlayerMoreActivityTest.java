package com.dravovel.hfyt.anchor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the player's "more" panel: the phone's volume and the loop mode. */
public class RecordPlayerMoreActivityTest extends AppTestBase {

	@Test
	public void volumeToMaxAndSingleLoop() throws Exception {
		RecordPlayerActivity player = playFromPopTab(1);
		player.findViewById(R.id.player_3d).performClick();
		Intent intent = shadowOf(player).getNextStartedActivity();
		RecordPlayerMoreActivity more = Robolectric.buildActivity(RecordPlayerMoreActivity.class, intent).setup().get();
		TextView loop = (TextView) more.findViewById(R.id.recordplayer_circle_text);
		assertEquals("列表循环", loop.getText().toString());

		AudioManager audio = (AudioManager) more.getSystemService(Context.AUDIO_SERVICE);
		more.findViewById(R.id.recordplayer_sound_max).performClick();
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(max, ((SeekBar) more.findViewById(R.id.recordplayer_voiceSeekBar)).getProgress());
		more.findViewById(R.id.recordplayer_sound_min).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		more.findViewById(R.id.recordplayer_circle).performClick();
		assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
		assertEquals("单曲循环", loop.getText().toString());
	}
}
