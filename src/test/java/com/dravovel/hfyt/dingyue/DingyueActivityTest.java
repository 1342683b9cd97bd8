package com.dravovel.hfyt.dingyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.mode.CatogeryItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DingyueActivityTest extends ServerTestBase {

	/** The providers to subscribe; the switch of a row adds the provider to the home's list and takes it away again. */
	@Test
	public void subscribeAndUnsubscribeAProvider() throws Exception {
		AppState.reset();
		DingyueActivity page = Robolectric.buildActivity(DingyueActivity.class).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.dingyue_lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 5 + 2; // with the list's header and footer
			}
		});
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("HitFM", ((TextView) row.findViewById(R.id.dingyue_name_tv)).getText().toString());
		assertTrue(codes(page).isEmpty());
		row.findViewById(R.id.dingyue_select).performClick();
		assertEquals("[5010]", codes(page).toString());
		list.getAdapter().getView(1, row, list).findViewById(R.id.dingyue_select).performClick();
		assertTrue(codes(page).isEmpty());
	}

	private static ArrayList<String> codes(DingyueActivity page) {
		ArrayList<String> codes = new ArrayList<String>();
		for (CatogeryItem c : CloudBoxDao.queryAll(page)) {
			codes.add(c.getProviderCode());
		}
		return codes;
	}
}
