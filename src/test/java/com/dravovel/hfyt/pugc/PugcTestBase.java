package com.dravovel.hfyt.pugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.constant.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The recording screens, as 13800138000 (user 10001, anchor 20001) uses them: the phone's microphone hears a tone,
 * the background songs and jingles of the server play, drafts go to the phone's HitFmRecord folder.
 */
@RunWith(LameTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PugcTestBase extends ServerTestBase {

	/** A microphone hearing a 440 Hz tone, giving its samples as fast as they come (44.1 kHz). */
	static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private long n;

		@Override
		public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++) {
				buf[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 44100));
			}
			try {
				Thread.sleep(size * 1000L / 44100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}

	@Before
	public void loggedInWithMicrophone() throws Exception {
		AppState.reset();
		AppState.logIn(server, "13800138000");
		Constants.isForbidden = false;
		MyRadioStationActivity.bUploading = false;
		MyRadioStationActivity.programlist.clear();
		ShadowAudioRecord.setSource(new Microphone());
		for (int i = 1; i <= 12; i++) {
			media("/stream/bg-" + i + ".mp3", 150000 + 5000 * i);
		}
		for (int i = 1; i <= 4; i++) {
			media("/stream/clip-" + i, 5000);
		}
	}

	@After
	public void microphoneOff() {
		ShadowAudioRecord.clearSource();
	}

	/** Registers a file of the server with the media player (ms long). */
	protected void media(String path, int duration) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.address() + path),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	static File drafts() {
		return new File(Environment.getExternalStorageDirectory(), "HitFmRecord");
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that activity started, created from the intent it started. */
	static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The n choice chips a wizard screen lays out in its rows (the rows a chip goes to depend on the screen's width
	 * when the list comes), in order.
	 */
	static List<View> chips(Activity a, int n, int... rows) throws Exception {
		return chips(a.getWindow().getDecorView(), n, rows);
	}

	static List<View> chips(final View a, final int n, final int... rows) throws Exception {
		final List<View> l = new ArrayList<View>();
		waitFor(() -> {
			l.clear();
			for (int row : rows) {
				ViewGroup g = (ViewGroup) a.findViewById(row);
				for (int i = 0; i < g.getChildCount(); i++) {
					l.add(g.getChildAt(i));
				}
			}
			return l.size() == n;
		});
		return l;
	}

	/** The recording screen as the wizard's last step opens it (Pop, 独白, 开心), once its songs and jingles came. */
	MusicRecordActivity recorder() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("curFolderName", "");
		intent.putExtra("style", "Pop");
		intent.putExtra("mode", "独白");
		intent.putExtra("modeId", "1");
		intent.putExtra("attitude", "开心");
		intent.putExtra("attitudeId", "1");
		intent.putExtra("entry", 0);
		return loaded(open(MusicRecordActivity.class, intent));
	}

	static MusicRecordActivity loaded(final MusicRecordActivity rec) throws Exception {
		waitFor(() -> ((ViewGroup) rec.findViewById(R.id.music_record_point_layout)).getChildCount() > 0
				&& rec.viewList.size() > 0);
		// the screen lays out the song marks, then puts the three recordings' markers on them
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return rec;
	}

	/** Records the current segment for a second (the screen's timer counts 100 ms steps) and stops. */
	static void recordASecond(MusicRecordActivity rec) throws Exception {
		click(rec, R.id.music_record_image1);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		click(rec, R.id.music_record_image1);
	}

	/** The segment's MP3 once encoded: an MPEG audio frame or an ID3 tag at its start. */
	static File mp3(final File folder, int segment) throws Exception {
		final File f = new File(folder, segment + ".mp3");
		waitFor(() -> f.length() > 1000);
		byte[] b = new byte[3];
		InputStream in = new FileInputStream(f);
		try {
			assertEquals(3, in.read(b));
		} finally {
			in.close();
		}
		assertTrue(((b[0] & 0xFF) == 0xFF && (b[1] & 0xE0) == 0xE0) || new String(b, "ISO-8859-1").equals("ID3"));
		return f;
	}

	/** Back on the recording screen: the sheet it opens, that button tapped, its answer back to the screen. */
	static void leave(MusicRecordActivity rec, int button) {
		click(rec, R.id.music_record_back);
		Intent sheet = shadowOf(rec).getNextStartedActivity();
		GiveUpRecordActivity giveUp = open(GiveUpRecordActivity.class, sheet);
		click(giveUp, button);
		shadowOf(rec).receiveResult(sheet, shadowOf(giveUp).getResultCode(), shadowOf(giveUp).getResultIntent());
	}

	/** Leaving with "保存草稿", the name typed into the dialog. */
	static void saveDraft(MusicRecordActivity rec, String name) throws Exception {
		leave(rec, R.id.giveup_saverecord);
		AlertDialog named = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) named.findViewById(R.id.login_code_edit)).setText(name);
		named.findViewById(R.id.login_code_postive).performClick();
	}

	/** A draft as the recording screen keeps it: a second of segment 1, the first jingle style, saved under name. */
	File draft(String name) throws Exception {
		MusicRecordActivity rec = recorder();
		recordASecond(rec);
		File folder = mp3(new File(rec.curFolderName), 1).getParentFile();
		chips(rec, 2, R.id.music_record_layout1, R.id.music_record_layout2, R.id.music_record_layout3).get(0).performClick();
		saveDraft(rec, name);
		final File id = new File(folder, "recordId.txt");
		waitFor(() -> id.exists());
		return folder;
	}

	static String read(File f) throws Exception {
		Scanner s = new Scanner(f, "UTF-8");
		try {
			return s.useDelimiter("\\Z").next();
		} finally {
			s.close();
		}
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	/** A text of a list's row. */
	static String text(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
