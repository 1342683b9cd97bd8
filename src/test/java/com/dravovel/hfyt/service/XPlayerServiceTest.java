package com.dravovel.hfyt.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.constant.Constants;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 61: the phone's player: when a program ends it goes on to the next of the list; the screens follow. */
public class XPlayerServiceTest extends AppTestBase {

	@Test
	public void endOfProgramPlaysTheNextOne() throws Exception {
		RecordPlayerActivity player = playFromPopTab(1);
		final TextView title = (TextView) player.findViewById(R.id.title_name);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.curSongList.size() == 2;
			}
		});
		// the three minutes of the program go by
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return "乡村公路".equals(title.getText().toString()) && "PLAYING".equals(Constants.curSoundBox.getState());
			}
		});
		assertEquals(server.address() + "/stream/record-5", Constants.curSoundBox.getCurrUrl());
		assertEquals(R.drawable.earphone,
				shadowOf(((ImageView) main.findViewById(R.id.tab_play)).getDrawable()).getCreatedFromResId());
	}
}
