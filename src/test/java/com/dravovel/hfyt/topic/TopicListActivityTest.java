package com.dravovel.hfyt.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 72: the channel's topic list; the topic tapped there is the one the topic screen then shows. */
public class TopicListActivityTest extends ServerTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aTappedTopicOpensOnTheTopicScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
		intent.putExtra("channelId", "6");
		intent.putExtra("topicId", "1");
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		final TextView title = (TextView) topic.findViewById(R.id.topic_title_txt);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "你最喜欢的夏日歌曲是？".equals(title.getText().toString());
			}
		});
		// the topic screen takes a topic chosen in the list back under request 1001 (nothing in the code opens the list)
		topic.startActivityForResult(new Intent(topic, TopicListActivity.class).putExtra("channelId", "6"), 1001);
		Intent open = shadowOf(topic).getNextStartedActivity();
		TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class, open).setup().get();
		final ListView list = (ListView) topics.findViewById(R.id.topic_list_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("上班路上听什么？", text(newest, R.id.topic_list_title_txt));
		assertEquals("发表时间：2024.06.08", text(newest, R.id.topic_list_time_txt));
		assertEquals("1评论", text(newest, R.id.topic_list_num_txt));
		assertEquals("你最喜欢的夏日歌曲是？", text(list.getAdapter().getView(1, null, list), R.id.topic_list_title_txt));

		list.performItemClick(newest, 0, 0);
		ShadowActivity shown = shadowOf(topics);
		assertEquals(true, topics.isFinishing());
		shadowOf(topic).receiveResult(open, shown.getResultCode(), shown.getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "上班路上听什么？".equals(title.getText().toString());
			}
		});
		assertEquals("分享你的通勤歌单", ((TextView) topic.findViewById(R.id.topic_describe_txt)).getText().toString());
	}
}
