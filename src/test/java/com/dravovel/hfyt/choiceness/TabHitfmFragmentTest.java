package com.dravovel.hfyt.choiceness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musichtml.YouzanActivity;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.view.ViewFlow1;

import java.time.Duration;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Jobs 7 and 8: the HitFM tab's channel and comment carousels, and its banners. */
public class TabHitfmFragmentTest extends AppTestBase {

	private static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tapChannelPlaysItOnPhoneAndCommentOpensLivePlayer() throws Exception {
		startApp();
		final RecyclerView channels = (RecyclerView) main.findViewById(R.id.recycler_view);
		final RecyclerView comments = (RecyclerView) main.findViewById(R.id.hitfm_comment_recyclerview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channels.getChildCount() > 0 && comments.getChildCount() > 0;
			}
		});
		TextView first = (TextView) channels.getChildAt(0).findViewById(R.id.hitfm_name_text);
		assertEquals("HitFM 88.7", first.getText().toString());

		channels.getChildAt(0).performClick();
		final ImageView tabPlay = (ImageView) main.findViewById(R.id.tab_play);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "PLAYING".equals(Constants.curSoundBox.getState());
			}
		});
		assertEquals(R.drawable.earphone, icon(tabPlay));
		assertEquals(R.drawable.scyt_top_tab_play, icon((ImageView) main.findViewById(R.id.scyt_top_tab_play)));
		assertEquals(server.address() + "/stream/6", Constants.curSoundBox.getCurrUrl());

		comments.getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyPlayerActivitys.class.getName(), next.getComponent().getClassName());
	}

	/** The banner turns to the next one by itself after 4.5 s (drawn frame by frame). */
	private void turnBanner() {
		Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			main.getWindow().getDecorView().draw(screen);
		}
	}

	@Test
	public void bannersOpenTheirPageThenTheLiveChannel() throws Exception {
		startApp();
		final ViewFlow1 banners = (ViewFlow1) main.findViewById(R.id.scyt_choiceness_viewflow);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getSelectedView() != null;
			}
		});
		banners.getSelectedView().performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicHtmlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(HttpClentLinkNet.BaseAddr + "/coampaign_detail/1", page.getStringExtra("htmlurl"));

		// the banner turns to the next one: the live channel
		turnBanner();
		banners.getSelectedView().performClick();
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(MyPlayerActivitys.class.getName(), player.getComponent().getClassName());
		waitFor(state("PLAYING"));
		assertEquals(server.address() + "/stream/6", Constants.curSoundBox.getCurrUrl());
	}

	/** The third banner leads a star member (logged in at the start) to the shop. */
	@Test
	public void shopBannerOpensYouzanForStarMember() throws Exception {
		AppState.logIn(server, "13900139000");
		startApp();
		final ViewFlow1 banners = (ViewFlow1) main.findViewById(R.id.scyt_choiceness_viewflow);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getSelectedView() != null && Constants.user_is_vip;
			}
		});
		turnBanner();
		turnBanner();
		banners.getSelectedView().performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(YouzanActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("clubid"));
		assertEquals(server.address() + "/shop/koudaitong/goods/1", shop.getStringExtra("htmlurl"));
		assertEquals("HitFM 定制耳机", shop.getStringExtra("htmltitle"));
	}
}
