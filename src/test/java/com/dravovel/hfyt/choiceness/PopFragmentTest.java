package com.dravovel.hfyt.choiceness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: a genre tab's hot and newest programs, pull to refresh. */
public class PopFragmentTest extends AppTestBase {

	static String title(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.myprogramlist_tittle)).getText().toString();
	}

	private static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 900; y += 60) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	@Test
	public void popTabListsHotAndNewestAndPullRefreshes() throws Exception {
		startApp();
		assertEquals("Pop", ((TextView) main.findViewById(R.id.scyt_tabs1_text)).getText().toString());
		final ListView list = popList();
		// 热门: the most listened first; 全部: the newest first
		assertEquals("Pop 新歌推荐", title(list, 1));
		assertEquals("周末流行速递", title(list, 2));
		assertEquals("Pop 新歌推荐", title(list, 4));

		JsonObject rec = new JsonObject();
		rec.addProperty("recordName", "夏日单曲");
		rec.addProperty("radioUrl", server.address() + "/stream/record-8");
		rec.addProperty("recordType", "1");
		rec.addProperty("anchorId", "20003");
		rec.addProperty("status", "1");
		rec.addProperty("listenTimes", "0");
		server.store().add("records", "recordId", rec);
		pullDown(main.findViewById(R.id.pop_fragment_ptr_frame));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 8;
			}
		});
		assertEquals("夏日单曲", title(list, 5));
	}

	/** Job 18 from a list: the "more" sheet shares the program's page with its real audio link. */
	@Test
	public void moreSheetSharesTheProgramsAudioLink() throws Exception {
		startApp();
		ListView list = popList();
		list.getAdapter().getView(1, null, list).findViewById(R.id.myprogramlist_more).performClick();
		RecordListMoreActivity more = Robolectric.buildActivity(RecordListMoreActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		more.findViewById(R.id.recordlist_more_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
		assertTrue(shared, shared.contains("&musicPath=" + URLEncoder.encode(server.address() + "/stream/record-6", "UTF-8") + "&"));
	}
}
