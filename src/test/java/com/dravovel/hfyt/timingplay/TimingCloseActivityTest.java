package com.dravovel.hfyt.timingplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.searchdevice.SearchDeviceActivity;
import com.dravovel.hfyt.setting.SettingActivity1;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TimingCloseActivityTest extends SpeakerTestBase {

	@Test
	public void sleepTimerCountsDownOnTheSpeaker() throws Exception {
		SearchDeviceActivity search = searchScreen();
		openSpeakerMenu(search).findViewById(R.id.timing_off_lly).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(0, next.getIntExtra("totalTime", -1));
		TimingCloseActivity close = Robolectric.buildActivity(TimingCloseActivity.class, next).setup().get();
		close.findViewById(R.id.timingclose_index_1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "设置成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(speaker.getRemainingTime() > 590);

		// the countdown shows on the terminal settings; the menu offers the timer that runs
		final TextView countdown = (TextView) Robolectric.buildActivity(SettingActivity1.class).setup().get()
				.findViewById(R.id.set_close_time);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return countdown.isShown() && countdown.getText().toString().startsWith("(09:");
			}
		});
		openSpeakerMenu(search).findViewById(R.id.timing_off_lly).performClick();
		assertEquals(10, shadowOf(search).getNextStartedActivity().getIntExtra("totalTime", -1));
	}
}
