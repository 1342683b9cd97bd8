package com.dravovel.hfyt.choiceness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 10: every program of a genre, 20 a page, from the genre tab's "全部" header. */
public class AllRecordListActivityTest extends AppTestBase {

	/** A finger dragging the list up by its height, slowly (no fling). */
	private static void dragUp(View v) {
		long down = SystemClock.uptimeMillis();
		long t = down;
		int h = v.getHeight();
		v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 50, h - 5, 0));
		for (int y = h - 5; y > 5; y -= 20) {
			t += 100;
			v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		t += 500;
		v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 50, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 50, 5, 0));
	}

	@Test
	public void allOfAGenreLoadsTheNextPageAtTheEnd() throws Exception {
		for (int i = 1; i <= 22; i++) {
			JsonObject rec = new JsonObject();
			rec.addProperty("recordName", "摇滚现场 " + i);
			rec.addProperty("radioUrl", server.address() + "/stream/rock-" + i);
			rec.addProperty("recordType", "2");
			rec.addProperty("anchorId", "20003");
			rec.addProperty("status", "1");
			rec.addProperty("listenTimes", "0");
			server.store().add("records", "recordId", rec);
		}
		startApp();
		main.findViewById(R.id.scyt_tabs2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) main.findViewById(R.id.pop_fragment_list);
				return l != null && l.getAdapter().getCount() == 11;
			}
		});
		ListView genre = (ListView) main.findViewById(R.id.pop_fragment_list);
		genre.getAdapter().getView(4, null, genre).findViewById(R.id.hot_and_more_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		AllRecordListActivity screen = Robolectric.buildActivity(AllRecordListActivity.class, intent).setup().get();
		assertEquals("全部ROCK", ((TextView) screen.findViewById(R.id.all_record_list_text)).getText().toString());
		final ListView list = (ListView) screen.findViewById(R.id.all_record_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 20 + 1;
			}
		});
		assertEquals("摇滚现场 22", PopFragmentTest.title(list, 0));

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				dragUp(list);
				return list.getAdapter().getCount() == 23 + 1;
			}
		});
		assertEquals("摇滚不死", PopFragmentTest.title(list, 22));
	}
}
