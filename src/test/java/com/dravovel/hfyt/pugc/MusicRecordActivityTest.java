package com.dravovel.hfyt.pugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.main1.MainActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 26: record a program through the wizard (style, mode, mood, then the recording screen) and keep the draft. */
public class MusicRecordActivityTest extends PugcTestBase {

	@Test
	public void recordThroughTheWizardAndSaveTheDraft() throws Exception {
		// the Me tab's "录制节目"
		Intent intent = new Intent();
		intent.putExtra("entry", 0);
		MusicStyleActivity style = open(MusicStyleActivity.class, intent);
		click(style, R.id.music_style_next);
		assertNull(shadowOf(style).getNextStartedActivity());
		click(style, R.id.music_style_pop);
		click(style, R.id.music_style_next);

		MusicModeActivity mode = opened(style, MusicModeActivity.class);
		List<View> modes = chips(mode, 3, R.id.music_mode_layout1, R.id.music_mode_layout2, R.id.music_mode_layout3,
				R.id.music_mode_layout4);
		modes.get(0).performClick();
		click(mode, R.id.music_mode_next);

		MusicAttitudeActivity attitude = opened(mode, MusicAttitudeActivity.class);
		chips(attitude, 3, R.id.music_attitude_layout1, R.id.music_attitude_layout2, R.id.music_attitude_layout3,
				R.id.music_attitude_layout4).get(0).performClick();
		click(attitude, R.id.music_attitude_next);

		Intent toRecorder = shadowOf(attitude).getNextStartedActivity();
		assertEquals("独白", toRecorder.getStringExtra("mode"));
		assertEquals("开心", toRecorder.getStringExtra("attitude"));
		MusicRecordActivity rec = loaded(open(MusicRecordActivity.class, toRecorder));
		File folder = new File(rec.curFolderName);
		assertEquals(new File(drafts(), "record0"), folder);
		// the Pop songs for 开心, 7 of them, 22:25 in all
		assertEquals("22:25", text(rec, R.id.music_record_alltime));

		// the help page: a question opens its answer
		click(rec, R.id.music_record_help);
		RecordHelpActivity help = opened(rec, RecordHelpActivity.class);
		click(help, R.id.record_help_image1);
		assertEquals(View.VISIBLE, help.findViewById(R.id.record_help_layout1).getVisibility());

		// listen to the background songs for two and a half seconds, then stop
		click(rec, R.id.music_record_song_listen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals("00:02", text(rec, R.id.music_record_nowtime));
		click(rec, R.id.music_record_song_listen);

		// record the first segment: the timer counts, the waveform shows, the segment becomes an MP3
		recordASecond(rec);
		assertEquals("00:01", text(rec, R.id.music_record_recordtime));
		// the waveform of what the microphone heard, red on the dark screen
		Bitmap wave = ScreenSurface.shown((SurfaceView) rec.findViewById(R.id.music_record_wave));
		int red = 0;
		for (int x = 0; x < wave.getWidth(); x++) {
			for (int y = 0; y < wave.getHeight(); y++) {
				if (Color.red(wave.getPixel(x, y)) > 0x99) {
					red++;
				}
			}
		}
		assertTrue(red > 0);
		mp3(folder, 1);
		// each segment keeps its own time
		click(rec, R.id.music_record_next_record);
		assertEquals("录音(2)", text(rec, R.id.music_record_record_index));
		assertEquals("00:00", text(rec, R.id.music_record_recordtime));
		click(rec, R.id.music_record_previous_record);
		assertEquals("00:01", text(rec, R.id.music_record_recordtime));

		// finishing wants a jingle style first
		click(rec, R.id.music_record_next);
		assertEquals("请先选择片花风格", ShadowToast.getTextOfLatestToast());
		chips(rec, 2, R.id.music_record_layout1, R.id.music_record_layout2, R.id.music_record_layout3).get(0).performClick();
		// its jingles show under its row; one plays
		PianhuaView jingles = null;
		for (int id : new int[] { R.id.music_record_pianhua1, R.id.music_record_pianhua2, R.id.music_record_pianhua3 }) {
			if (rec.findViewById(id).getVisibility() == View.VISIBLE) {
				jingles = (PianhuaView) rec.findViewById(id);
			}
		}
		chips(jingles, 2, R.id.pianhua_layout1, R.id.pianhua_layout2).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(jingles.mediaPlayer.isPlaying());

		saveDraft(rec, "我的第一期");
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		// my radio station over the main screen
		assertEquals(MyRadioStationActivity.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
		assertEquals("我的第一期", read(new File(folder, "tittle.txt")));
		assertEquals("Pop;独白;开心;1", read(new File(folder, "style.txt")));
		assertTrue(new File(folder, "1.jpg").length() > 0);
		// the server registers the program (not yet published: no recordings sent)
		final File id = new File(folder, "recordId.txt");
		waitFor(() -> id.exists());
		JsonObject registered = server.store().find("records", "recordId", read(id));
		assertEquals("我的第一期", registered.get("recordName").getAsString());
		assertEquals("0", registered.get("status").getAsString());
	}

	@Test
	public void aDraftWhoseFolderIsGoneSaysItWasNotSaved() throws Exception {
		MusicRecordActivity rec = recorder();
		recordASecond(rec);
		chips(rec, 2, R.id.music_record_layout1, R.id.music_record_layout2, R.id.music_record_layout3).get(0).performClick();
		// the draft's folder is removed from the storage before saving
		File folder = mp3(new File(rec.curFolderName), 1).getParentFile();
		for (File f : folder.listFiles()) {
			f.delete();
		}
		folder.delete();
		saveDraft(rec, "我的第一期");
		assertEquals("保存失败!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(rec).getNextStartedActivity());
	}

	@Test
	public void aNewDraftTakesTheFirstFreeFolderAndLeavesTheNextDraftAlone() throws Exception {
		// record0 was deleted, record1 is still a draft
		File kept = new File(drafts(), "record1");
		kept.mkdirs();
		Files.write(new File(kept, "tittle.txt").toPath(), "留着的节目".getBytes(StandardCharsets.UTF_8));
		File folder = draft("新的一期");
		assertEquals(new File(drafts(), "record0"), folder);
		assertEquals("留着的节目", read(new File(kept, "tittle.txt")));
		assertFalse(new File(kept, "1.mp3").exists());
	}

	@Test
	public void givingUpDeletesTheRecording() throws Exception {
		MusicRecordActivity rec = recorder();
		recordASecond(rec);
		File folder = mp3(new File(rec.curFolderName), 1).getParentFile();
		leave(rec, R.id.giveup_giveup);
		assertFalse(folder.exists());
		// back to the wizard's start, which closes itself
		Intent back = shadowOf(rec).getNextStartedActivity();
		assertEquals(MusicStyleActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(open(MusicStyleActivity.class, back).isFinishing());
	}
}
