package com.dravovel.hfyt.localplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.SpeakerTestBase;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.localhttpserver.WebService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 73: the phone's songs, sorted by pinyin; a tapped song plays on the speaker, served from the phone. */
public class LocalPlayActivityTest extends SpeakerTestBase {

	/** The phone's media store: the audio files the test put on the external storage. */
	public static class Media extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "album_id", "title", "album", "artist", "_data",
					"duration", "_size", "_display_name" });
			for (Object[] r : rows) {
				c.addRow(r);
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static File song(String title, int bytes) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
		f.getParentFile().mkdirs();
		byte[] b = new byte[bytes];
		for (int i = 0; i < bytes; i++) {
			b[i] = (byte) (i * 7 + title.length());
		}
		Files.write(f.toPath(), b);
		Media.rows.add(new Object[] { Media.rows.size() + 1, 7, title, "我的歌", "歌手", f.getAbsolutePath(), 200000,
				bytes, f.getName() });
		return f;
	}

	@Test
	public void aLocalSongIsServedToTheSpeaker() throws Exception {
		Media.rows.clear();
		Robolectric.setupContentProvider(Media.class, "media");
		final File sunny = song("晴天", 40000);
		song("Apple", 1000);

		LocalPlayActivity local = Robolectric.buildActivity(LocalPlayActivity.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WebService.class.getName(), service.getComponent().getClassName());
		ServiceController<WebService> web = Robolectric.buildService(WebService.class, service).create().startCommand(0, 1);
		try {
			local.findViewById(R.id.local_search_btn).performClick();
			final ListView list = (ListView) local.findViewById(R.id.loacl_listview);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter().getCount() == 4 && list.getChildCount() >= 3;
				}
			});
			// sorted by pinyin: Apple, 晴天 (qingtian); the list's first row is its pull-down header
			assertEquals("Apple", ((TextView) list.getChildAt(1).findViewById(R.id.local_music_name)).getText().toString());
			assertEquals("晴天", ((TextView) list.getChildAt(2).findViewById(R.id.local_music_name)).getText().toString());
			list.performItemClick(list.getChildAt(2), 2, 2);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return speaker.getCurrUrl().matches("http://[0-9.]+:8089/.*/Music/%E6%99%B4%E5%A4%A9.mp3");
				}
			});
			// the speaker fetches the song from the phone
			HttpURLConnection c = (HttpURLConnection) new URL(speaker.getCurrUrl()).openConnection();
			assertEquals(200, c.getResponseCode());
			InputStream in = c.getInputStream();
			assertArrayEquals(Files.readAllBytes(sunny.toPath()), in.readAllBytes());
			in.close();
		} finally {
			web.destroy();
			// the process goes on for the next tests: what the tap left for the other screens
			Constants.curLocalMusic = "";
		}
	}
}
