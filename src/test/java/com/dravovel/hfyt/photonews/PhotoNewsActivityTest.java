package com.dravovel.hfyt.photonews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.comment.CommentActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 77: the older HitFM home's photo news: the news list and its pages, and the photo news viewer. */
public class PhotoNewsActivityTest extends ServerTestBase {

	@Test
	public void theNewsOfTheSectionAreListedAndOneOpensItsPage() throws Exception {
		AppState.reset();
		// as ChoicenessTypeAdapter opens it from the "图片新闻" section's "more" (type 4, category 100)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoNewsActivity.class);
		intent.putExtra("categoryId", "100");
		intent.putExtra("titleName", "图片新闻");
		PhotoNewsActivity news = Robolectric.buildActivity(PhotoNewsActivity.class, intent).setup().get();
		final ListView list = (ListView) news.findViewById(R.id.photonews_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("新歌速递：本周新歌推荐", ((TextView) row.findViewById(R.id.photonews_item_title)).getText().toString());
		assertEquals("2024-06-12 09:00:00", ((TextView) row.findViewById(R.id.photonews_item_time)).getText().toString());
		shadowOf(list).performItemClick(1);

		intent = shadowOf(news).getNextStartedActivity();
		assertEquals(MusicHtmlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.address() + "/radio/radio/news_detail/2", intent.getStringExtra("htmlurl"));
		assertEquals("新歌速递：本周新歌推荐", intent.getStringExtra("htmltitle"));
		assertEquals("2", intent.getStringExtra("eventid"));
	}

	@Test
	public void theViewerShowsTheNewsPageAndItsCommentsOpenFromIt() throws Exception {
		AppState.reset();
		// nothing in the app opens it: the extras its own code reads, for the first news item
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoNewsDisplayActivity.class);
		intent.putExtra("eventid", "1");
		intent.putExtra("weburl", "/news_detail/1");
		intent.putExtra("titleName", "图片新闻");
		intent.putExtra("name", "HitFM 2024 年度榜单揭晓");
		intent.putExtra("imgurl", server.address() + "/img/news-1.png");
		intent.putExtra("time", "2024-06-10 09:00:00");
		PhotoNewsDisplayActivity viewer = Robolectric.buildActivity(PhotoNewsDisplayActivity.class, intent).setup().get();
		assertEquals(server.address() + "/radio/news_detail/1",
				shadowOf((WebView) viewer.findViewById(R.id.photonews_summary_html)).getLastLoadedUrl());
		final TextView count = (TextView) viewer.findViewById(R.id.photonews_display_pinglun_num);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", count.getText().toString());
		viewer.findViewById(R.id.photonews_display_summary_pinglun).performClick();
		intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("correlateId"));
		assertEquals("1", intent.getStringExtra("type"));
		assertEquals("HitFM 2024 年度榜单揭晓", intent.getStringExtra("songNameStr"));
	}
}
