package com.dravovel.hfyt.pugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dravovel.hfyt.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Job 28: my radio station, my published programs from the server and my drafts from their folders. */
public class MyRadioStationActivityTest extends PugcTestBase {

	@Test
	public void programsAndDraftsListenToADraftAndUploadIt() throws Exception {
		File folder = draft("周五晚安");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder + "/1.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));

		// the Me tab's "我的电台": my one approved program
		Intent intent = new Intent();
		intent.putExtra("result", 1);
		MyRadioStationActivity station = open(MyRadioStationActivity.class, intent);
		ListView programs = (ListView) station.findViewById(R.id.my_radiostation_programList);
		waitForRows(programs, 1);
		assertEquals("电音派对", text(programs, 0, R.id.myprogramlist_tittle));
		assertEquals("64", text(programs, 0, R.id.listencount_text));

		// the drafts: the one just recorded, not uploaded
		click(station, R.id.my_radiostation_draft);
		ListView drafts = (ListView) station.findViewById(R.id.my_radiostation_draftList);
		assertEquals(View.VISIBLE, drafts.getVisibility());
		assertEquals(1, drafts.getAdapter().getCount());
		assertEquals("周五晚安", text(drafts, 0, R.id.myprogramdraft_tittle));
		assertEquals("未上传", text(drafts, 0, R.id.myprogramdraft_status));

		// listen to it on the phone
		drafts.performItemClick(drafts.getAdapter().getView(0, null, drafts), 0, 0);
		RecordListenActivity listen = opened(station, RecordListenActivity.class);
		assertEquals("周五晚安", text(listen, R.id.record_listen_tittle));
		assertEquals("00:01", text(listen, R.id.record_listen_duration1));
		click(listen, R.id.record_listen_play1);
		assertTrue(listen.mediaPlayer.isPlaying());
		click(listen, R.id.record_listen_play2);
		assertEquals("空白录音，无法播放", ShadowToast.getTextOfLatestToast());

		// upload it from its "more" sheet: my station uploads it and it becomes a program
		drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.myprogramdraft_more).performClick();
		PugcMoreActivity more = opened(station, PugcMoreActivity.class);
		click(more, R.id.pugc_more_publish);
		MyRadioStationActivity uploading = opened(more, MyRadioStationActivity.class);
		waitForToast("录音上传成功");
		ListView now = (ListView) uploading.findViewById(R.id.my_radiostation_programList);
		waitForRows(now, 2);
		assertEquals("周五晚安", text(now, 0, R.id.myprogramlist_tittle));
		assertFalse(folder.exists());
		assertEquals(0, ((ListView) uploading.findViewById(R.id.my_radiostation_draftList)).getAdapter().getCount());
	}

	@Test
	public void aDraftWithAnEmptyTitleIsListedWithoutATitle() throws Exception {
		File folder = new File(drafts(), "record0");
		folder.mkdirs();
		new File(folder, "tittle.txt").createNewFile();

		Intent intent = new Intent();
		intent.putExtra("result", 1);
		MyRadioStationActivity station = open(MyRadioStationActivity.class, intent);
		waitForRows((ListView) station.findViewById(R.id.my_radiostation_programList), 1);
		click(station, R.id.my_radiostation_draft);
		ListView drafts = (ListView) station.findViewById(R.id.my_radiostation_draftList);
		assertEquals(1, drafts.getAdapter().getCount());
		assertEquals("", text(drafts, 0, R.id.myprogramdraft_tittle));
		assertEquals("未上传", text(drafts, 0, R.id.myprogramdraft_status));
	}
}
