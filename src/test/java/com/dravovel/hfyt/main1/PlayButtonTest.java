package com.dravovel.hfyt.main1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.player.MyPlayerActivitys;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the main screen's play button: nothing played yet, then the last channel or program again after a new start. */
public class PlayButtonTest extends AppTestBase {

	@Test
	public void playButtonResumesLastChannelAfterRestart() throws Exception {
		startApp();
		main.findViewById(R.id.tab_play).performClick();
		assertEquals("暂无播放", ShadowToast.getTextOfLatestToast());

		final RecyclerView channels = (RecyclerView) main.findViewById(R.id.recycler_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channels.getChildCount() > 0;
			}
		});
		channels.getChildAt(0).performClick();
		waitFor(state("PLAYING"));
		// back twice leaves the app, which keeps what it played
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		main.dispatchKeyEvent(back);
		endApp();

		startApp();
		final ImageView play = (ImageView) main.findViewById(R.id.tab_play);
		play.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyPlayerActivitys.class.getName(), next.getComponent().getClassName());
		waitFor(state("PLAYING"));
		assertEquals(server.address() + "/stream/6", Constants.curSoundBox.getCurrUrl());
		assertEquals(R.drawable.earphone, shadowOf(play.getDrawable()).getCreatedFromResId());
		MyPlayerActivitys player = Robolectric.buildActivity(MyPlayerActivitys.class, next).setup().get();
		final TextView channel = (TextView) player.findViewById(R.id.title_name_l);
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return "HitFM 88.7".equals(channel.getText().toString());
			}
		});
	}

	@Test
	public void playButtonResumesLastProgramAfterRestart() throws Exception {
		playFromPopTab(1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		main.dispatchKeyEvent(back);
		endApp();

		startApp();
		main.findViewById(R.id.tab_play).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordPlayerActivity.class.getName(), next.getComponent().getClassName());
		waitFor(state("PLAYING"));
		RecordPlayerActivity player = Robolectric.buildActivity(RecordPlayerActivity.class, next).setup().get();
		assertEquals("Pop 新歌推荐", ((TextView) player.findViewById(R.id.title_name)).getText().toString());
		final ImageView play = (ImageView) player.findViewById(R.id.bighead_play);
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return play.getDrawable() != null
						&& shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.player_stop;
			}
		});
	}
}
