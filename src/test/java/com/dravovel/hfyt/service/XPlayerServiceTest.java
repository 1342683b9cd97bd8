package com.dravovel.hfyt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.searchdevice.SearchDeviceActivity;
import com.dravovel.hfyt.zhibo.ZhiBoContentActivity;
import com.solvitor.cloudbox.speaker.Speaker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 61: the phone's player: when a program ends it goes on to the next of the list; live streams (m3u8) play through
 * the Vitamio player; the screens follow.
 */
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

	/** An HTTP live stream (m3u8) station goes through the Vitamio player; the screens show it playing. */
	@Test
	public void liveStreamStationPlaysThroughVitamio() throws Exception {
		stream("/stream/10.m3u8", 3600000);
		startApp();
		// as the 地方电台 page opens its region 上海
		Intent region = new Intent(RuntimeEnvironment.getApplication(), ZhiBoContentActivity.class);
		region.putExtra("zb_type", "204");
		region.putExtra("zb_title", "上海");
		ZhiBoContentActivity content = Robolectric.buildActivity(ZhiBoContentActivity.class, region).setup().get();
		final ListView stations = (ListView) content.findViewById(R.id.zhibo_content_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stations.getAdapter().getCount() == 1 + 2; // with the list's header and footer
			}
		});
		stations.performItemClick(stations.getAdapter().getView(1, null, stations), 1, 1);
		waitFor(state("PLAYING"));
		assertEquals(server.address() + "/stream/10.m3u8", Constants.curSoundBox.getCurrUrl());
		assertEquals("上海动感101", Constants.curSoundBox.getSongName());
		assertEquals(R.drawable.earphone,
				shadowOf(((ImageView) main.findViewById(R.id.tab_play)).getDrawable()).getCreatedFromResId());
	}

	/** The output moves from the phone to the speaker picked on the search screen: the phone stops playing. */
	@Test
	public void pickingASpeakerSilencesThePhone() throws Exception {
		playFromPopTab(1);
		Speaker speaker = new Speaker("00112233AABB", "客厅");
		speaker.start();
		try {
			Constants.IS_FIRST_SEARCH_YTB = true;
			SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
			final View searchView = search.findViewById(R.id.search_device_view);
			final ListView list = (ListView) search.findViewById(R.id.search_device_list_view);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// nothing draws on this host: draw the search animation's frames
					searchView.draw(new Canvas(Bitmap.createBitmap(searchView.getWidth(), searchView.getHeight(),
							Bitmap.Config.ARGB_8888)));
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
					return list.getAdapter().getCount() > 0;
				}
			});
			list.performItemClick(null, 0, 0);
			waitFor(state("STOPPED"));
		} finally {
			speaker.stop();
		}
		Field phone = XPlayerService.class.getDeclaredField("androidMediaPlayer");
		phone.setAccessible(true);
		assertFalse(((MediaPlayer) phone.get(XPlayerService.instance)).isPlaying());
	}
}
