package com.dravovel.hfyt.choiceness;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 77: the older HitFM home's "+" picks three of the five other channels for the user (on a screen tall enough
 * for the list's six rows at once).
 */
@Config(qualifiers = "h640dp")
public class CustomFragmentTest extends AppTestBase {

	@Test
	public void threeChosenChannelsAreSaved() throws Exception {
		startApp();
		AppState.logIn(server, "13800138000");
		ChoicenessFragment home = new ChoicenessFragment();
		main.getSupportFragmentManager().beginTransaction().add(R.id.scyt_mainFragment, home).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getView().findViewById(R.id.scyt_choiceness_load_fail_lly).getVisibility() != View.VISIBLE
						&& ((android.widget.TextView) home.getView().findViewById(R.id.topleftText)).getText().length() > 0;
			}
		});
		home.getView().findViewById(R.id.add).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		final ListView list = (ListView) main.findViewById(R.id.id_customlistview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 6 && list.getChildCount() == 6;
			}
		});
		// the channels chosen before come ticked: untick them, then tick the last three
		for (int i = 0; i < 5; i++) {
			if (((CustomListviewAdapter.CustomListviewHolder) list.getChildAt(i).getTag()).bChoosed) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		for (int i = 2; i < 5; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
		}
		list.performItemClick(list.getChildAt(5), 5, 5);
		assertEquals("自定义成功！", ShadowToast.getTextOfLatestToast());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().find("customChannels", "mobileId", "13800138000") != null;
			}
		});
		assertEquals("6,3,4,5", server.store().find("customChannels", "mobileId", "13800138000").get("ids").getAsString());
	}
}
