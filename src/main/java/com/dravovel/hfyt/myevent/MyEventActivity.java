/*
 * Shows the logged-in user's events in a two-tab list, fetching each page by POST and showing a
 * retry panel when the request fails. LoadFram binds the views, records the phone number and sends
 * the first request, and InitView then attaches an adapter over the empty list. Each response is
 * parsed into jsRes, and initData swaps in a new adapter over the parsed list, so items and the
 * adapter share one list. Tapping a row opens MusicHtmlActivity with the event's page and share
 * extras.
 */
package com.dravovel.hfyt.myevent;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyEventActivity extends CActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private int pageIndex;  //当前页
	private String userPhone;
	/**
	 * Selected tab, 1 or 2; sent as the type parameter of each request.
	 */
	private int tabType;
	/**
	 * Set to -1 for a fresh load from page 0 every time pageIndex is reset; read in onSuccess when
	 * the body is null.
	 */
	private byte upAction;
	private HashMap<String, String> retMap;
	
	private ArrayList<EventItem> items;
	private ListView listView;
	private LinearLayout failureLayout;
    private RelativeLayout tab1_layout,tab2_layout;
	private TextView myevent_text1,myevent_text2;
	private ImageView tab1_hint_bar,tab2_hint_bar;
	private MyEventAdapter eventAdapter;
	private JsonResult<EventItem> jsRes;
	private TopView topView;
	/**
	 * Code 101 hides the list and shows the retry panel; posting through this handler runs the
	 * view change on the thread that created the activity.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 101: //网络请求失败
				listView.setVisibility(View.INVISIBLE);
				failureLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	@Override
	protected void InitView() {
		eventAdapter = new MyEventAdapter(MyEventActivity.this, items);
		listView.setAdapter(eventAdapter);
		listView.setOnItemClickListener(this);
		listView.setClickable(true);
		listView.setFocusable(true);
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.myevent_layout);
		tabType = 1;
		pageIndex = 0;
		upAction = -1;
		items = new ArrayList<EventItem>();
		// userPhone stays null when no one is logged in.
		if (Constants.isLogin && Constants.userMode!= null) {
			userPhone = Constants.userMode.getPhone();
		}
		failureLayout = (LinearLayout)findViewById(R.id.myevent_load_fail_lly);
		failureLayout.setOnClickListener(this);
		tab1_layout = (RelativeLayout)findViewById(R.id.myevent_tab1);
		tab2_layout = (RelativeLayout)findViewById(R.id.myevent_tab2);
		tab1_layout.setOnClickListener(this);
		tab2_layout.setOnClickListener(this);
		myevent_text1 = (TextView)findViewById(R.id.myevent_text1);
		myevent_text2 = (TextView)findViewById(R.id.myevent_text2);
		tab1_hint_bar = (ImageView)findViewById(R.id.myevent_hintbar1);
		tab2_hint_bar = (ImageView)findViewById(R.id.myevent_hintbar2);
		listView = (ListView)findViewById(R.id.myevent_list);
		topView = (TopView)findViewById(R.id.myevent_topview);
		topView.setBackListener(new TopView.setTopBackListener() {
			@Override
			public void back() {
				finish();
			}
		});
		// Loads page 0 of tab 1, the defaults set above.
		sendDataReq();
	}

	/**
	 * Posts type, userId and pageIndex from the current fields, so callers set those first; the
	 * tab handlers reset pageIndex to 0 before calling.
	 */
	public void sendDataReq() {
		String url = HttpClentLinkNet.getInstants().getMyEventListUrl();
		AjaxParams params = new AjaxParams();
		params.put("type", ""+tabType);
		params.put("userId", userPhone);
		params.put("pageIndex", ""+pageIndex);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// Only a non-null body replaces the list; a null body leaves the current
						// rows in place.
						if (t!= null) {
							String js = String.valueOf(t);
							jsRes = MyEventParseDataUtil.parseEventData(js);
							initData();
						}else {
							// Every shown path sets upAction to -1, so here pageIndex is left
							// unchanged.
							if (upAction == 1){
								pageIndex =  pageIndex + 1; //加载失败 恢复页码
							}else if(upAction == 0){
								pageIndex = pageIndex - 1;  //加载失败 恢复页码
							}else if(upAction == -1){
								//第一次初始化加载数据失败
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Goes through handler code 101 to swap the list for the retry panel.
						handler.sendEmptyMessage(101);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public void initData(){
		// Replaces items with the parsed list, so onItemClick indexes the same list the new
		// adapter shows.
		retMap = jsRes.getRetMap();
		items = jsRes.getList();
		eventAdapter = new MyEventAdapter(MyEventActivity.this, items);
		listView.setAdapter(eventAdapter);
		listView.setVisibility(View.VISIBLE);
		failureLayout.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EventItem jci = items.get(position);
		String url = HttpClentLinkNet.BaseAddr + jci.getLinkUrl();
		// When logged in, the phone is added as a last path segment: link "a/5" becomes BaseAddr +
		// "a/5/" + phone.
		if (Constants.isLogin && Constants.userMode!= null) {
			url = HttpClentLinkNet.BaseAddr + jci.getLinkUrl()+"/" + Constants.userMode.getPhone();
		}
		// Marks the next web page as an event page for tracking before it opens.
		AppTracker.WEB_TYPE = AppTracker.WebType.EVENT;
		Intent intent = new Intent(this,MusicHtmlActivity.class);
    	intent.putExtra("htmlurl", url);
    	intent.putExtra("htmltitle", jci.getTitle());
    	intent.putExtra("providerLogo", "-2");
    	intent.putExtra("eventid", jci.getId());
    	intent.putExtra("imgurl", jci.getCover());
    	intent.putExtra("time", jci.getApplyDate());
    	intent.putExtra("type", "2");//分享的标识 2代表活动
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myevent_tab1:
			// Only a change of tab restyles the headers and reloads from page 0; tapping the
			// active tab does nothing.
			if (tabType != 1) {
				myevent_text1.setTextColor(getResources().getColor(R.color.button_color));
				myevent_text2.setTextColor(getResources().getColor(R.color.background_textcolor));
				tab1_hint_bar.setVisibility(View.VISIBLE);
				tab2_hint_bar.setVisibility(View.INVISIBLE);
				pageIndex = 0;
				upAction = -1;
				tabType = 1;
				sendDataReq();
			}
			break;
		case R.id.myevent_tab2:
			if (tabType != 2) {
				myevent_text1.setTextColor(getResources().getColor(R.color.background_textcolor));
				myevent_text2.setTextColor(getResources().getColor(R.color.button_color));
				tab1_hint_bar.setVisibility(View.INVISIBLE);
				tab2_hint_bar.setVisibility(View.VISIBLE);
				pageIndex = 0;
				upAction = -1;
				tabType = 2;
				sendDataReq();
			}
			break;
		case R.id.myevent_load_fail_lly:
			// Retry resends the same tab and page, showing the list again before the response
			// arrives.
			listView.setVisibility(View.VISIBLE);
			failureLayout.setVisibility(View.INVISIBLE);
			sendDataReq();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Sets the top bar for this screen: back button shown, title set, device view off, search
		// hidden.
		if (topView != null) {
			topView.setBackBtnsvisibility(View.VISIBLE);
			topView.setShowDevice(false, "我的活动");
			topView.setSearchBtnvisibility(View.INVISIBLE);
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Returns the top bar to its other state: back hidden, device view on with an empty title,
		// search visible.
		if (topView != null) {
			topView.setBackBtnsvisibility(View.GONE);
			topView.setShowDevice(true, "");
			topView.setSearchBtnvisibility(View.VISIBLE);
		}
		super.onDestroy();
	}
}
