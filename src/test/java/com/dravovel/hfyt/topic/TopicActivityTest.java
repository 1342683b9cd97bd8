package com.dravovel.hfyt.topic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 72: a topic of the live feed shows its text and comments; a listener answers one of them. */
public class TopicActivityTest extends ServerTestBase {

	private static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.comment_content_txt)).getText()
				.toString();
	}

	@Test
	public void theTopicShowsItsCommentsAndTakesAReply() throws Exception {
		AppState.logIn(server, "13800138000");
		// as the old player's live feed opens a topic row of channel 6
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
		intent.putExtra("channelId", "6");
		intent.putExtra("topicId", "1");
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		final TextView sum = (TextView) topic.findViewById(R.id.comment_sum);
		final ListView comments = (ListView) topic.findViewById(R.id.topic_comment_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "评论(2)".equals(sum.getText().toString());
			}
		});
		assertEquals("你最喜欢的夏日歌曲是？", ((TextView) topic.findViewById(R.id.topic_title_txt)).getText().toString());
		assertEquals("留言说说你的夏日单曲", ((TextView) topic.findViewById(R.id.topic_describe_txt)).getText().toString());
		assertEquals("这首歌太好听了！", row(comments, 0));
		assertEquals("每天上班路上都在听 HitFM", row(comments, 1));
		// the channel's other topic is listed apart from the comments
		ListView related = (ListView) topic.findViewById(R.id.topic_list_lly);
		assertEquals(1, related.getAdapter().getCount());
		assertEquals("上班路上听什么？",
				((TextView) related.getAdapter().getView(0, null, related).findViewById(R.id.topic_title_txt)).getText().toString());

		// tap DJ 小海's comment, answer it and send
		comments.performItemClick(comments.getAdapter().getView(1, null, comments), 1, 1);
		EditText edit = (EditText) topic.findViewById(R.id.topic_edit_txt);
		assertEquals("回复  DJ 小海:", edit.getHint().toString());
		edit.setText("同意！");
		topic.findViewById(R.id.topic_send_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "评论(3)".equals(sum.getText().toString());
			}
		});
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("回复DJ 小海的评论：同意！", row(comments, 2));
	}
}
