package com.dravovel.hfyt.choiceness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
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

	/** A finger scrolling the list to its last row (the scroll state the list reports while the finger moves it). */
	private static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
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
		// the loading row under the page opens nothing
		list.performItemClick(list.getAdapter().getView(20, null, list), 20, 20);
		assertNull(shadowOf(screen).getNextStartedActivity());

		scrollToEnd(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 23 + 1;
			}
		});
		assertEquals("摇滚不死", PopFragmentTest.title(list, 22));
	}
}
