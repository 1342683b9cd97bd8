package com.dravovel.hfyt.myevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** "My events" from the Me tab (opened without extras) for a user who signed up for two events. */
public class MyEventActivityTest extends ServerTestBase {

	private static String row(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void tabsListCurrentAndPastSignUpsAndOpenTheEvent() throws Exception {
		AppState.logIn(server, "13800138000");
		MyEventActivity mine = Robolectric.buildActivity(MyEventActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.myevent_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("HitFM 夏日音乐节", row(list, R.id.myevent_item_title));
		assertEquals("已通过", row(list, R.id.myevent_item_state));
		assertEquals("报名时间：2024.06.02", row(list, R.id.myevent_item_time));
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(mine).getNextStartedActivity();
		assertEquals(MusicHtmlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.address() + "/radio/coampaign_detail/1/13800138000", intent.getStringExtra("htmlurl"));

		mine.findViewById(R.id.myevent_tab2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 && row(list, R.id.myevent_item_title).equals("HitFM 2023 年度盛典");
			}
		});
		assertEquals("已过期 ", row(list, R.id.myevent_item_state));
	}
}
