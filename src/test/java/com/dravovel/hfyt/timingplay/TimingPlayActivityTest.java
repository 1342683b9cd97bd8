package com.dravovel.hfyt.timingplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.searchdevice.SearchDeviceActivity;
import com.dravovel.hfyt.view.TimeView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TimingPlayActivityTest extends SpeakerTestBase {

	private void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitForRows(final AdapterView<?> list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	private void waitForSong(final String id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (server.address() + "/stream/song-" + id).equals(speaker.getCurrUrl());
			}
		});
	}

	private static String rowText(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/** Drags the wheel up by one row: the next value. */
	private static void dragUp(TimeView wheel) {
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, row, 0));
	}

	@Test
	public void createListAndDeleteTimedPlays() throws Exception {
		SearchDeviceActivity search = searchScreen();
		openSpeakerMenu(search).findViewById(R.id.timing_play_lly).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		ActivityController<TimingPlayActivity> listScreen = Robolectric.buildActivity(TimingPlayActivity.class, next).setup();
		TimingPlayActivity timing = listScreen.get();
		ListView list = (ListView) timing.findViewById(R.id.timingplay_content_list);
		waitForRows(list, 1);
		assertEquals("HitFM 88.7", rowText(list, 0, R.id.persionradio_name));
		assertEquals("07:30", rowText(list, 0, R.id.persionradio_time));

		// create: pick an album, then a time one hour later than the one offered
		timing.findViewById(R.id.timingplay_create_but).performClick();
		next = shadowOf(timing).getNextStartedActivity();
		listScreen.pause().stop();
		TimingCreateRadioActivity create = Robolectric.buildActivity(TimingCreateRadioActivity.class, next).setup().get();
		AdapterView<?> albums = (AdapterView<?>) create.findViewById(R.id.timingplay_create_content);
		waitForRows(albums, 3);
		// an album's play button plays it on the speaker from its first song
		albums.getAdapter().getView(1, null, albums).findViewById(R.id.timing_create_item_play).performClick();
		waitForSong("90001");
		create.findViewById(R.id.timingplay_create_sure).performClick();
		assertEquals("请选择专辑", ShadowToast.getTextOfLatestToast());
		albums.performItemClick(null, 2, 2);
		create.findViewById(R.id.timingplay_create_sure).performClick();
		next = shadowOf(create).getNextStartedActivityForResult().intent;
		TimingSetTimeActivity setTime = Robolectric.buildActivity(TimingSetTimeActivity.class, next).setup().get();
		TimeView hour = (TimeView) setTime.findViewById(R.id.time_hour);
		TimeView minute = (TimeView) setTime.findViewById(R.id.time_minute);
		int h = (hour.getCurrentItem() + 1) % 24;
		dragUp(hour);
		String time = String.format("%02d:%02d", h, minute.getCurrentItem() * 5);
		setTime.findViewById(R.id.summit).performClick();
		shadowOf(create).receiveResult(next, shadowOf(setTime).getResultCode(), shadowOf(setTime).getResultIntent());
		waitForToast("创建成功");
		// the speaker fetches its timed plays again: it holds the new one
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return speaker.getTimedPlayCount() == 2;
			}
		});

		// back on the list: the new timed play is there
		listScreen.restart().resume();
		waitForRows(list, 2);
		assertEquals("三体", rowText(list, 1, R.id.persionradio_name));
		assertEquals(time, rowText(list, 1, R.id.persionradio_time));
		list.performItemClick(null, 1, 1);
		waitForSong("90030");

		// delete the first one
		timing.findViewById(R.id.timingplay_managment_but).performClick();
		timing.findViewById(R.id.timingplay_delete_but).performClick();
		assertEquals("请选择要删除的专辑", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		timing.findViewById(R.id.timingplay_delete_but).performClick();
		waitForToast("删除成功");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("三体", rowText(list, 0, R.id.persionradio_name));
	}
}
