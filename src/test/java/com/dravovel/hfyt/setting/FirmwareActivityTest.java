package com.dravovel.hfyt.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.solvitor.cloudbox.speaker.Speaker;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FirmwareActivityTest extends SpeakerTestBase {

	/** A YT-100 on firmware "2015-06-16 V1" (the server has "2015-12-01 V2"), upgrading in short stages. */
	@Override
	protected Speaker newSpeaker() {
		return super.newSpeaker().setModel("YT-100").setSoftvers("2015-06-16 V1").setStepMillis(500, 1000, 2000);
	}

	/** The user's next tap, a moment later (the screens ignore taps closer than half a second of real time). */
	private static void tap(ActivityController<?> screen, int id) throws InterruptedException {
		Thread.sleep(600);
		screen.get().findViewById(id).performClick();
	}

	private static Intent waitForNext(final ActivityController<?> screen) throws Exception {
		waitLong(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen.get()).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(screen.get()).getNextStartedActivity();
	}

	@Test
	public void upgradeToTheServersFirmwareThenItIsTheNewest() throws Exception {
		ActivityController<SettingActivity1> settings = Robolectric.buildActivity(SettingActivity1.class).setup();
		tap(settings, R.id.index_4);
		ActivityController<FirmwareActivity> offer = Robolectric.buildActivity(FirmwareActivity.class, waitForNext(settings)).setup();
		assertEquals("2015-12-01 V2", ((TextView) offer.get().findViewById(R.id.firmware_version)).getText());
		tap(offer, R.id.firmware_confirm);
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(offer.get().getString(R.string.firmware_msg), shadowOf(sure).getMessage());
		sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		ActivityController<FirmwareStateActivity> progress = Robolectric.buildActivity(FirmwareStateActivity.class,
				waitForNext(offer)).setup();
		assertEquals("固件下载中...", ((TextView) progress.get().findViewById(R.id.update_msg)).getText());
		Intent done = waitForNext(progress);
		assertEquals("固件升级成功", ShadowToast.getTextOfLatestToast());
		assertEquals("true", done.getStringExtra("isSuccess"));
		assertEquals("2015-12-01 V2", speaker.getSoftvers());

		settings.pause().resume();
		tap(settings, R.id.index_4);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
