package com.dravovel.hfyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the launcher does besides going to the main screen: the start-up ad's link, work left from offline use. */
public class StartExtrasTest extends ServerTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A later start (guide seen) with a saved log-in. */
	@Before
	public void loggedInBefore() {
		Constants.psBean = null;
		SharePreferenceDataUtil.setSharedStringData(app, "isshow1", "yes");
		SharePreferenceDataUtil.setSharedStringData(app, "loginphone", "13800138000");
		SharePreferenceDataUtil.setSharedStringData(app, "loginpassword", "123456");
	}

	@Test
	public void tappingTheAdOpensItsPageForThePhoneThenTheMainScreen() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.psBean != null;
			}
		});
		start.findViewById(R.id.advertisement_img).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(MusicHtmlActivity.class.getName(), intent.getComponent().getClassName());
		MusicHtmlActivity page = Robolectric.buildActivity(MusicHtmlActivity.class, intent).setup().get();
		assertEquals("HitFM 夏日音乐节", ((TextView) page.findViewById(R.id.htmltitle)).getText().toString());
		assertEquals(server.address() + "/radio/coampaign_detail/1/13800138000",
				shadowOf((WebView) page.findViewById(R.id.html)).getLastLoadedUrl());
		page.findViewById(R.id.musichtml_back_html).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void draftLeftForPublishingIsUploadedAndProgramLeftForDeletingIsDeleted() throws Exception {
		// a recorded draft whose upload failed, and a program whose deletion failed, as the PUGC screens leave them
		final File draft = draft("record/draft1");
		SharePreferenceDataUtil.setSharedStringData(app, "publish", draft.getAbsolutePath());
		SharePreferenceDataUtil.setSharedStringData(app, "delete", "7");

		Robolectric.buildActivity(StartActivity.class).setup();
		final File recordId = new File(draft, "recordId.txt");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recordId.exists() && SharePreferenceDataUtil.getSharedStringData(app, "delete").isEmpty();
			}
		});
		String id = new String(Files.readAllBytes(recordId.toPath()), StandardCharsets.UTF_8);
		JsonObject program = server.store().find("records", "recordId", id);
		assertEquals("离线录的节目", program.get("recordName").getAsString());
		assertEquals("20001", program.get("anchorId").getAsString());
		assertEquals("cover", new String(server.store().upload(
				program.get("coverUrl").getAsString().replace(server.address() + "/upload/", "")).bytes, StandardCharsets.UTF_8));
		assertNull(server.store().find("records", "recordName", "我的第一期节目"));
		assertEquals("", SharePreferenceDataUtil.getSharedStringData(app, "publish"));
	}

	@Test
	public void draftThatCannotBeUploadedStaysLeftForPublishingAfterAnotherIsUploaded() throws Exception {
		// the first draft has no style.txt, so its upload never starts; the second one uploads
		final File broken = new File(app.getFilesDir(), "record/draft1");
		broken.mkdirs();
		write(broken, "tittle.txt", "没有风格的节目");
		final File draft = draft("record/draft2");
		SharePreferenceDataUtil.setSharedStringData(app, "publish", broken.getAbsolutePath() + ";" + draft.getAbsolutePath());

		Robolectric.buildActivity(StartActivity.class).setup();
		final File recordId = new File(draft, "recordId.txt");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recordId.exists();
			}
		});
		assertEquals(broken.getAbsolutePath(), SharePreferenceDataUtil.getSharedStringData(app, "publish"));
	}

	/** A recorded draft, as MusicRecordActivity and MusicPublishActivity leave it. */
	private File draft(String path) throws Exception {
		File draft = new File(app.getFilesDir(), path);
		draft.mkdirs();
		write(draft, "tittle.txt", "离线录的节目");
		write(draft, "content.txt", "");
		write(draft, "style.txt", "1;2;1;1");
		write(draft, "ids.txt", "1,2,3,4,5");
		write(draft, "index.txt", "0;2;4;1,3");
		write(draft, "1.jpg", "cover");
		return draft;
	}

	private static void write(File dir, String name, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
	}
}
