package com.dravovel.hfyt.mycloudbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;


import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screens' tests: a new process, logged out, the update of the server (1.1.0) declined earlier. */
public abstract class AccountTestBase extends AppTestBase {

	@Before
	public void loggedOut() throws Exception {
		Constants.isLogin = false;
		Constants.userMode = null;
		Constants.user_is_vip = false;
		Constants.isForbidden = false;
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "ignoreVersion", "1.1.0");
	}

	/** The process ends: its FrameService stops listening to the speakers' announcements. */
	@After
	public void processEnds() {
		if (FrameService.fsInstants != null) {
			FrameService.fsInstants.onDestroy();
		}
	}

	/** Phone and password saved by an earlier log-in (what StartActivity logs in with). */
	protected static void saved(String phone, String password) {
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "loginphone", phone);
		SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "loginpassword", password);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that activity opened, created from the intent it started. */
	protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the toast (or a later one) to be shown. */
	protected static void toast(final String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** The main screen comes back to the front (the screen it opened has closed) with its Me tab shown. */
	protected void backToMeTab() {
		Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		host.callActivityOnPause(main);
		host.callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.tab_me);
	}

	/** Logs in on the log-in screen as the Me tab opens it; returns it (finishing when the log-in worked). */
	protected static LoginActivity logIn(String phone, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowToast.reset();
		type(login, R.id.login_input_num, phone);
		type(login, R.id.login_input_password, password);
		click(login, R.id.login_log);
		waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > 0);
		return login;
	}
}
