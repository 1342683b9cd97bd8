package com.dravovel.hfyt.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.choiceness.RecordListMoreActivity;
import com.dravovel.hfyt.pugc.MyFanListActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21, 23-25: the anchors' pages, as 13800138000 (user 10001, anchor 20001, following DJ 小海 20002) sees them. */
public class AnchorPageTest extends ServerTestBase {

	@Before
	public void loggedIn() {
		AppState.reset();
		AppState.logIn(server, "13800138000");
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows;
			}
		});
	}

	private void waitForToast(final String toast) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The Me tab's "my anchor" list (it puts the user id). */
	private MyFavoriteAnchorActivity followedAnchors() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("userId", "10001");
		return open(MyFavoriteAnchorActivity.class, intent);
	}

	/** My home page (the Me tab puts my anchor id), with my one approved program "电音派对". */
	private AnchorMainPageActivity myHomePage() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("anchorId", "20001");
		AnchorMainPageActivity page = open(AnchorMainPageActivity.class, intent);
		waitForRows((ListView) page.findViewById(R.id.anchor_main_page_list), 2);
		return page;
	}

	/** The "more" sheet of my program's row on my home page. */
	private RecordListMoreActivity moreOfMyProgram(AnchorMainPageActivity page) {
		ListView list = (ListView) page.findViewById(R.id.anchor_main_page_list);
		list.getAdapter().getView(1, null, list).findViewById(R.id.myprogramlist_more).performClick();
		return open(RecordListMoreActivity.class, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void followedAnchorsAndMyFans() throws Exception {
		MyFavoriteAnchorActivity followed = followedAnchors();
		ListView list = (ListView) followed.findViewById(R.id.my_favorite_anchor);
		waitForRows(list, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("DJ 小海", text(row, R.id.user_name_txt));
		assertEquals("3", text(row, R.id.jiemu_num));
		assertEquals("2", text(row, R.id.fans_num));
		// unfollow from the list: the row goes, and the list opened again is empty
		row.findViewById(R.id.my_anchor_follow).performClick();
		waitForRows(list, 0);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		final MyFavoriteAnchorActivity again = followedAnchors();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.findViewById(R.id.no_favorite_txt).getVisibility() == View.VISIBLE;
			}
		});
		// my fans (摇滚青年 follows me)
		MyFanListActivity fans = open(MyFanListActivity.class, new Intent());
		ListView fanList = (ListView) fans.findViewById(R.id.focusedlist_layout_list);
		waitForRows(fanList, 1);
		assertEquals("摇滚青年", text(fanList.getAdapter().getView(0, null, fanList), R.id.fan_item_text));
	}

	@Test
	public void anchorHomePageUnfollowAndFollow() throws Exception {
		MyFavoriteAnchorActivity followed = followedAnchors();
		ListView list = (ListView) followed.findViewById(R.id.my_favorite_anchor);
		waitForRows(list, 1);
		list.performItemClick(null, 0, 0);
		final AnchorMainPageActivity page = open(AnchorMainPageActivity.class, shadowOf(followed).getNextStartedActivity());
		ListView programs = (ListView) page.findViewById(R.id.anchor_main_page_list);
		waitForRows(programs, 4);
		assertEquals("R&B 深夜电台", text(programs.getAdapter().getView(1, null, programs), R.id.myprogramlist_tittle));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "粉丝数:2".equals(text(page.getWindow().getDecorView(), R.id.anchor_main_page_fancount));
			}
		});
		assertEquals("DJ 小海的电台", text(page.getWindow().getDecorView(), R.id.anchor_main_page_tittle));
		page.findViewById(R.id.anchor_main_page_follow).performClick();
		waitForToast("取消关注成功");
		assertNull(server.store().find("follows", "userId", "10001"));
		page.findViewById(R.id.anchor_main_page_follow).performClick();
		waitForToast("关注成功");
		assertEquals("20002", server.store().find("follows", "userId", "10001").get("anchorId").getAsString());
	}

	@Test
	public void deleteMyProgramFromMyHomePage() throws Exception {
		AnchorMainPageActivity page = myHomePage();
		RecordListMoreActivity more = moreOfMyProgram(page);
		assertEquals("删除", text(more.getWindow().getDecorView(), R.id.pro_more_favorite_txt));
		more.findViewById(R.id.recordlist_more_favorite).performClick();
		waitForToast("删除成功");
		assertEquals("节目（0）", text(page.getWindow().getDecorView(), R.id.anchor_main_page_programcount));
		assertNull(server.store().find("records", "recordId", "3"));
	}

	@Test
	public void editMyProgramWithNewCover() throws Exception {
		RecordListMoreActivity more = moreOfMyProgram(myHomePage());
		more.findViewById(R.id.recordlist_more_programdetail).performClick();
		final AnchorProgramDetailActivity detail = open(AnchorProgramDetailActivity.class,
				shadowOf(more).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.edit_anchor_program).getVisibility() == View.VISIBLE;
			}
		});
		detail.findViewById(R.id.edit_anchor_program).performClick();
		ShadowActivity.IntentForResult editIntent = shadowOf(detail).getNextStartedActivityForResult();
		final EditAnchorProgramActivity edit = open(EditAnchorProgramActivity.class, editIntent.intent);
		((EditText) edit.findViewById(R.id.music_publish_programtittle)).setText("电音派对第二期");
		((EditText) edit.findViewById(R.id.music_publish_programcontent)).setText("周五夜电音，新的一期");
		// a new cover: pick from the gallery, then crop
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		edit.findViewById(R.id.music_publish_gallery).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		edit.findViewById(R.id.music_publish_next).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		shadowOf(detail).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("电音派对第二期", text(detail.getWindow().getDecorView(), R.id.anchor_program_detail_tittle));
		assertEquals("周五夜电音，新的一期", server.store().find("records", "recordId", "3").get("recordContent").getAsString());
		assertEquals(server.address() + "/upload/",
				server.store().find("records", "recordId", "3").get("coverUrl").getAsString().replaceAll("record3.*", ""));
	}
}
