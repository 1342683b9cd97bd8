package com.dravovel.hfyt.club;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.AppTestBase;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musichtml.YouzanActivity;
import com.dravovel.hfyt.mycloudbox.LoginActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 77: the older club (hosted by the main screen) and its star-member goods, in their screen and in their fragment. */
public class ClubFragmentTest extends AppTestBase {

	private <F extends Fragment> F host(F fragment) {
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	/** Logged in, a star member or not as LoginActivity leaves it (the user's xvipId). */
	private void logIn(String phone) {
		AppState.logIn(server, phone);
		Constants.user_is_vip = !Constants.userMode.getXvipId().isEmpty();
	}

	private static ListView loaded(final ListView goods) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getAdapter().getCount() == 3;
			}
		});
		return goods;
	}

	private static String title(ListView goods, int position) {
		return ((TextView) goods.getAdapter().getView(position, null, goods).findViewById(R.id.starware_title)).getText()
				.toString();
	}

	@Test
	public void aMemberOpensTheGoodsAndOthersAreAskedToJoin() throws Exception {
		startApp();
		ClubFragment club = host(new ClubFragment());
		club.getView().findViewById(R.id.vip_member).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请先登录！", ((TextView) dialog.findViewById(R.id.login_info_txt)).getText().toString());
		dialog.findViewById(R.id.login_dialog_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logIn("13800138000");
		club.getView().findViewById(R.id.vip_respect).performClick();
		assertEquals("你还不是“星会员，请填写资料加入“星会员”，享受“星特权”", ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicHtmlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("申请星级会员信息", intent.getStringExtra("htmltitle"));
		assertEquals(HttpClentLinkNet.getInstants().getRadioAddstaruser("13800138000"), intent.getStringExtra("htmlurl"));

		logIn("13900139000");
		club.getView().findViewById(R.id.vip_respect).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VIPRespectActivity.class.getName(), intent.getComponent().getClassName());
		VIPRespectActivity goodsScreen = Robolectric.buildActivity(VIPRespectActivity.class, intent).setup().get();
		ListView goods = loaded((ListView) goodsScreen.findViewById(R.id.vip_list));
		assertEquals("DJ 签名 CD", title(goods, 1));
		shadowOf(goods).performItemClick(1);
		intent = shadowOf(goodsScreen).getNextStartedActivity();
		assertEquals(MusicHtmlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.address() + "/shop/koudaitong/goods/2", intent.getStringExtra("htmlurl"));
		assertEquals("DJ 签名 CD", intent.getStringExtra("htmltitle"));
	}

	@Test
	public void theGoodsFragmentOpensAGoodInTheShop() throws Exception {
		startApp();
		logIn("13900139000");
		VIPRespectFragment fragment = host(new VIPRespectFragment());
		ListView goods = loaded((ListView) fragment.getView().findViewById(R.id.vip_list));
		assertEquals("HitFM 定制耳机", title(goods, 0));
		shadowOf(goods).performItemClick(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(YouzanActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.address() + "/shop/koudaitong/goods/1", intent.getStringExtra("htmlurl"));
		assertEquals("HitFM 定制耳机", intent.getStringExtra("htmltitle"));
	}
}
