package com.dravovel.hfyt.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.SearchResultItem;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchActivity1Test extends AppTestBase {

	/** Opened from the HitFM column's search button: no keyword is refused; a song found plays on the phone. */
	@Test
	public void searchAndPlayASong() throws Exception {
		startApp(); // the app runs (launcher, its services, main screen) with the phone as output
		Intent button = new Intent();
		button.putExtra("providerCode", "5010");
		button.putExtra("providerName", "HitFM");
		button.setClass(RuntimeEnvironment.getApplication(), SearchActivity1.class);
		SearchActivity1 search = Robolectric.buildActivity(SearchActivity1.class, button).setup().get();
		search.findViewById(R.id.imgCancelSearch).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.searchkey_search)).setText("稻香");
		search.findViewById(R.id.imgCancelSearch).performClick();
		final ListView results = (ListView) search.findViewById(R.id.search_listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter().getCount() > 2; // more than the list's header and footer
			}
		});
		SearchResultItem song = (SearchResultItem) results.getAdapter().getItem(1);
		assertEquals("稻香", song.getName());
		results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
		stream(song.getPlayUrl().substring(server.address().length()), 200000);
		waitFor(state("PLAYING"));
		assertEquals(song.getPlayUrl(), Constants.curSoundBox.getCurrUrl());
	}
}
