package com.dravovel.hfyt.choiceness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dravovel.hfyt.ServerTestBase;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.SingleSong;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;

/** The server's program list, read by the genre lists' parser (its keys include the misspelled "ifpriase"). */
public class RecordListDataParseUtilTest extends ServerTestBase {
	private String answer;

	@Test
	public void programListAnswerBecomesSongs() throws Exception {
		AjaxParams params = new AjaxParams();
		params.put("anchorId", "-1");
		params.put("userId", "");
		params.put("status", "1");
		params.put("fId", "0");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getRecordList(), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						answer = t.toString();
					}
				});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer != null;
			}
		});
		ArrayList<SingleSong> songs = new RecordListDataParseUtil().parseNewsListData(answer);
		assertFalse(songs.isEmpty());
		SingleSong first = songs.get(0);
		assertFalse(first.getRecordName().isEmpty());
		assertEquals("0", first.getIfpriase());
		assertFalse(first.getRadioUrl().isEmpty());
	}
}
