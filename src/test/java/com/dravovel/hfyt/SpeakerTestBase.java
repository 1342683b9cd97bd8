package com.dravovel.hfyt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.searchdevice.SearchDeviceActivity;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.speaker.Speaker;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server replacement plus the speaker stand-in (deviceId 00112233AABB, the one the server's data knows), with
 * FrameService listening for it the way StartActivity starts it, and the speaker chosen as the current device.
 */
public abstract class SpeakerTestBase extends ServerTestBase {
	protected static final String DEVICE_ID = "00112233AABB";
	protected Speaker speaker;
	private ServiceController<FrameService> frameService;

	/** The speaker before it starts (model, firmware, networks...). */
	protected Speaker newSpeaker() {
		return new Speaker(DEVICE_ID, "客厅");
	}

	@Before
	public void startSpeaker() throws Exception {
		FrameService.deviceList.clear();
		DeviceInfoListener.soundstateList.clear();
		DeviceInfoListener.soundboxList.clear();
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "devid", DEVICE_ID);
		holdSpeakerPort();
		frameService = Robolectric.buildService(FrameService.class).create();
		speaker = newSpeaker().setServer(server.address());
		speaker.start();
		waitForSpeaker();
	}

	@After
	public void stopSpeaker() {
		speaker.stop();
		frameService.destroy();
	}

	/** Until the app lists the speaker online and can send it commands. */
	protected void waitForSpeaker() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				DeviceDisplay d = FrameService.getCurrentDevice(DEVICE_ID, false);
				return d != null && !d.isOffLine() && DeviceInfoListener.getCurrentDevice(DEVICE_ID, false) != null;
			}
		});
	}

	/**
	 * Like waitFor, for the screens that poll the speaker every few seconds: the main looper's clock follows real
	 * time (the speaker's), for at most 40 s.
	 */
	protected static void waitLong(Callable<Boolean> condition) throws Exception {
		long start = System.nanoTime();
		long last = start;
		while (!condition.call()) {
			assertTrue("timed out", last - start < 40000000000L);
			Thread.sleep(50);
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
		}
	}

	/** The speaker plays "Shape of You" of the album "HitFM 早安", as the album screens send it. */
	protected void playFirstSongOfHitfmMorning() throws Exception {
		String songs = "{\"con\":[{\"songId\":90001,\"index\":1,\"songName\":\"" + URLEncoder.encode("Shape of You", "utf-8")
				+ "\",\"playUrl\":\"" + server.address() + "/stream/song-90001\",\"picUrl\":\"\"}]}";
		DeviceControlImpl.getInstance(DEVICE_ID).playSpecial("5010", URLEncoder.encode("HitFM", "utf-8"), "5101",
				URLEncoder.encode("HitFM 早安", "utf-8"), songs, 1, 0, "6");
	}

	/** The album's page as its column (MusicListActivity) opens it, once its songs are listed. */
	protected SingleActivity albumPage(String id, String name, final int songs) throws Exception {
		Intent album = new Intent(RuntimeEnvironment.getApplication(), SingleActivity.class);
		album.putExtra("zjId", id);
		album.putExtra("zjName", name);
		album.putExtra("zjPic", server.address() + "/img/column-" + id + ".png");
		album.putExtra("soncount", String.valueOf(songs));
		album.putExtra("providerCode", "5010");
		album.putExtra("providerType", "1");
		album.putExtra("titleName", name);
		album.putExtra("providerLogo", server.address() + "/img/column-" + id + ".png");
		album.putExtra("clumnId", id);
		SingleActivity single = Robolectric.buildActivity(SingleActivity.class, album).setup().get();
		final ListView list = (ListView) single.findViewById(R.id.single_song_lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() >= songs;
			}
		});
		return single;
	}

	/** The live channel tapped on the HitFM tab plays on the speaker; its player, once it follows the speaker. */
	protected MyPlayerActivitys livePlayer(String channelId) throws Exception {
		AppState.liveChannelPlaying(server, channelId);
		DeviceControlImpl.getInstance(DEVICE_ID).play(Constants.curSongUrl);
		final MyPlayerActivitys player = Robolectric.buildActivity(MyPlayerActivitys.class, new Intent()).setup().get();
		// the player follows the speaker's announcements (and then loads the channel's likes)
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return DEVICE_ID.equals(Constants.curSoundBox.getDeviceid())
						&& ((TextView) player.findViewById(R.id.all_praise)).getText().length() > 0;
			}
		});
		return player;
	}

	/**
	 * Opens the search screen (its first opening searches), waits until its list shows the speaker, and taps it:
	 * the current speaker's menu (view.SearchSettingDialog).
	 */
	protected Dialog openSpeakerMenu(SearchDeviceActivity search) throws Exception {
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
		return ShadowDialog.getLatestDialog();
	}

	protected SearchDeviceActivity searchScreen() {
		Constants.IS_FIRST_SEARCH_YTB = true;
		return Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
	}
}
