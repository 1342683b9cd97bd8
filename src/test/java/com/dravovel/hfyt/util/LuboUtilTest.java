package com.dravovel.hfyt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 62: a "lubo" (recorded) channel on mobile data asks first, then plays the recording of this hour. */
public class LuboUtilTest extends AppTestBase {

	@Test
	public void recordedChannelOnMobileDataAsksThenPlays() throws Exception {
		for (int h = 0; h < 24; h++) {
			stream(String.format("/stream/lubo-7-%02d", h), 3600000);
		}
		startApp();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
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
		lubo[0].performClick();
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
}
