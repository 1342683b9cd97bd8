/*
 * Shows the news list for the category id passed in the starting intent, fetched over HTTP each
 * time the activity resumes. LoadFram builds the views and binds an empty adapter. sendDataReq
 * shows a wait dialog and requests the list; on success the JSON is parsed into newsItems and
 * initData rebinds a fresh adapter and closes the dialog. On failure the dialog is closed and a
 * handler message swaps the list for a tap-to-retry layout whose click sends the request again.
 * Tapping a row opens MusicHtmlActivity with a detail URL built from that item's id.
 */
package com.dravovel.hfyt.photonews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.view.SettingTopView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class PhotoNewsActivity extends CActivity implements View.OnClickListener {
	
	private String categoryId,title;
	private SettingTopView topview;
	private ListView list;		//列表控件
	private ArrayList<PhotoNewsItem> newsItems;			//数据列表
	private PhotoNewsAdapter adapter;
	private LinearLayout photonews_load_fail_lly;
	
	private JsonResult<PhotoNewsItem> result;		//数据解析结果类
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.photonews_layout);
		
		newsItems = new ArrayList<PhotoNewsItem>();
		
		categoryId = getIntent().getStringExtra("categoryId");
		title = getIntent().getStringExtra("titleName");
		topview = (SettingTopView) findViewById(R.id.photonews_topview);
		topview.setTitleStr(title);		//设置标题
		
		topview.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {
					
			}

			@Override
			public void onBackClick() {
				finish();
			}
			
		});
		
		photonews_load_fail_lly = (LinearLayout) findViewById(R.id.photonews_load_fail_lly);
		photonews_load_fail_lly.setOnClickListener(this);
		
		list = (ListView) findViewById(R.id.photonews_list);
		adapter = new PhotoNewsAdapter(PhotoNewsActivity.this, newsItems);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// newsItems is the same list the current adapter was built from, because initData
				// rebinds after each replacement, so the row position indexes the item shown.
				PhotoNewsItem item = newsItems.get(position);
				String base = HttpClentLinkNet.BaseAddr;
				HttpClentLinkNet.getInstants();
				// For example, an item id of "42" gives BaseAddr + "/radio/news_detail/42".
				String url = base+"/radio/news_detail/"+item.getId();
				Intent intent = new Intent(PhotoNewsActivity.this, MusicHtmlActivity.class);
				intent.putExtra("htmlurl", url);
				intent.putExtra("htmltitle", item.getTitle());
				intent.putExtra("providerLogo", "-2");
				intent.putExtra("eventid", item.getId());
				intent.putExtra("imgurl", item.getCover());
				intent.putExtra("time", item.getCreateTime());
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			
		});
		
	}
	
	
	@Override
	protected void onResume() {
		// Runs on every resume, including the return from the detail screen, so the list is
		// reloaded each time.
		sendDataReq();
		super.onResume();
	}

	@Override
	protected void setId() {
		
	}
	
	public void sendDataReq(){
		// Only opens a dialog if none is showing, so a retry or resume during a pending request
		// does not stack dialogs.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this,"加载中",-1L);
		}
		String url = HttpClentLinkNet.getInstants().getNewsListUrl(categoryId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
	        }

	        @Override
	        public void onSuccess(Object t) {
	        	// A null response becomes an empty string, which the parser treats as a parse
	        	// error and answers with a result whose list was never set.
	        	String json = "";
	        	if(t != null){
	        		json = String.valueOf(t);
	        	}
	        	
	        	result = PhotoNewsDataParseUtil.parseNewsListData(json);
	        	
	        	// The field is replaced by a new list rather than filled, so the adapter made in
	        	// LoadFram still holds the old list; that is why initData builds a new one.
	        	newsItems = result.getList();
	        	
	        	initData();
	        }

	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	        	super.onFailure(t, errorNo, strMsg);
	        	if(DialogUtils.isShowWaitDialog()){
	        		DialogUtils.dismissDialog();
	        	}
	        	// The failure view is switched through the handler using code 101, the only code
	        	// it handles.
	        	handler.sendEmptyMessage(101);
	        }
		});
		
	}
	
	public void initData(){
		adapter = new PhotoNewsAdapter(PhotoNewsActivity.this, newsItems);
		list.setAdapter(adapter);
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.photonews_load_fail_lly:
			// The list is shown again before retrying; if the retry fails, message 101 hides it
			// again.
			list.setVisibility(View.VISIBLE);
			photonews_load_fail_lly.setVisibility(View.INVISIBLE);
			sendDataReq();
			break;
		}
		
	}

	/**消息句柄**/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case 101:
				list.setVisibility(View.INVISIBLE);
				photonews_load_fail_lly.setVisibility(View.VISIBLE);
				break;
			}
			
		}
		
	};
	
	
}
