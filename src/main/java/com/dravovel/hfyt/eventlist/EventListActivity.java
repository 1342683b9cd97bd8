/*
 * Shows the events of one category in a list. LoadFram reads the category id and page title from
 * the launching Intent, then wires up the top bar, the list and the failure panel. Every onResume
 * calls sendDataReq, which shows a wait dialog and fetches the category's event JSON; on success
 * it parses the JSON and rebuilds the adapter in initData. On failure the handler hides the list
 * and shows the failure panel, and tapping that panel swaps them back and retries. Tapping a row
 * opens MyEventSummaryActivity with that event's fields.
 */
package com.dravovel.hfyt.eventlist;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.myevent.MyEventSummaryActivity;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.view.SettingTopView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class EventListActivity extends CActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Items behind the list. Each successful response replaces the whole list, and onItemClick
	 * indexes the same list the current adapter was built from.
	 */
	private ArrayList<EventListItem> newsItems;
	private JsonResult<EventListItem> result;
	private String userPhone;

	private SettingTopView topview;
	private String categoryId;
	private Context context;
	//网络加载视图
	private ListView list;
	private EventListAdapter adapter;
	//加载失败视图
	private LinearLayout photonews_load_fail_lly;
	private String title;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.eventlist_layout);
		this.context = this;
		// Starts empty so the first adapter has a list to count before any response arrives.
		this.newsItems = new ArrayList<EventListItem>();
		if (Constants.isLogin && Constants.userMode != null) {
			userPhone = Constants.userMode.getPhone();
		}
		categoryId = this.getIntent().getStringExtra("categoryId");
		title = this.getIntent().getStringExtra("titleName");
		topview = (SettingTopView) this.findViewById(R.id.eventlist_topview);
		topview.setTitleStr(title);
		topview.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				EventListActivity.this.finish();
			}
		});
		this.photonews_load_fail_lly = (LinearLayout) findViewById(R.id.eventlist_load_fail_lly);
		photonews_load_fail_lly.setOnClickListener(this);
		this.list = (ListView) findViewById(R.id.eventlist_list);
		this.adapter = new EventListAdapter(this, newsItems);
		list.setAdapter(this.adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void InitView() {
		
	}

	@Override
	protected void setId() {
		
	}
	
	@Override
	protected void onResume() {
		// Loading on every resume refreshes the list when the screen comes back to the front, not
		// only when it is first shown.
		sendDataReq();
		super.onResume();
	}
	
	public void sendDataReq(){
		// Avoids opening a second wait dialog when one is already showing, for example on a retry
		// tapped while a load is running.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中", -1);
		}
		String url = HttpClentLinkNet.getInstants().getEventListUrl(categoryId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) 
			{
				String json = "";
				if(t != null){
					json = String.valueOf(t);
				}
				result = EventListDataParseUtil.parseEventListData(json);
				// The adapter keeps its own reference to the old list, so initData must build a
				// new adapter for the new items to appear.
				newsItems = result.getList();
				initData();
			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				// The failure path posts message 101 instead of changing views itself; the handler
				// then hides the list and shows the retry panel.
				handler.sendEmptyMessage(101);
			}
		});
	}
	
	/**
	 * Created while the activity is being set up, so messages are dispatched on that thread; only
	 * code 101 is acted on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 101:
				list.setVisibility(View.INVISIBLE);
				photonews_load_fail_lly.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			
		};
	};
	
	public void initData(){
		this.adapter = new EventListAdapter(this, newsItems);
		list.setAdapter(this.adapter);
        if(DialogUtils.isShowWaitDialog()){
        	DialogUtils.dismissDialog();
        }
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.eventlist_load_fail_lly:
				// Restores the list before retrying; if the retry fails again, message 101 hides
				// it once more.
				list.setVisibility(View.VISIBLE);
				photonews_load_fail_lly.setVisibility(View.INVISIBLE);
				sendDataReq();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps before any data has loaded; position comes from the current adapter, which
		// was built on newsItems.
		if(newsItems != null && newsItems.size() > 0){
			EventListItem item = newsItems.get(position);
			if(item != null){
					Intent intent = new Intent(this, MyEventSummaryActivity.class);
					intent.putExtra("weburl", generateUrl(item.getId()));
					intent.putExtra("eventid", item.getId());
					intent.putExtra("imgurl", item.getCover());//活动封面缩略图
					intent.putExtra("name", item.getTitle());//活动标题
					intent.putExtra("commentnum",item.getCommentCount());//评论数
					intent.putExtra("titleName", title);//页面标题
					intent.putExtra("time",item.getCreateTime());
					
					context.startActivity(intent);
			}
		}
	}

	/**
	 * Appends the event id to a fixed relative path prefix; the result is passed on as the weburl
	 * extra.
	 */
	public String generateUrl(String id){
		String url = "/radio/coampaign_detail/"+id;
		return url;
	}
}
