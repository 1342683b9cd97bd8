package com.dravovel.hfyt.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 72: the player's menu (no screen of the tree shows it): an entry that can be used tells the page and closes. */
@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {

	@Test
	public void theUsableEntryTellsThePageAndCloses() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> chosen = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				chosen.add(msg.what);
			}
		};
		PlayerModel mode = new PlayerModel(); // repeat one song, can be changed
		mode.type = 1;
		mode.is_can = true;
		PlayerModel subscribe = new PlayerModel(); // subscribing is not possible now
		MenuDialog menu = new MenuDialog(page, R.style.dailog_base_style, Arrays.asList(mode, subscribe), handler);
		menu.show();
		assertEquals("单曲循环", ((TextView) menu.findViewById(R.id.one_2)).getText().toString());
		menu.findViewById(R.id.two).performClick();
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.one).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(1008), chosen);
		assertFalse(menu.isShowing());
	}
}
