package com.dravovel.hfyt.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.constant.Constants;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 79: the older favourite channels screen of 13800138000 (中国之声, HitFM 88.7): play one on the phone, drop one. */
public class FavoriteZhiBoActivityTest extends ServerTestBase {

	@Test
	public void playOneChannelAndDropAnother() throws Exception {
		AppState.reset();
		AppState.logIn(server, "13800138000");
		JsonObject ch = server.store().find("channels", "id", "6");
		JsonObject f = new JsonObject();
		f.addProperty("mobileId", "13800138000");
		f.addProperty("broadcastingId", "6");
		f.addProperty("broadcastingAdderss", ch.get("playUrl").getAsString());
		f.addProperty("broadcastingName", ch.get("name").getAsString());
		f.addProperty("pic", ch.get("logo").getAsString());
		server.store().add("favoriteZhiBos", "id", f);

		FavoriteZhiBoActivity screen = Robolectric.buildActivity(FavoriteZhiBoActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.my_favorite_listview);
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		assertEquals("中国之声", name(list.getChildAt(0)));
		assertEquals("HitFM 88.7", name(list.getChildAt(1)));

		list.getChildAt(1).findViewById(R.id.my_favorite_zhibo_play).performClick();
		waitFor(() -> (server.address() + "/stream/6").equals(Constants.curSongUrl));
		assertEquals("HitFM 88.7", Constants.curZhiBo.getName());

		list.getChildAt(0).findViewById(R.id.favorite_item_arrow).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("HitFM 88.7", name(list.getChildAt(0)));
		List<String> kept = new ArrayList<String>();
		for (JsonObject o : server.store().where("favoriteZhiBos", "mobileId", "13800138000")) {
			kept.add(o.get("broadcastingName").getAsString());
		}
		assertEquals("[HitFM 88.7]", kept.toString());
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.favorite_item_album_name_txt)).getText().toString();
	}
}
