package com.dravovel.hfyt.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-18, 21 and 23 in the program player and its more panel. */
public class RecordPlayerSocialTest extends ServerTestBase {

	private RecordPlayerActivity player;

	/** Logged in as 13800138000, plays "周末流行速递" from DJ 小海's home page (as MyFavoriteAnchorActivity opens it). */
	@Before
	public void playProgramFromAnchorPage() throws Exception {
		AppState.reset();
		AppState.logIn(server, "13800138000");
		Intent home = new Intent();
		home.putExtra("anchorId", "20002");
		final AnchorMainPageActivity page = Robolectric.buildActivity(AnchorMainPageActivity.class, home).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.anchor_main_page_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});
		list.performItemClick(null, 3, 3);
		Intent next = shadowOf(page).getNextStartedActivity();
		AppState.programPlaying();
		player = Robolectric.buildActivity(RecordPlayerActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
	}

	private String likes() {
		return ((TextView) player.findViewById(R.id.all_praise)).getText().toString();
	}

	private void tapLikeAndWaitFor(final String toast) throws Exception {
		player.findViewById(R.id.player_top_love).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void likeProgramThenTakeItBack() throws Exception {
		assertEquals("周末流行速递", ((TextView) player.findViewById(R.id.title_name)).getText().toString());
		assertEquals("12", likes());
		tapLikeAndWaitFor("点赞成功");
		assertEquals("13", likes());
		tapLikeAndWaitFor("取消点赞成功");
		assertEquals("12", likes());
	}

	@Test
	public void shareProgramShowsPanelAndResult() throws Exception {
		player.findViewById(R.id.myplayer_share).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(panel).getTitle().toString());
		shadowOf(panel).clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
		assertTrue(shared, shared.contains("&musicPath=" + URLEncoder.encode(server.address() + "/stream/record-1", "UTF-8") + "&"));
	}

	/** The more panel of the player (player_3d). */
	private RecordPlayerMoreActivity morePanel() {
		player.findViewById(R.id.player_3d).performClick();
		return Robolectric.buildActivity(RecordPlayerMoreActivity.class, shadowOf(player).getNextStartedActivity())
				.setup().get();
	}

	private void waitForText(final TextView v, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(v.getText().toString());
			}
		});
	}

	@Test
	public void favouriteProgramFromMorePanel() throws Exception {
		RecordPlayerMoreActivity panel = morePanel();
		TextView state = (TextView) panel.findViewById(R.id.recordplayer_favourite_text);
		waitForText(state, "已收藏");
		panel.findViewById(R.id.recordplayer_favourite).performClick();
		waitForText(state, "收藏");
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().where("recordCollects", "userId", "10001").size());
		panel.findViewById(R.id.recordplayer_favourite).performClick();
		waitForText(state, "已收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().where("recordCollects", "userId", "10001").size());
	}

	@Test
	public void programDetailsFromMorePanelAndFollowTheAnchor() throws Exception {
		RecordPlayerMoreActivity panel = morePanel();
		panel.findViewById(R.id.recordplayer_detail).performClick();
		AnchorProgramDetailActivity detail = Robolectric
				.buildActivity(AnchorProgramDetailActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
		assertEquals("一周最热流行单曲",
				((TextView) detail.findViewById(R.id.anchor_program_detail_content)).getText().toString());
		waitForText((TextView) detail.findViewById(R.id.anchor_program_detail_authorname), "DJ 小海");
		assertEquals("2", ((TextView) detail.findViewById(R.id.anchor_program_detail_authorfancount)).getText().toString());
		// 13800138000 follows DJ 小海 already: the button unfollows, then follows again
		detail.findViewById(R.id.anchor_program_detail_follow).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "取消关注成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, server.store().where("follows", "userId", "10001").size());
		detail.findViewById(R.id.anchor_program_detail_follow).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "关注成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("20002", server.store().find("follows", "userId", "10001").get("anchorId").getAsString());
	}

	/** The player's comment row n (0 = the newest). */
	private View commentRow(int n) {
		ListView list = (ListView) player.findViewById(R.id.recordplayer_listview);
		return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void send(Activity screen, int boxId, String text) {
		EditText box = (EditText) screen.findViewById(boxId);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void aLikedCommentKeepsItsLikeWhenItsRowIsBuiltAgain() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RecordPlayerActivity.recordCommentList.size() == 3;
			}
		});
		commentRow(0).findViewById(R.id.praise_love_layout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "点赞成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("3", text(commentRow(0), R.id.praise_num));
	}

	@Test
	public void commentOnProgramReplyAndLikeOnReplyScreen() throws Exception {
		// three listeners have answered the program's newest comment (21, "这首歌太好听了！", 2 likes)
		for (String who : new String[] { "13900139000", "13700137000", "13900139000" }) {
			JsonObject reply = new JsonObject();
			reply.addProperty("commentId", "21");
			reply.addProperty("content", "同感");
			reply.addProperty("discussantId", who);
			reply.addProperty("discussantName", server.store().find("users", "phone", who).get("nickName").getAsString());
			reply.addProperty("replyUserId", "13800138000");
			reply.addProperty("replyUserName", "HitFM听友");
			reply.addProperty("createTime", "2024-06-20 10:00:00");
			server.store().add("replies", "id", reply);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RecordPlayerActivity.recordCommentList.size() == 3;
			}
		});
		send(player, R.id.recordplayer_comment_edit_txt, "节目很用心");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "节目很用心".equals(text(commentRow(0), R.id.comment_content_txt));
			}
		});
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("更多1条评论", text(commentRow(1), R.id.comment_read_more));
		commentRow(1).findViewById(R.id.comment_read_more).performClick();
		final RecordSecondCommentActivity replies = Robolectric
				.buildActivity(RecordSecondCommentActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
		final ListView replyList = (ListView) replies.findViewById(R.id.comment_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return replyList.getAdapter().getCount() == 3;
			}
		});
		send(replies, R.id.second_comment_edit_txt, "谢谢");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return replyList.getAdapter().getCount() == 4;
			}
		});
		assertEquals("HitFM听友: 回复HitFM听友: 谢谢",
				text(replyList.getAdapter().getView(3, null, replyList), R.id.comment_content_txt));
		// like the comment
		replies.findViewById(R.id.praise_love_layout).performClick();
		waitForText((TextView) replies.findViewById(R.id.praise_num), "3");
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
	}
}
