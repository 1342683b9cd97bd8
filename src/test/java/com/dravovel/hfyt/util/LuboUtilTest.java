package com.dravovel.hfyt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 62: a "lubo" (recorded) channel on mobile data asks first, then plays the recording of this hour; on WiFi it caches
 * the recording to play on when WiFi goes.
 */
public class LuboUtilTest extends AppTestBase {

	/** The HitFM tab's recorded channel, once its carousel has loaded. */
	private View luboChannel() throws Exception {
		final RecyclerView channels = (RecyclerView) main.findViewById(R.id.recycler_view);
		final View[] lubo = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < channels.getChildCount(); i++) {
					View row = channels.getChildAt(i);
					if ("HitFM 回听".equals(((TextView) row.findViewById(R.id.hitfm_name_text)).getText().toString())) {
						lubo[0] = row;
					}
				}
				return lubo[0] != null;
			}
		});
		return lubo[0];
	}

	@Test
	public void recordedChannelOnMobileDataAsksThenPlays() throws Exception {
		for (int h = 0; h < 24; h++) {
			stream(String.format("/stream/lubo-7-%02d", h), 3600000);
		}
		startApp();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		luboChannel().performClick();
		final AlertDialog[] ask = new AlertDialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof AlertDialog && d.isShowing()
							&& "当前使用流量播放，是否继续？".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
						ask[0] = (AlertDialog) d;
					}
				}
				return ask[0] != null;
			}
		});
		AlertDialog dialog = ask[0];
		assertFalse("PLAYING".equals(Constants.curSoundBox.getState()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(state("PLAYING"));
		String hour = String.format("%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		assertEquals(server.address() + "/stream/lubo-7-" + hour, Constants.curSoundBox.getCurrUrl());
	}

	/** On WiFi the recording of this hour and the next is cached in Downloads; when WiFi goes, the cache plays. */
	@Test
	public void recordedChannelCachedOnWifiPlaysWithoutIt() throws Exception {
		for (int h = 0; h < 24; h++) {
			stream(String.format("/stream/lubo-7-%02d", h), 3600000);
		}
		// a new process finds the Downloads folder afresh
		LuboUtil.path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		final String name = hourFile(hour);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LuboUtil.path + "//" + name),
				new ShadowMediaPlayer.MediaInfo(3600000, 0));
		startApp();
		luboChannel().performClick();
		waitFor(state("PLAYING"));

		// the system's download service fetches what the app queues, then says it is done (the app waits ~8 s first)
		final ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		final Set<Long> done = new HashSet<Long>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				boolean idle = true;
				for (long id = 0; id < 10; id++) {
					DownloadManager.Request req = downloads.getRequest(id);
					if (req != null && done.add(id)) {
						idle = false;
						InputStream in = new URL(shadowOf(req).getUri().toString()).openStream();
						Files.write(new File(shadowOf(req).getDestination().getPath()).toPath(), in.readAllBytes());
						in.close();
						main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
								.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
					}
				}
				return idle && new File(LuboUtil.path, name).exists()
						&& (hour == 23 || new File(LuboUtil.path, hourFile(hour + 1)).exists());
			}
		}, 30);

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (LuboUtil.path + "//" + name).equals(Constants.curSoundBox.getCurrUrl())
						&& "PLAYING".equals(Constants.curSoundBox.getState());
			}
		});
		assertEquals("已为你缓存了一段音乐，继续播放无需流量哦！", ShadowToast.getTextOfLatestToast());
	}

	/** The cache file of an hour's recording, named by its first start and last end time. */
	private static String hourFile(int h) {
		return String.format("%02d:00:00;%s.mp3", h, h == 23 ? "23:59:59" : String.format("%02d:00:00", h + 1));
	}
}
