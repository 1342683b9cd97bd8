package com.dravovel.hfyt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.server.Server;

import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Starts the server replacement on a free loopback port and points the app's addresses at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected Server server;
	private static FileLock speakerPort;

	/** Each test is a new start of the app's process: the singletons that keep a Context or a state start empty. */
	@Before
	public void startServer() throws Exception {
		Object[][] statics = { { "com.dravovel.hfyt.util.DeviceUtil", "instance", null },
				{ "com.dravovel.hfyt.myplayer.MyPlayer", "instance", null },
				{ "com.dravovel.hfyt.util.LuboUtil", "uniqueInstance", null },
				{ "com.dravovel.hfyt.service.XPlayerService", "instance", null },
				{ "com.dravovel.hfyt.service.FrameService", "fsInstants", null },
				{ "com.dravovel.hfyt.view.DialogShow", "isShowing", false },
				{ "com.dravovel.hfyt.util.DialogShow", "isShowing", false },
				{ "com.dravovel.hfyt.util.TimerUtils", "lastTime", 0L } };
		for (Object[] f : statics) {
			Field field = Class.forName((String) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, f[2]);
		}
		server = Server.start(0);
		HttpClentLinkNet.ip = server.address();
		HttpClentLinkNet.BaseAddr = HttpClentLinkNet.ip + "/radio";
		HttpClentLinkNet.wx_ip = HttpClentLinkNet.BaseAddr + "/wx_share";
		HttpClentLinkNet.WEI_XING_ONLINE = HttpClentLinkNet.BaseAddr + "/wx_song_share";
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		if (speakerPort != null) {
			speakerPort.channel().close();
			speakerPort = null;
		}
	}

	/**
	 * Before FrameService starts: the app listens for the speakers' announcements on one UDP port of the machine
	 * (15353), where only the socket bound last gets them, so a test that listens holds that port until it ends,
	 * also against the tests of other JVMs on this machine.
	 */
	protected static void holdSpeakerPort() throws Exception {
		if (speakerPort == null) {
			speakerPort = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "hfyt-udp-15353.lock"),
					StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
		}
	}

	/** Whether a receiver that a screen's own classes define is still registered with the app. */
	protected static boolean listens(Class<?> screen) {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getBroadcastReceiver().getClass().getName().startsWith(screen.getName() + "$")) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds (HTTP answers come back on it), for at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 10);
	}

	/** Like waitFor, for at most the given seconds (for the app's own timed background work). */
	protected static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.nanoTime() + seconds * 1000000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(10);
		}
	}
}
