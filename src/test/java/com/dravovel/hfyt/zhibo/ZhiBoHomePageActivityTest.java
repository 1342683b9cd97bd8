package com.dravovel.hfyt.zhibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ZhiBoHomePageActivityTest extends AppTestBase {

	/** Opened from the category page's "直播电台" row: the regions; a region's stations; a station plays on the phone. */
	@Test
	public void regionStationPlaysOnPhone() throws Exception {
		startApp(); // the app runs (launcher, its services, main screen) with the phone as output
		Intent row = new Intent(RuntimeEnvironment.getApplication(), ZhiBoHomePageActivity.class);
		row.putExtra("title", "直播电台");
		ZhiBoHomePageActivity home = Robolectric.buildActivity(ZhiBoHomePageActivity.class, row).setup().get();
		final ListView regions = (ListView) home.findViewById(R.id.zhibo_homepage_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return regions.getAdapter().getCount() == 3 + 2; // with the list's header and footer
			}
		});
		// row 0 is the list's header: the first region, 国家电台
		regions.performItemClick(regions.getAdapter().getView(1, null, regions), 1, 1);
		Intent region = shadowOf(home).getNextStartedActivity();
		assertEquals(ZhiBoContentActivity.class.getName(), region.getComponent().getClassName());
		assertEquals("国家电台", region.getStringExtra("zb_title"));

		ZhiBoContentActivity content = Robolectric.buildActivity(ZhiBoContentActivity.class, region).setup().get();
		final ListView stations = (ListView) content.findViewById(R.id.zhibo_content_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stations.getAdapter().getCount() == 4 + 2;
			}
		});
		stations.performItemClick(stations.getAdapter().getView(1, null, stations), 1, 1);
		waitFor(state("PLAYING"));
		assertEquals(server.address() + "/stream/1", Constants.curSoundBox.getCurrUrl());
		assertEquals("中国之声", Constants.curZhiBo.getName());
	}
}
