package com.dravovel.hfyt.club;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musichtml.YouzanActivity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Club tab of the main screen, for a logged-in user who is not a star member. */
public class TabClubFragmentTest extends AppTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesAndGoodsOpenTheirShopsAndMembersOnlyGoodsAskToJoin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Constants.isLogin = false;
		Constants.userMode = null;
		SharePreferenceDataUtil.setSharedStringData(app, "loginphone", "13800138000");
		SharePreferenceDataUtil.setSharedStringData(app, "loginpassword", "123456");
		startApp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.isLogin;
			}
		});
		main.findViewById(R.id.tab_club).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final View tab = main.fragments.get(1).getView();
		final ListView goods = (ListView) tab.findViewById(R.id.vip_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getAdapter().getCount() == 1 + 3; // the category header and three goods
			}
		});
		assertEquals("会员专享", text(tab, R.id.club_header_layout21_text));
		assertEquals("周边商品", text(tab, R.id.club_header_layout22_text));
		assertEquals("HitFM 定制耳机", text(goods.getAdapter().getView(1, null, goods), R.id.starware_title));

		// goods in the Youzan shop open there; members-only goods ask to join first
		shadowOf(goods).performItemClick(2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(YouzanActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.address() + "/shop/koudaitong/goods/2", intent.getStringExtra("htmlurl"));
		shadowOf(goods).performItemClick(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您还不是星尊享会员，是否注册？", text(dialog.getWindow().getDecorView(), R.id.login_info_txt));

		// a category: its goods, each opening its page
		tab.findViewById(R.id.club_header_layout22).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		ClubActivity club = Robolectric.buildActivity(ClubActivity.class, intent).setup().get();
		assertEquals("周边商品", text(club, R.id.club_activity_tittle));
		final ListView list = (ListView) club.findViewById(R.id.club_activity_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 + 1; // one good and the footer
			}
		});
		assertEquals("HitFM T恤", text(list.getAdapter().getView(0, null, list), R.id.starware_title));
		shadowOf(list).performItemClick(0);
		intent = shadowOf(club).getNextStartedActivity();
		assertEquals(MusicHtmlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.address() + "/shop/goods/3", intent.getStringExtra("htmlurl"));
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
