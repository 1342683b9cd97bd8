package com.dravovel.hfyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.guid.GuideActivity;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start job: StartActivity (the launcher) -> guide or ad -> main1.MainActivity. */
public class StartActivityTest extends AppTestBase {

	/** Marks the current version's guide as shown, as the first start leaves it. */
	private static void startedBefore() {
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "isshow1", "yes");
	}

	/** Runs the looper, moving the clock on (the splash waits 3 s), until the activity has started the next one. */
	private static Intent next(final CActivity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	private static MainActivity main(Intent intent) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		View screen = main.getWindow().getDecorView();
		// the four bottom tabs
		assertEquals("HitFM 活动 俱乐部 我的", text(screen, R.id.tab_hitfm_text) + " " + text(screen, R.id.tab_event_text)
				+ " " + text(screen, R.id.tab_club_text) + " " + text(screen, R.id.tab_me_text));
		return main;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartShowsGuideThenMain() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent intent = next(start);
		assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		View go = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.pager_item_text);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		main(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void laterStartShowsAdThenMainWithChannels() throws Exception {
		startedBefore();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		final View skip = start.findViewById(R.id.delet);
		final ImageView ad = (ImageView) start.findViewById(R.id.advertisement_img);
		// the ad image from the server shows, with the skip button
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return skip.getVisibility() == View.VISIBLE && ad.getDrawable() != null;
			}
		});
		skip.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final MainActivity main = main(shadowOf(start).getNextStartedActivity());
		final RecyclerView channels = (RecyclerView) main.findViewById(R.id.recycler_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channels.getChildCount() > 0;
			}
		});
		assertEquals("HitFM 88.7", text(channels.getChildAt(0), R.id.hitfm_name_text));
	}

	@Test
	public void startWithServerDownStillReachesMain() throws Exception {
		startedBefore();
		server.stop();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MainActivity main = main(next(start));
		final View failed = main.findViewById(R.id.tab_hitfm_load_failed);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failed.getVisibility() == View.VISIBLE;
			}
		});
	}
}
