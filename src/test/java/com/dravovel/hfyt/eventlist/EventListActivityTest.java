package com.dravovel.hfyt.eventlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.myevent.MyEventSummaryActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 77: the older HitFM home's events section opens the event list; an event opens its page. */
public class EventListActivityTest extends ServerTestBase {

	@Test
	public void anEventOfTheListOpensItsPage() throws Exception {
		AppState.reset();
		// as ChoicenessTypeAdapter opens it for the "精彩活动" section (type 3, category 100)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class);
		intent.putExtra("categoryId", "100");
		intent.putExtra("titleName", "精彩活动");
		EventListActivity events = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
		final ListView list = (ListView) events.findViewById(R.id.eventlist_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		assertEquals("HitFM 夏日音乐节",
				((TextView) list.getChildAt(0).findViewById(R.id.eventlist_item_title)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);

		intent = shadowOf(events).getNextStartedActivity();
		assertEquals(MyEventSummaryActivity.class.getName(), intent.getComponent().getClassName());
		MyEventSummaryActivity page = Robolectric.buildActivity(MyEventSummaryActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.myevent_summary_html)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.address()) && url.endsWith("/coampaign_detail/1"));
	}
}
