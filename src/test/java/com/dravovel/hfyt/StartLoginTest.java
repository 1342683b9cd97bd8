package com.dravovel.hfyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mycloudbox.AccountTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Staying logged in: StartActivity logs in again with the phone and password saved by the last log-in. */
public class StartLoginTest extends AccountTestBase {

	@Test
	public void laterStartLogsInAgain() throws Exception {
		saved("13700137000", "abcdef");
		startApp();
		waitFor(() -> Constants.isLogin);
		click(main, R.id.tab_me);
		assertEquals("摇滚青年", ((TextView) main.findViewById(R.id.account_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.login_or_regist_lly).getVisibility());
	}

	@Test
	public void refusedSavedPasswordAsksToLogInAgain() throws Exception {
		saved("13700137000", "abcdeg");
		startApp();
		assertTrue(ShadowToast.showedToast("自动登录失败，请重新登录！"));
		assertFalse(Constants.isLogin);
		click(main, R.id.tab_me);
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_or_regist_lly).getVisibility());
	}
}
