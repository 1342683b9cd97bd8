package com.dravovel.hfyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Events tab of the main screen, for a logged-in user who is not a star member. */
public class TabEventsFragmentTest extends AppTestBase {

	private Intent open(ListView list, int row) {
		shadowOf(list).performItemClick(row);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void eventsOpenTheirPagesAndVipOnesAskToJoinTheClub() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Constants.isLogin = false;
		Constants.userMode = null;
		SharePreferenceDataUtil.setSharedStringData(app, "loginphone", "13800138000");
		SharePreferenceDataUtil.setSharedStringData(app, "loginpassword", "123456");
		startApp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.isLogin;
			}
		});
		main.findViewById(R.id.tab_event).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) main.fragments.get(0).getView().findViewById(R.id.list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});
		assertEquals("HitFM 夏日音乐节",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_name)).getText().toString());

		// pulling the list down asks the server again
		JsonObject added = server.store().find("events", "id", "1").deepCopy();
		added.addProperty("id", "5");
		added.addProperty("title", "HitFM 秋日派对");
		server.store().list("events").add(added);
		View ptr = main.fragments.get(0).getView().findViewById(R.id.event_fragment_ptr_frame);
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 5;
			}
		});
		assertEquals("HitFM 秋日派对",
				((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.text_name)).getText().toString());

		// an ordinary event: its page for this phone; the open is reported
		Intent intent = open(list, 0);
		assertEquals(HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/1/13800138000", intent.getStringExtra("htmlurl"));
		MusicHtmlActivity page = Robolectric.buildActivity(MusicHtmlActivity.class, intent).setup().get();
		assertEquals("HitFM 夏日音乐节", ((TextView) page.findViewById(R.id.htmltitle)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().find("userActions", "action", "read") != null
						&& server.store().find("userActions", "type", "9") != null;
			}
		});
		assertEquals("1", server.store().find("userActions", "type", "9").get("id").getAsString());
		assertEquals("HitFM 夏日音乐节", server.store().find("userActions", "action", "read").get("title").getAsString());

		// a star members' event: the dialog leads to the star-member application
		shadowOf(list).performItemClick(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您还不是星尊享会员，是否注册？",
				((TextView) dialog.findViewById(R.id.login_info_txt)).getText().toString());
		dialog.findViewById(R.id.login_dialog_confirm).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HttpClentLinkNet.getInstants().getRadioAddstaruser("13800138000"), intent.getStringExtra("htmlurl"));
		assertEquals("1", intent.getStringExtra("is_XVip"));

		// an outside event: its link carries the dated token, which its page accepts
		intent = open(list, 3);
		String url = intent.getStringExtra("htmlurl");
		assertTrue(url, url.startsWith(server.address() + "/radio/coampaign_detail/4?from=hitfm&token="));
		InputStream in = new URL(url).openStream();
		String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		assertTrue(html, html.contains("<h1>HitFM 音乐知识竞猜</h1>"));
	}
}
