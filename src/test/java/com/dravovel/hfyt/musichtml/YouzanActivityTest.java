package com.dravovel.hfyt.musichtml;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.comment.CommentActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class YouzanActivityTest extends ServerTestBase {

	@Test
	public void shopPageLoadsForTheRegisteredUserWithItsComments() throws Exception {
		AppState.logIn(server, "13900139000");
		// as the Club tab opens a star member's Youzan goods
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouzanActivity.class);
		intent.putExtra("clubid", "1");
		intent.putExtra("htmlurl", server.address() + "/shop/koudaitong/goods/1");
		intent.putExtra("htmltitle", "HitFM 定制耳机");
		intent.putExtra("imgurl", server.address() + "/img/ware-1.png");
		YouzanActivity shop = Robolectric.buildActivity(YouzanActivity.class, intent).setup().get();
		final WebView web = (WebView) shop.findViewById(R.id.html);
		final TextView comments = (TextView) shop.findViewById(R.id.pinglun_num);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null && "1".equals(comments.getText().toString());
			}
		});
		assertEquals(server.address() + "/shop/koudaitong/goods/1", shadowOf(web).getLastLoadedUrl());
		assertEquals("HitFM 定制耳机", ((TextView) shop.findViewById(R.id.htmltitle)).getText().toString());

		shop.findViewById(R.id.comment_html).performClick();
		Intent comment = shadowOf(shop).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("1", comment.getStringExtra("correlateId"));
		assertEquals("11", comment.getStringExtra("type"));
	}
}
