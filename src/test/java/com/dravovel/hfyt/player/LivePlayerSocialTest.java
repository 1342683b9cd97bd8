package com.dravovel.hfyt.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.mycloudbox.LoginActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15, 16 and 20 in the live player: comments, replies, favouriting the channel. */
public class LivePlayerSocialTest extends ServerTestBase {

	private MyPlayerActivitys player;

	/** Not logged in; the HitFM tab has loaded and channel 6 plays on the phone, as after tapping it there. */
	@Before
	public void channel6Playing() throws Exception {
		AppState.reset();
		AppState.liveChannelPlaying(server, "6");
	}

	/** Opens the live player as the HitFM tab's comment carousel does and waits for its comment list. */
	private void openPlayer() throws Exception {
		MyPlayerActivitys.clists.clear();
		player = Robolectric.buildActivity(MyPlayerActivitys.class, new Intent()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !MyPlayerActivitys.clists.isEmpty();
			}
		});
	}

	/** The list row of comment n (0 = the newest). */
	private View commentRow(int n) {
		ListView list = (ListView) player.findViewById(R.id.list_view);
		return list.getAdapter().getView(list.getHeaderViewsCount() + MyPlayerActivitys.tlist.size() + n, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String firstComment() {
		return text(commentRow(0), R.id.comment_content_txt);
	}

	private static void send(Activity screen, int boxId, String text) {
		EditText box = (EditText) screen.findViewById(boxId);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void newCommentShowsInRefreshedList() throws Exception {
		AppState.logIn(server, "13800138000");
		openPlayer();
		assertEquals("刚刚那首是什么歌？", firstComment());
		send(player, R.id.comment_edit_txt, "今晚的歌单太棒了");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "今晚的歌单太棒了".equals(firstComment());
			}
		});
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyCommentIsRefusedAndLoggedOutMustLogIn() throws Exception {
		openPlayer();
		send(player, R.id.comment_edit_txt, "  ");
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		send(player, R.id.comment_edit_txt, "好听");
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.login_positive_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertEquals(6, server.store().where("comments", "correlateId", "6").size());
	}

	@Test
	public void repliesInPlayerAndOnReplyScreen() throws Exception {
		AppState.logIn(server, "13800138000");
		openPlayer();
		// the oldest comment (2 replies): tap it, reply
		ListView list = (ListView) player.findViewById(R.id.list_view);
		int row = list.getHeaderViewsCount() + MyPlayerActivitys.tlist.size() + 5;
		list.performItemClick(null, row, row);
		assertEquals("回复  HitFM听友:", ((EditText) player.findViewById(R.id.comment_edit_txt)).getHint().toString());
		send(player, R.id.comment_edit_txt, "我也每天听");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "更多1条评论".equals(text(commentRow(5), R.id.comment_read_more));
			}
		});
		commentRow(5).findViewById(R.id.comment_read_more).performClick();
		Intent more = shadowOf(player).getNextStartedActivity();
		final SecondCommentActivity replies = Robolectric.buildActivity(SecondCommentActivity.class, more).setup().get();
		final ListView replyList = (ListView) replies.findViewById(R.id.comment_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return replyList.getAdapter().getCount() == 3;
			}
		});
		assertEquals("HitFM听友: 回复HitFM听友: 我也每天听",
				text(replyList.getAdapter().getView(2, null, replyList), R.id.comment_content_txt));
		send(replies, R.id.second_comment_edit_txt, "谢谢大家");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return replyList.getAdapter().getCount() == 4;
			}
		});
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("4", text(replies.getWindow().getDecorView(), R.id.comment_count));
	}

	@Test
	public void favouriteChannelFromMorePanel() throws Exception {
		AppState.logIn(server, "13800138000");
		openPlayer();
		player.findViewById(R.id.player_3d).performClick();
		Intent more = shadowOf(player).getNextStartedActivity();
		final MyPlayerMoreActivity panel = Robolectric.buildActivity(MyPlayerMoreActivity.class, more).setup().get();
		final TextView state = (TextView) panel.findViewById(R.id.player_favourite_text);
		final ImageView icon = (ImageView) panel.findViewById(R.id.player_favourite_image);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the stored state has come: not a favourite yet
				return icon.getDrawable() != null
						&& shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.collection_no;
			}
		});
		panel.findViewById(R.id.player_favourite).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已收藏".equals(state.getText().toString());
			}
		});
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// opened again, the panel shows the stored favourite
		MyPlayerMoreActivity again = Robolectric.buildActivity(MyPlayerMoreActivity.class, more).setup().get();
		final TextView againState = (TextView) again.findViewById(R.id.player_favourite_text);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已收藏".equals(againState.getText().toString());
			}
		});
		again.findViewById(R.id.player_favourite).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "收藏".equals(againState.getText().toString());
			}
		});
		assertEquals("取消收藏！", ShadowToast.getTextOfLatestToast());
	}
}
