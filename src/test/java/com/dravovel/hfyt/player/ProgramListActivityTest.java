package com.dravovel.hfyt.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.AnchorRecordListActivity;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.constant.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 14: what else is on: the live channel's schedule, an album's songs, and the anchor's other programs (a tap plays). */
public class ProgramListActivityTest extends AppTestBase {

	@Test
	public void liveScheduleMarksWhatIsOnNow() throws Exception {
		final MyPlayerActivitys player = playHitfmChannel();
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return "HitFM 88.7".equals(((TextView) player.findViewById(R.id.title_name_l)).getText().toString());
			}
		});
		player.findViewById(R.id.player_list_menu).performClick();
		Intent intent = shadowOf(player).getNextStartedActivity();
		assertEquals(ProgramListActivity.class.getName(), intent.getComponent().getClassName());
		ProgramListActivity schedule = Robolectric.buildActivity(ProgramListActivity.class, intent).setup().get();
		final ListView list = (ListView) schedule.findViewById(R.id.program_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 8;
			}
		});
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		int marked = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String[] time = ((TextView) row.findViewById(R.id.program_list_time)).getText().toString().split("-");
			boolean on = now.compareTo(time[0]) >= 0 && now.compareTo(time[1]) < 0;
			assertEquals(on ? View.VISIBLE : View.GONE, row.findViewById(R.id.program_list_play).getVisibility());
			marked += on ? 1 : 0;
		}
		assertEquals(1, marked);
	}

	@Test
	public void anchorsOtherProgramPlaysOnTap() throws Exception {
		RecordPlayerActivity player = playFromPopTab(1);
		player.findViewById(R.id.player_list_menu).performClick();
		Intent intent = shadowOf(player).getNextStartedActivity();
		AnchorRecordListActivity programs = Robolectric.buildActivity(AnchorRecordListActivity.class, intent).setup().get();
		final TextView title = (TextView) programs.findViewById(R.id.program_list_text);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().toString().endsWith("的节目单");
			}
		});
		ListView list = (ListView) programs.findViewById(R.id.program_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("乡村公路", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.record_list_name)).getText().toString());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(RecordPlayerActivity.class.getName(),
				shadowOf(programs).getNextStartedActivity().getComponent().getClassName());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.curSoundBox.getCurrUrl().endsWith("/stream/record-5")
						&& "PLAYING".equals(Constants.curSoundBox.getState());
			}
		});
	}

	@Test
	public void albumListShowsTheAlbumsSongs() throws Exception {
		// as the live player's list button opens it while an album plays
		Bundle bundle = new Bundle();
		bundle.putString("providerCode", "5010");
		bundle.putInt("pageIndex", 0);
		bundle.putString("columnId", "5103");
		bundle.putString("PlayUrl", server.address() + "/stream/1");
		bundle.putString("title_name_l_", "夜色温柔");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class).putExtras(bundle);
		MusicListActivity songs = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
		final ListView list = (ListView) songs.findViewById(R.id.list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals("夜色温柔", ((TextView) songs.findViewById(R.id.title)).getText().toString());
		assertEquals("Rolling in the Deep", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, songs.findViewById(R.id.music_list_empty).getVisibility());
	}
}
