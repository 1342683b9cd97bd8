package com.dravovel.hfyt.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** "About" from the Me tab (opened without extras): version, update check, help page, feedback. */
public class AboutMeActivityTest extends ServerTestBase {

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void updateCheckSaysNewestWhenTheServerHasNothingNewer() throws Exception {
		server.store().obj("appVersion").addProperty("versionNo", "1.0.0");
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		assertEquals("版本号:V1.0.0", ((TextView) about.findViewById(R.id.aboutme_version)).getText().toString());
		about.findViewById(R.id.aboutme_update).performClick();
		waitForToast("已是最新版本");
	}

	@Test
	public void helpPageComesFromTheServerAndFeedbackIsStored() throws Exception {
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		about.findViewById(R.id.aboutme_help).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
		assertEquals("使用帮助", ((TextView) help.findViewById(R.id.help_icon_tittle)).getText().toString());
		assertEquals(server.address() + "/help/", shadowOf((WebView) help.findViewById(R.id.help_html)).getLastLoadedUrl());

		about.findViewById(R.id.aboutme_feedback).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		feedback.findViewById(R.id.send_message_btn).performClick();
		assertEquals("亲，说点什么吧。", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedbackcontentet1)).setText("希望能定时关机");
		feedback.findViewById(R.id.send_message_btn).performClick();
		waitForToast("已收到，感谢您的反馈");
		assertTrue(feedback.isFinishing());
		JsonObject stored = server.store().find("feedbacks", "content", "希望能定时关机");
		assertEquals("1.0.0", stored.get("softNo").getAsString());
	}
}
