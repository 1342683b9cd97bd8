package com.dravovel.hfyt.pugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.choiceness.AllRecordListActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.main1.MainActivity;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 27: publish a recorded program (name, description, cover) from the recording screen's "完成". */
public class MusicPublishActivityTest extends PugcTestBase {

	private File folder;

	/** The first segment recorded, the first jingle style chosen, "完成", the two segments left out given up. */
	private MusicPublishActivity publishScreen() throws Exception {
		MusicRecordActivity rec = recorder();
		recordASecond(rec);
		folder = mp3(new File(rec.curFolderName), 1).getParentFile();
		chips(rec, 2, R.id.music_record_layout1, R.id.music_record_layout2, R.id.music_record_layout3).get(0).performClick();
		click(rec, R.id.music_record_next);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("第2、3段录音还没有录制，确定放弃录制？",
				((TextView) ask.findViewById(R.id.dialog_title_contenttext)).getText().toString());
		ask.findViewById(R.id.dialog_title_ok).performClick();
		MusicPublishActivity pub = opened(rec, MusicPublishActivity.class);
		assertEquals("上传", text(pub, R.id.music_publish_next));
		((EditText) pub.findViewById(R.id.music_publish_programtittle)).setText("午夜电台");
		((EditText) pub.findViewById(R.id.music_publish_programcontent)).setText("深夜里的流行歌");
		// 200 places, a Chinese character takes two
		assertEquals("186", text(pub, R.id.music_publish_contentleft));
		return pub;
	}

	/** A photo picked from the gallery and cropped by the phone's crop screen. */
	private static void cover(MusicPublishActivity pub) {
		click(pub, R.id.music_publish_gallery);
		IntentForResult pick = shadowOf(pub).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(pub).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(pub).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Intent cropped = new Intent();
		cropped.putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		shadowOf(pub).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
	}

	/** "上传", then "立即上传" in the dialog. */
	private static void uploadNow(MusicPublishActivity pub) {
		click(pub, R.id.music_publish_next);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否立即上传", ((TextView) ask.findViewById(R.id.dialog_title_contenttext)).getText().toString());
		ask.findViewById(R.id.dialog_title_ok).performClick();
	}

	@Test
	public void publishedProgramShowsInMyStationAndItsGenre() throws Exception {
		final MusicPublishActivity pub = publishScreen();
		click(pub, R.id.music_publish_next);
		assertEquals("请上传节目封面", ShadowToast.getTextOfLatestToast());
		cover(pub);
		uploadNow(pub);
		// the jingle style still exists: my radio station (over the main screen) uploads the draft
		// (the gallery and crop screens it opened before have no component)
		waitFor(() -> shadowOf(pub).peekNextStartedActivity() != null
				&& shadowOf(pub).peekNextStartedActivity().getComponent() != null);
		MyRadioStationActivity station = opened(pub, MyRadioStationActivity.class);
		assertEquals(MainActivity.class.getName(), shadowOf(pub).getNextStartedActivity().getComponent().getClassName());
		waitForToast("录音上传成功");
		ListView programs = (ListView) station.findViewById(R.id.my_radiostation_programList);
		waitForRows(programs, 2);
		assertEquals("午夜电台", text(programs, 0, R.id.myprogramlist_tittle));
		// published: the draft is gone; the server keeps the recording and the cover
		assertFalse(folder.exists());
		JsonObject rec = server.store().find("records", "recordName", "午夜电台");
		assertEquals("深夜里的流行歌", rec.get("recordContent").getAsString());
		assertEquals(1, rec.getAsJsonArray("parts").size());
		assertTrue(rec.get("coverUrl").getAsString().contains("/upload/"));

		// and it is the newest of its genre
		Constants.allmusicType.clear();
		for (JsonObject t : server.store().where("musicTypes", "typeName", "Pop")) {
			musicType type = new musicType();
			type.setTypeName("Pop");
			type.setTypeValue(t.get("typeValue").getAsString());
			Constants.allmusicType.add(type);
		}
		Intent all = new Intent();
		all.putExtra("bHot", false);
		all.putExtra("musicType", "Pop");
		AllRecordListActivity genre = open(AllRecordListActivity.class, all);
		final ListView newest = (ListView) genre.findViewById(R.id.all_record_list);
		waitFor(() -> newest.getAdapter().getCount() > 1);
		assertEquals("午夜电台", text(newest, 0, R.id.myprogramlist_tittle));
	}

	@Test
	public void uploadFailureKeepsTheDraft() throws Exception {
		MusicPublishActivity pub = publishScreen();
		cover(pub);
		server.stop();
		uploadNow(pub);
		waitForToast("录音上传失败，已经帮你保存为草稿");
		MyRadioStationActivity station = opened(pub, MyRadioStationActivity.class);
		assertEquals(0, station.getIntent().getIntExtra("result", -1));
		assertEquals("午夜电台", read(new File(folder, "tittle.txt")));
		assertTrue(new File(folder, "1.mp3").exists());
		ListView drafts = (ListView) station.findViewById(R.id.my_radiostation_draftList);
		assertEquals(1, drafts.getAdapter().getCount());
		assertEquals("午夜电台", text(drafts, 0, R.id.myprogramdraft_tittle));
		assertEquals("未上传", text(drafts, 0, R.id.myprogramdraft_status));
	}
}
