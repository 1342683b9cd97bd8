package com.dravovel.hfyt.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.server.Store;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 22: my favourites, as 13800138000 with programs 1, 2, 4 and channels 中国之声, HitFM 88.7, HitFM 欧美金曲. */
public class FavoriteMainActivityTest extends ServerTestBase {

	private FavoriteMainActivity screen;

	@Before
	public void loggedInWithFavourites() throws Exception {
		AppState.reset();
		AppState.logIn(server, "13800138000");
		Store store = server.store();
		for (String recordId : new String[] { "2", "4" }) {
			JsonObject c = new JsonObject();
			c.addProperty("userId", "10001");
			c.addProperty("recordId", recordId);
			store.add("recordCollects", null, c);
		}
		for (String channelId : new String[] { "6", "8" }) {
			JsonObject ch = store.find("channels", "id", channelId);
			JsonObject f = new JsonObject();
			f.addProperty("mobileId", "13800138000");
			f.addProperty("broadcastingId", channelId);
			f.addProperty("broadcastingAdderss", ch.get("playUrl").getAsString());
			f.addProperty("broadcastingName", ch.get("name").getAsString());
			f.addProperty("pic", ch.get("logo").getAsString());
			store.add("favoriteZhiBos", "id", f);
		}
		screen = Robolectric.buildActivity(FavoriteMainActivity.class, new Intent()).setup().get();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitForText(final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(id));
			}
		});
	}

	private List<String> stored(String list, String key, String value, String field) {
		List<String> l = new ArrayList<String>();
		for (JsonObject o : server.store().where(list, key, value)) {
			l.add(o.get(field).getAsString());
		}
		return l;
	}

	/** Presses "完成": the server keeps program 4 alone among the favourites. */
	private void doneKeepsOnlyProgram4() throws Exception {
		click(R.id.bulkmanage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored("recordCollects", "userId", "10001", "recordId").size() == 1;
			}
		});
		assertEquals("4", stored("recordCollects", "userId", "10001", "recordId").get(0));
	}

	@Test
	public void programsPlayOneAndRemoveSeveral() throws Exception {
		waitForText(R.id.sum, "共3个节目");
		ListView programs = (ListView) screen.findViewById(R.id.my_jiemu_programList);
		programs.performItemClick(null, 1, 1);
		assertEquals(RecordPlayerActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("摇滚不死", Constants.curSong.getRecordName());
		assertEquals(server.address() + "/stream/record-2", Constants.curSongUrl);
		// bulk: pick the first two, remove them, done
		click(R.id.bulkmanage);
		for (int i = 0; i < 2; i++) {
			programs.getAdapter().getView(i, null, programs).findViewById(R.id.favorite_select_img).performClick();
		}
		click(R.id.cancel_favorite_song);
		assertEquals("共1个节目", text(R.id.sum));
		doneKeepsOnlyProgram4();
	}

	@Test
	public void programsCancelledInTwoRoundsAreAllRemoved() throws Exception {
		waitForText(R.id.sum, "共3个节目");
		ListView programs = (ListView) screen.findViewById(R.id.my_jiemu_programList);
		click(R.id.bulkmanage);
		for (int round = 0; round < 2; round++) {
			programs.getAdapter().getView(0, null, programs).findViewById(R.id.favorite_select_img).performClick();
			click(R.id.cancel_favorite_song);
		}
		assertEquals("共1个节目", text(R.id.sum));
		doneKeepsOnlyProgram4();
	}

	@Test
	public void channelsPlayOneReorderAndRemove() throws Exception {
		waitForText(R.id.sum, "共3个节目");
		click(R.id.pinlv);
		waitForText(R.id.sum, "共3个频率");
		final ListView channels = (ListView) screen.findViewById(R.id.my_pinlv_listview);
		channels.performItemClick(channels.getChildAt(1), 1, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (server.address() + "/stream/6").equals(Constants.curSongUrl);
			}
		});
		assertEquals("HitFM 88.7", Constants.curZhiBo.getName());
		// bulk: drag the last channel by its handle (right end of the row) to the top, pick 中国之声, remove it, done
		click(R.id.bulkmanage);
		int x = channels.getWidth() - 5;
		int from = channels.getChildAt(2).getTop() + 2;
		int to = channels.getChildAt(0).getTop() + 2;
		channels.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
		channels.getOnItemLongClickListener().onItemLongClick(channels, channels.getChildAt(2), 2, 2);
		channels.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
		channels.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("中国之声", ((TextView) channels.getChildAt(1).findViewById(R.id.favorite_item_album_name_txt))
				.getText().toString());
		channels.getChildAt(1).findViewById(R.id.favorite_select_lly).performClick();
		click(R.id.cancel_favorite_song);
		assertEquals("共2个频率", text(R.id.sum));
		click(R.id.bulkmanage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored("favoriteZhiBos", "mobileId", "13800138000", "broadcastingId").size() == 2;
			}
		});
		List<String> order = stored("favoriteZhiBos", "mobileId", "13800138000", "broadcastingName");
		assertEquals("[HitFM 欧美金曲, HitFM 88.7]", order.toString());
		assertEquals(View.VISIBLE, channels.getVisibility());
	}
}
