/*
 * Requests the event list for a category id with an asynchronous GET. On success it parses the
 * response text into EventListItem objects and passes the list to the listener. On failure it
 * passes null instead. setListener must be called before the response arrives, because both
 * callbacks call the listener without a null check.
 */
package com.dravovel.hfyt.activity;

import com.dravovel.hfyt.eventlist.EventListDataParseUtil;
import com.dravovel.hfyt.eventlist.EventListItem;
import com.dravovel.hfyt.http.HttpClentLinkNet;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取活动列表
 */
public class GetRadioCoampaignListHttp {
	
	public getRadioCoampaignListListener listener;
	
	/**
	 * 获取活动列表
	 */
	public void sendGetRadioCoampaignList(String categoryid) {
		
		String url = HttpClentLinkNet.getInstants().getRadioCoampaignList(categoryid);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null response body is parsed as an empty string.
						String dataArray = "";
						if (null != t) {
							dataArray = String.valueOf(t);
						}
						ArrayList<EventListItem> list = EventListDataParseUtil.parseEventListData(dataArray).getList();
						listener.setRadioCoampaignList(list);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Null is how failure reaches the listener; ActivityFragment shows its
						// failure panel on it.
						listener.setRadioCoampaignList(null);
					}
				});
	}
	
	public getRadioCoampaignListListener getListener() {
		return listener;
	}

	public void setListener(getRadioCoampaignListListener listener) {
		this.listener = listener;
	}

	public interface getRadioCoampaignListListener{
		public void setRadioCoampaignList(ArrayList<EventListItem> list);
		
	}
}
