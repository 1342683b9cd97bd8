package com.dravovel.hfyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.service.XPlayerService;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app the way the launcher does (StartActivity, its services, then MainActivity) against the server
 * replacement, on WiFi, with the phone as the output, as FrameService chooses it when no speaker is around.
 */
public abstract class AppTestBase extends ServerTestBase {
	protected MainActivity main;
	private ActivityController<MainActivity> mainController;
	private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	/** Each test is a new start of the app's process: its current-play state starts empty. */
	@Before
	public void newProcess() throws Exception {
		Constants.psBean = null;
		Constants.isLogin = false;
		Constants.userMode = null;
		Constants.curSongList.clear();
		Constants.curSong = new SingleSong();
		Constants.curZhiBo = new ZhiBo();
		Constants.curSongName = "";
		Constants.luboType = "";
		Constants.curColumnId = "";
		Constants.curSongUrl = "";
		FrameService.deviceList.clear();
		com.dravovel.hfyt.choiceness.TabHitfmFragment.typeAllList.clear();
		for (int i = 1; i <= 10; i++) {
			stream("/stream/" + i, 3600000);
		}
		for (int i = 1; i <= 8; i++) {
			stream("/stream/record-" + i, 180000);
		}
	}

	@After
	public void stopServices() {
		for (ServiceController<?> c : services) {
			c.destroy();
		}
		services.clear();
	}

	/** Launcher start (not the first one), its services, then the main screen with the phone chosen as output. */
	protected MainActivity startApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharePreferenceDataUtil.setSharedStringData(app, "isshow1", "yes");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// the phone's audio output is busy while the app's player plays (XPlayerService restarts it otherwise)
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		holdSpeakerPort();
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			if (name.equals(FrameService.class.getName())) {
				services.add(Robolectric.buildService(FrameService.class, service).create().startCommand(0, 1));
			} else if (name.equals(XPlayerService.class.getName())) {
				services.add(Robolectric.buildService(XPlayerService.class, service).create().startCommand(0, 1));
			}
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return shadowOf(start).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = mainController.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.LOCAL_PLAY_FLAG.equals(SharePreferenceDataUtil.getSharedStringData(main, "devid"));
			}
		});
		return main;
	}


	/** The app's process ends (its screen and services go), as after leaving it with the back key. */
	protected void endApp() throws Exception {
		mainController.pause().stop().destroy();
		stopServices();
		newProcess();
	}

	/** Registers a stream of the server with the media player (ms long). */
	protected void stream(String path, int duration) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.address() + path),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	/** Like waitFor, with the clock going on half a second a step (for the screens' timed updates). */
	protected static void waitTicking(final Callable<Boolean> condition) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return condition.call();
			}
		});
	}

	protected static Callable<Boolean> state(final String state) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return state.equals(Constants.curSoundBox.getState());
			}
		};
	}

	/** The Pop tab's list after it has loaded its hot and newest programs. */
	protected ListView popList() throws Exception {
		main.findViewById(R.id.scyt_tabs1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) main.findViewById(R.id.pop_fragment_list);
				return l != null && l.getAdapter().getCount() == 6;
			}
		});
		return (ListView) main.findViewById(R.id.pop_fragment_list);
	}

	/** Starts the app, taps a program of the Pop tab (1 = the hottest) and opens the player it starts, once playing. */
	protected RecordPlayerActivity playFromPopTab(int position) throws Exception {
		startApp();
		ListView list = popList();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		RecordPlayerActivity player = Robolectric.buildActivity(RecordPlayerActivity.class, intent).setup().get();
		waitFor(state("PLAYING"));
		return player;
	}

	/** Starts the app, taps the HitFM tab's first channel, then a comment card, and opens the live player. */
	protected MyPlayerActivitys playHitfmChannel() throws Exception {
		startApp();
		final RecyclerView channels = (RecyclerView) main.findViewById(R.id.recycler_view);
		final RecyclerView comments = (RecyclerView) main.findViewById(R.id.hitfm_comment_recyclerview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channels.getChildCount() > 0 && comments.getChildCount() > 0;
			}
		});
		channels.getChildAt(0).performClick();
		waitFor(state("PLAYING"));
		comments.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MyPlayerActivitys.class, intent).setup().get();
	}
}
