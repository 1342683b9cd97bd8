package com.dravovel.hfyt.pugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 29: manage one of my programs (details, edit, share, delete) or one of my drafts (details, delete). */
public class PugcMoreActivityTest extends PugcTestBase {

	/** "是否删除节目" answered "删除". */
	private static void delete(PugcMoreActivity more) {
		click(more, R.id.pugc_more_delete);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否删除节目", ((TextView) ask.findViewById(R.id.dialog_title_contenttext)).getText().toString());
		ask.findViewById(R.id.dialog_title_ok).performClick();
	}

	@Test
	public void myProgramDetailsEditShareAndDelete() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("result", 1);
		MyRadioStationActivity station = open(MyRadioStationActivity.class, intent);
		ListView programs = (ListView) station.findViewById(R.id.my_radiostation_programList);
		waitForRows(programs, 1);
		programs.getAdapter().getView(0, null, programs).findViewById(R.id.myprogramlist_more).performClick();
		PugcMoreActivity more = opened(station, PugcMoreActivity.class);
		assertEquals(View.GONE, more.findViewById(R.id.pugc_more_publish).getVisibility());

		// share: the share panel
		click(more, R.id.pugc_more_share);
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// details, with my anchor counters
		click(more, R.id.pugc_more_programdetail);
		final ProgramDetailActivity detail = opened(more, ProgramDetailActivity.class);
		assertEquals("电音派对", text(detail, R.id.program_detail_tittle));
		assertEquals("EDM", text(detail, R.id.program_detail_style));
		assertEquals("64", text(detail, R.id.program_detail_listencount));
		waitFor(() -> "1".equals(text(detail, R.id.program_detail_authorprogramcount)));

		// edit its name and description
		click(detail, R.id.program_detail_edit);
		IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		MusicPublishActivity publish = open(MusicPublishActivity.class, edit.intent);
		assertEquals("完成", text(publish, R.id.music_publish_next));
		assertEquals("电音派对", text(publish, R.id.music_publish_programtittle));
		((EditText) publish.findViewById(R.id.music_publish_programtittle)).setText("电音派对 第二季");
		click(publish, R.id.music_publish_next);
		waitFor(() -> publish.isFinishing());
		shadowOf(detail).receiveResult(edit.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		assertEquals("电音派对 第二季", text(detail, R.id.program_detail_tittle));
		assertEquals("电音派对 第二季", server.store().find("records", "recordId", "3").get("recordName").getAsString());

		// delete it
		programs.getAdapter().getView(0, null, programs).findViewById(R.id.myprogramlist_more).performClick();
		PugcMoreActivity again = opened(station, PugcMoreActivity.class);
		delete(again);
		waitForToast("删除成功");
		assertTrue(again.isFinishing());
		assertNull(server.store().find("records", "recordId", "3"));
		assertEquals(0, MyRadioStationActivity.programlist.size());
	}

	@Test
	public void draftDetailsAndDelete() throws Exception {
		File folder = draft("雨天的歌");
		final String recordId = read(new File(folder, "recordId.txt"));
		Intent intent = new Intent();
		intent.putExtra("result", 0);
		MyRadioStationActivity station = open(MyRadioStationActivity.class, intent);
		ListView drafts = (ListView) station.findViewById(R.id.my_radiostation_draftList);
		drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.myprogramdraft_more).performClick();
		PugcMoreActivity more = opened(station, PugcMoreActivity.class);
		assertEquals(View.GONE, more.findViewById(R.id.pugc_more_share).getVisibility());

		click(more, R.id.pugc_more_programdetail);
		ProgramDetailActivity detail = opened(more, ProgramDetailActivity.class);
		assertEquals("雨天的歌", text(detail, R.id.program_detail_tittle));
		assertEquals("Pop", text(detail, R.id.program_detail_style));

		drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.myprogramdraft_more).performClick();
		delete(opened(station, PugcMoreActivity.class));
		// the folder goes at once, the program the server registered for it too
		assertFalse(folder.exists());
		waitFor(() -> server.store().find("records", "recordId", recordId) == null);
	}
}
