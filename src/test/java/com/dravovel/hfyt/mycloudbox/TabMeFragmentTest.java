package com.dravovel.hfyt.mycloudbox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;

import org.junit.Test;

public class TabMeFragmentTest extends AccountTestBase {

	/** The anchor 13800138000's Me tab: name, avatar, counters, and the dot of unread messages. */
	@Test
	public void profileCountersAndUnreadMessages() throws Exception {
		AppState.logIn(server, "13800138000");
		startApp();
		click(main, R.id.tab_me);
		waitFor(() -> text(main, R.id.program_num).startsWith("节目数")
				&& main.findViewById(R.id.tv_message_num).getVisibility() == View.VISIBLE);
		assertEquals("HitFM听友", text(main, R.id.account_name));
		assertEquals("节目数: 1", text(main, R.id.program_num));
		assertEquals("粉丝数: 1", text(main, R.id.fans_num));
		assertEquals("关注数: 1", text(main, R.id.foucus_num));
		assertEquals("3", text(main, R.id.tv_message_num));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_red_point).getVisibility());
		// the avatar the server keeps for the user
		waitFor(() -> ((ImageView) main.findViewById(R.id.my_photo)).getDrawable() != null);
	}
}
