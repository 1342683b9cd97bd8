package com.dravovel.hfyt.pugc;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 78: "我的关注" of 13800138000 (user 10001, who follows the anchor DJ 小海). */
public class MyFocusedActivityTest extends ServerTestBase {

	@Test
	public void listsTheAnchorsIFollow() throws Exception {
		AppState.reset();
		AppState.logIn(server, "13800138000");
		MyFocusedActivity screen = Robolectric.buildActivity(MyFocusedActivity.class).setup().get();
		assertEquals("我的关注", ((TextView) screen.findViewById(R.id.focusedlist_layout_text)).getText().toString());
		final ListView list = (ListView) screen.findViewById(R.id.focusedlist_layout_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("DJ 小海", ((TextView) row.findViewById(R.id.fan_item_text)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.fan_item_anchor).getVisibility());
	}
}
