package com.dravovel.hfyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.guid.GuideActivity;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.server.Server;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.solvitor.cloudbox.speaker.Speaker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command of the README (not one of the tests: its name does not end in Test):
 * <pre>mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * Starts the server replacement and the speaker stand-in on loopback, saves their address in the app's address
 * settings (as about.TestSettingActivity saves them, applied by StartActivity.initSettingIP), then starts the app from
 * its launcher StartActivity twice (the first start of this version: the guide; a later start: the start-up ad, skipped)
 * and follows it to the main screen, printing what each screen shows: its activity, visible texts and list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	private static final String SPEAKER = "00112233AABB";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();
	private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
	private int toasts;

	@Test
	public void run() throws Exception {
		Server server = Server.start(0);
		Speaker speaker = new Speaker(SPEAKER, "客厅").setServer(server.address());
		speaker.start();
		try {
			SharePreferenceDataUtil.setSharedStringData(app, "interfaceIp", server.address());
			SharePreferenceDataUtil.setSharedStringData(app, "weixinIp", server.address() + "/radio/wx_share");
			SharePreferenceDataUtil.setSharedStringData(app, "baseAddress", server.address() + "/radio");
			System.out.println("server replacement on " + server.address() + ", speaker stand-in "
					+ speaker.getDeviceId() + " on 127.0.0.1:" + speaker.getPort());
			startApp("first start of this version");
			startApp("later start");
		} finally {
			speaker.stop();
			server.stop();
		}
	}

	/** One start from the launcher to the main screen; then the app is closed. */
	private void startApp(String which) throws Exception {
		System.out.println();
		System.out.println("######## " + which);
		Constants.psBean = null;
		Activity screen = open(StartActivity.class, null);
		// the host creates the services StartActivity starts
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			services.add(Robolectric.buildService(Class.forName(service.getComponent().getClassName())
					.asSubclass(Service.class), service).create().startCommand(0, 1));
		}
		while (!(screen instanceof MainActivity)) {
			Intent next = null;
			if (screen instanceof StartActivity) {
				View skip = screen.findViewById(R.id.delet);
				ImageView ad = (ImageView) screen.findViewById(R.id.advertisement_img);
				boolean adShown = false;
				// the splash waits 3 s, or shows the ad with its skip button
				for (int i = 0; i < 400 && (next = nextActivity(screen)) == null; i++) {
					if (!adShown && skip.getVisibility() == View.VISIBLE && ad.getDrawable() != null) {
						adShown = true;
						show(screen);
						System.out.println("-> tap 跳过");
						skip.performClick();
					}
					step(50);
				}
				if (!adShown) {
					show(screen);
				}
			} else if (screen instanceof GuideActivity) {
				show(screen);
				ViewPager pager = (ViewPager) screen.findViewById(R.id.contentPager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				step(0);
				show(screen);
				System.out.println("-> swipe to the last page, tap 立即体验");
				for (int i = 0; i < pager.getChildCount(); i++) {
					View go = pager.getChildAt(i).findViewById(R.id.pager_item_text);
					if (go.isShown()) {
						go.performClick();
					}
				}
				next = nextActivity(screen);
			}
			if (next == null) {
				throw new AssertionError("no next screen after " + screen.getClass().getName());
			}
			screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
		// the HitFM tab's channels from the server (or its failure view), and the speaker once it has announced itself
		View channels = screen.findViewById(R.id.recycler_view);
		View failed = screen.findViewById(R.id.tab_hitfm_load_failed);
		for (int i = 0; i < 400 && (((ViewGroup) channels).getChildCount() == 0 && !failed.isShown()
				|| FrameService.getCurrentDevice(SPEAKER, false) == null); i++) {
			step(50);
		}
		step(500);
		show(screen);
		Intent opened = nextActivity(screen);
		if (opened != null) {
			System.out.println("  (it opened " + opened.getComponent().getClassName() + ")");
		}
		for (DeviceDisplay d : FrameService.deviceList) {
			System.out.println("  (device the app lists: " + d.getDevice().getDeviceName() + " " + d.getDevice().getDeviceid()
					+ (d.isOffLine() ? ", offline)" : ", online)"));
		}
		// the app is closed
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			d.dismiss();
		}
		for (ActivityController<?> a : activities) {
			a.pause().stop().destroy();
		}
		for (ServiceController<?> s : services) {
			s.destroy();
		}
		activities.clear();
		services.clear();
	}

	private Activity open(Class<? extends Activity> type, Intent intent) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		activities.add(c);
		return c.get();
	}

	private static Intent nextActivity(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits ms for answers from the servers, then runs the main looper with its clock moved on as much. */
	private static void step(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Prints the screen: its activity, then its visible texts, images and list rows (and a dialog or toast on it). */
	private void show(Activity a) {
		System.out.println();
		System.out.println("== " + a.getClass().getName());
		if (!print(a.getWindow().getDecorView(), "  ")) {
			System.out.println("  (no text, no image)");
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("  dialog:");
			print(d.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Prints what v shows; false when nothing. */
	private static boolean print(View v, String indent) {
		if (!v.isShown()) {
			return false;
		}
		if (v instanceof AdapterView || v instanceof RecyclerView) {
			ViewGroup list = (ViewGroup) v;
			System.out.println(indent + "list " + name(v) + " (" + list.getChildCount() + " rows shown):");
			for (int i = 0; i < list.getChildCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(list.getChildAt(i), row);
				System.out.println(indent + "  - " + row);
			}
			return true;
		}
		boolean shown = true;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
			System.out.println(indent + "[image " + name(v) + "]");
		} else if (v instanceof ViewPager) {
			System.out.println(indent + "pager " + name(v) + ": page " + (((ViewPager) v).getCurrentItem() + 1) + " of "
					+ ((ViewPager) v).getAdapter().getCount());
		} else {
			shown = false;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				shown |= print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
		return shown;
	}

	private static void texts(View v, StringBuilder row) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			row.append(row.length() > 0 ? " | " : "").append(((TextView) v).getText());
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
			row.append(row.length() > 0 ? " | " : "").append("[image]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), row);
			}
		}
	}

	private static String name(View v) {
		return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
	}
}
