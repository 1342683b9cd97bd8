package com.dravovel.hfyt.classifycontent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.single.SingleActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ClassifyContentActivityTest extends ServerTestBase {

	/** Opened from a category row ("音乐", channel 1): its album types with their albums; an album opens its songs. */
	@Test
	public void albumTypesOfTheCategory() throws Exception {
		AppState.reset();
		Intent row = new Intent(RuntimeEnvironment.getApplication(), ClassifyContentActivity.class);
		row.putExtra("channelId", "1");
		row.putExtra("classifyTitle", "音乐");
		ClassifyContentActivity page = Robolectric.buildActivity(ClassifyContentActivity.class, row).setup().get();
		assertEquals("音乐", ((TextView) page.findViewById(R.id.classify_content_title)).getText().toString());
		final ListView types = (ListView) page.findViewById(R.id.classify_content_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return types.getAdapter() != null && types.getAdapter().getCount() == 2;
			}
		});
		View first = types.getAdapter().getView(0, null, types);
		assertEquals("HitFM 精选", ((TextView) first.findViewById(R.id.classify_title_msg)).getText().toString());
		GridView albums = (GridView) first.findViewById(R.id.classify_content);
		assertEquals(2, albums.getAdapter().getCount());
		albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
		Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SingleActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("5101", album.getStringExtra("zjId"));
	}
}
