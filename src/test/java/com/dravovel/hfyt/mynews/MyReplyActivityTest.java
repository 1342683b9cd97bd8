package com.dravovel.hfyt.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dravovel.hfyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 78: the reply box (nothing in the app opens it: opened with the name it reads) hands the typed reply back. */
@RunWith(RobolectricTestRunner.class)
public class MyReplyActivityTest {

	@Test
	public void replyHandedBackToTheCaller() {
		Intent intent = new Intent();
		intent.putExtra("name", "DJ 小海");
		MyReplyActivity screen = Robolectric.buildActivity(MyReplyActivity.class, intent).setup().get();
		EditText box = (EditText) screen.findViewById(R.id.reply_content);
		assertEquals("回复 DJ 小海 :", box.getHint().toString());

		screen.findViewById(R.id.reply_but).performClick();
		assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		box.setText("谢谢你的推荐");
		screen.findViewById(R.id.reply_but).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(101, shadowOf(screen).getResultCode());
		assertEquals("谢谢你的推荐", shadowOf(screen).getResultIntent().getStringExtra("content"));
	}
}
