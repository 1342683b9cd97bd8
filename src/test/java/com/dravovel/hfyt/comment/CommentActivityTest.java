package com.dravovel.hfyt.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends ServerTestBase {

	@Test
	public void commentOnAnEventIsStoredAndListed() throws Exception {
		AppState.logIn(server, "13800138000");
		// as the comment button of a row of the Events tab opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("correlateId", "1");
		intent.putExtra("type", "2");
		intent.putExtra("songNameStr", "");
		intent.putExtra("time", "123456");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2 + 1; // the event's two comments and the footer
			}
		});
		EditText edit = (EditText) comments.findViewById(R.id.comment_edit_txt);
		// the loading row under the comments is not a comment: tapping it leaves the box as it was
		CharSequence hint = edit.getHint();
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(hint, edit.getHint());
		edit.setText("音乐节见！");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "评论成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 3 + 1;
			}
		});
		JsonObject stored = server.store().find("comments", "content", "音乐节见！");
		assertEquals("1", stored.get("correlateId").getAsString());
		assertEquals("2", stored.get("type").getAsString());
		assertEquals("13800138000", stored.get("discussantId").getAsString());
		String shown = "";
		for (int i = 0; i < 3; i++) {
			shown += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.comment_content_txt)).getText() + "|";
		}
		assertTrue(shown, shown.contains("音乐节见！|"));
	}

}
