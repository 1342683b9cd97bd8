package com.dravovel.hfyt.choiceness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
 * for the list's six rows at once, unless a case asks for a shorter one).
 */
@Config(qualifiers = "h640dp")
public class CustomFragmentTest extends AppTestBase {

	/** Logged in, the home's "+" opens the list of channels to choose from. */
	private ListView openCustomList() throws Exception {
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
				return list.getAdapter().getCount() == 6;
			}
		});
		return list;
	}

	private void waitForSaved(final String ids) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().find("customChannels", "mobileId", "13800138000") != null;
			}
		});
		assertEquals(ids, server.store().find("customChannels", "mobileId", "13800138000").get("ids").getAsString());
	}

	@Test
	public void threeChosenChannelsAreSaved() throws Exception {
		final ListView list = openCustomList();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 6;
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
		waitForSaved("6,3,4,5");
	}

	/** Scrolls row i into sight and returns its view. */
	private static View row(ListView list, int i) {
		list.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static void tap(ListView list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	@Test
	@Config(qualifiers = "h320dp")
	public void choicesScrolledOutOfSightStillCount() throws Exception {
		ListView list = openCustomList();
		for (int i = 0; i < 5; i++) {
			if (((CustomListviewAdapter.CustomListviewHolder) row(list, i).getTag()).bChoosed) {
				tap(list, i);
			}
		}
		for (int i = 2; i < 5; i++) {
			tap(list, i);
		}
		tap(list, 5);
		assertTrue(list.getFirstVisiblePosition() > 1);
		assertEquals("自定义成功！", ShadowToast.getTextOfLatestToast());
		waitForSaved("6,3,4,5");
	}
}
