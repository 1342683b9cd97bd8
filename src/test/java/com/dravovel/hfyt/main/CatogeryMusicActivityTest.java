package com.dravovel.hfyt.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.jincai.JingCaiActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CatogeryMusicActivityTest extends ServerTestBase {

	/** The old home shows the featured tile first and the server's providers; the featured tile opens JingCai, the web one its page. */
	@Test
	public void tilesOpenTheirScreens() throws Exception {
		AppState.reset();
		CatogeryMusicActivity home = Robolectric.buildActivity(CatogeryMusicActivity.class).setup().get();
		final ViewGroup waterfall = (ViewGroup) home.findViewById(R.id.waterfall_container);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return waterfall.getChildCount() == 2;
			}
		});
		ViewGroup left = (ViewGroup) waterfall.getChildAt(0);
		ViewGroup right = (ViewGroup) waterfall.getChildAt(1);
		// six provider tiles (and the closing blank one)
		assertEquals(7, left.getChildCount() + right.getChildCount());
		left.getChildAt(0).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(JingCaiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("200", intent.getStringExtra("providerCode"));
		assertEquals("精彩推荐", intent.getStringExtra("titleName"));
		// the web provider's tile opens its page
		right.getChildAt(2).performClick();
		assertEquals(MusicHtmlActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
