package com.dravovel.hfyt.searchdevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.StartActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.service.FrameService;
import com.solvitor.cloudbox.speaker.Speaker;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 46: FrameService (started by StartActivity) hears the speaker; the search screen lists it online, then offline. */
public class SearchDeviceActivityTest extends ServerTestBase {
	private Speaker speaker;
	private ServiceController<FrameService> frameService;

	@After
	public void stopAll() {
		speaker.stop();
		frameService.destroy();
	}

	@Test
	public void speakerIsListedOnlineThenOfflineWhenItFallsSilent() throws Exception {
		FrameService.deviceList.clear();
		Constants.IS_FIRST_SEARCH_YTB = true;
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FrameService.class.getName(), started.getComponent().getClassName());
		holdSpeakerPort();
		frameService = Robolectric.buildService(FrameService.class, started).create();
		speaker = new Speaker("00112233AABB", "客厅");
		speaker.start();

		// the screen searches on its first opening; the list shows what was heard when the search ends
		SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
		final View searchView = search.findViewById(R.id.search_device_view);
		final ListView list = (ListView) search.findViewById(R.id.search_device_list_view);
		waitForRow(searchView, list, "客厅(在线)");

		speaker.setAnnouncing(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return FrameService.getCurrentDevice("00112233AABB", false).isOffLine();
			}
		});
		// search again: tap the centre of the search view
		long now = SystemClock.uptimeMillis();
		searchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				searchView.getWidth() / 2, searchView.getWidth() / 2, 0));
		waitForRow(searchView, list, "客厅(离线)");
	}

	/** Draws the search view's frames (nothing draws on this host) until the list's first row reads text. */
	private static void waitForRow(final View searchView, final ListView list, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				searchView.draw(new Canvas(Bitmap.createBitmap(searchView.getWidth(), searchView.getHeight(),
						Bitmap.Config.ARGB_8888)));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return list.getChildCount() > 0 && text.equals(
						((TextView) list.getChildAt(0).findViewById(R.id.search_device_name_tv)).getText().toString());
			}
		});
	}
}
