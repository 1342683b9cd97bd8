package com.dravovel.hfyt.jincai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.jccontent.JCGridActivity;
import com.dravovel.hfyt.main.CatogeryMusicActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class JingCaiActivityTest extends ServerTestBase {

	/** Cell 1's name, built afresh and then again from cell 0's view, as a scrolled grid hands it back. */
	private static void assertRecycledCellShowsItsOwnName(GridView grid, int nameId) {
		String first = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(nameId)).getText().toString();
		String second = ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(nameId)).getText().toString();
		assertNotEquals(first, second);
		View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals(second, ((TextView) recycled.findViewById(nameId)).getText().toString());
	}

	/** Opened from the home's featured tile: the categories with their albums; "more" opens the category's grid. */
	@Test
	public void categoriesAndMore() throws Exception {
		AppState.reset();
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), JingCaiActivity.class);
		tile.putExtra("providerCode", "200");
		tile.putExtra("columnId", "");
		tile.putExtra("firstin", true);
		tile.putExtra("columnType", "1");
		tile.putExtra("titleName", "精彩推荐");
		tile.putExtra("providerType", "1");
		tile.putExtra("providerLogo", server.address() + "/img/p-max-200.png");
		JingCaiActivity jc = Robolectric.buildActivity(JingCaiActivity.class, tile).setup().get();
		final ListView list = (ListView) jc.findViewById(R.id.jingcaicon);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("热门推荐", ((TextView) row.findViewById(R.id.title_msg)).getText().toString());
		assertTrue(((GridView) row.findViewById(R.id.jc_content)).getAdapter().getCount() > 0);
		assertRecycledCellShowsItsOwnName((GridView) row.findViewById(R.id.jc_content), R.id.jingcai_leibie);
		row.findViewById(R.id.con_more).performClick();
		Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JCGridActivity.class.getName(), more.getComponent().getClassName());
		JCGridActivity grid = Robolectric.buildActivity(JCGridActivity.class, more).setup().get();
		final GridView albums = (GridView) grid.findViewById(R.id.zhuanji_pull_refresh_grid);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return albums.getAdapter().getCount() == 2;
			}
		});
		assertRecycledCellShowsItsOwnName(albums, R.id.zhuanji_leibie1);
	}
}
