package com.dravovel.hfyt.mynews;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.AppState;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mycloudbox.AccountTestBase;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.junit.Test;

public class MyNewsActivityTest extends AccountTestBase {

	/** From the Me tab: the reply to my comment, then the system notices; both are marked read. */
	@Test
	public void repliesAndNoticesMarkedRead() throws Exception {
		AppState.logIn(server, "13800138000");
		startApp();
		click(main, R.id.tab_me);
		waitFor(() -> main.findViewById(R.id.tv_message_num).getVisibility() == View.VISIBLE);
		click(main, R.id.my_message);
		final MyNewsActivity news = opened(main, MyNewsActivity.class);
		assertEquals("1", text(news, R.id.tv_reply_num));
		assertEquals("2", text(news, R.id.tv_systemmsg_num));
		final ListView list = (ListView) news.findViewById(R.id.mynews_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("谢谢支持！", row(list, 0, R.id.mynews_reply_content));
		assertEquals("DJ 小海", row(list, 0, R.id.mynews_reply_name));

		click(news, R.id.mynews_tab2);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("HitFM 夏日音乐节报名开始啦", row(list, 0, R.id.mynews_reply_content));
		assertEquals(View.GONE, news.findViewById(R.id.tv_reply_num).getVisibility());
		waitFor(() -> server.store().requests().toString().contains("/api/updateNewMessageUrl"));

		// what the main screen's red dot asks next: nothing unread
		final String[] answer = new String[1];
		AjaxParams params = new AjaxParams();
		params.put("userId", "13800138000");
		params.put("type", "-1");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getNewMessageUrl(), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						answer[0] = String.valueOf(t);
					}
				});
		waitFor(() -> answer[0] != null);
		assertEquals(0, new JSONObject(answer[0]).getInt("entity"));
	}

	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
