package com.dravovel.hfyt.mycloudbox;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.db.CloudBoxDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 78: the system messages kept in the phone's database, newest first; the second tab is shown when tapped. */
@RunWith(RobolectricTestRunner.class)
public class MySysMsgActivityTest {

	@Test
	public void storedMessagesNewestFirst() {
		Context app = RuntimeEnvironment.getApplication();
		CloudBoxDao.queryAllMessage(app); // the app's database, as the app made it
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cloudbox.db").getPath(), null, 0);
		db.execSQL("INSERT INTO message (title, content, updateTime) VALUES ('系统通知', '欢迎使用 HitFM！', '2024-01-01 08:00:00')");
		db.execSQL("INSERT INTO message (title, content, updateTime) VALUES ('活动', '夏日音乐节报名开始啦', '2024-06-01 09:30:00')");
		db.close();

		MySysMsgActivity screen = Robolectric.buildActivity(MySysMsgActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.my_msg_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("活动", row(list, 0, R.id.message_title_txt));
		assertEquals("06-01 09:30", row(list, 0, R.id.message_time_txt));
		assertEquals("夏日音乐节报名开始啦", row(list, 0, R.id.message_content_txt));
		assertEquals("欢迎使用 HitFM！", row(list, 1, R.id.message_content_txt));

		screen.findViewById(R.id.my_msg_tab2).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.my_msg_hintbar2).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.my_msg_hintbar1).getVisibility());
	}

	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
