package com.dravovel.hfyt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 77: the older events list (hosted by the main screen): the events of category 100, a tap opens the event's page. */
public class ActivityFragmentTest extends AppTestBase {

	@Test
	public void eventsListedAndATapOpensTheEventPage() throws Exception {
		startApp();
		AppState.logIn(server, "13800138000");
		ActivityFragment events = new ActivityFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, events).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) events.getView().findViewById(R.id.list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});
		assertEquals("HitFM 夏日音乐节",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_name)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicHtmlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/1", page.getStringExtra("htmlurl"));
		shadowOf(list).performItemClick(3);
		assertEquals(server.address() + "/radio/coampaign_detail/4?from=hitfm",
				shadowOf(main).getNextStartedActivity().getStringExtra("htmlurl"));
	}
}
