/*
 * Shows the first level of live-TV items. On load it requests the column list for columnId, parses
 * the reply into ZhiBo rows held in zbs, and redraws the list through ZhiBoHomePageAdapter. A row
 * of type Channel opens ZhiBoContentActivity and a row of type Category opens ZhiBoTypeActivity;
 * each is passed the row id, the row name and providerCode. Both request failures and wait-dialog
 * timeouts end in loadFail, which posts message 1002 so that either the list or the retry panel is
 * shown. Tapping the retry panel sends the request again.
 */
package com.dravovel.hfyt.zhibo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.TabContentItem;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.pull.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 首页（地方台直播） 第一个直播界面
 *
 */
public class ZhiBoHomePageActivity extends CActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private XListView1 listview;
	
	private BottomView botView;
	private ZhiBoHomePageAdapter homepageAdapter;
	private SlidingMenu side_drawer;
	/**
	 * True from LoadFram until the first onResume, so the first resume skips the reload branch and
	 * later resumes take it.
	 */
	private boolean isFirst;
	private LinearLayout loadFailLly;
	/** 一级栏目ID */
	private String columnId = "100002";
	/** 运营商代码 */
	private String providerCode="4";
	private JsonResult<TabContentItem> jrTab;
	/**
	 * Last parsed reply. The 1002 handler checks its list, not zbs, to decide whether earlier
	 * content can stay on screen.
	 */
	private JsonResult<ZhiBo> jrz;
	private HashMap<String,String> retMap;
	/**返回按钮  title */
	private ImageView my_cloudbox_back_img;
	private TextView titleName;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
	 * keeps the same reference and only needs notifyDataSetChanged.
	 */
	private ArrayList<ZhiBo> zbs=new ArrayList<ZhiBo>();
	
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {

		setContentView(R.layout.zhibo_homepage_layout);

		isFirst = true;
		Intent intent= getIntent();
		String str = intent.getStringExtra("title");
		
		loadFailLly = (LinearLayout) this.findViewById(R.id.zhibo_homepage_load_fail_lly);
		loadFailLly.setOnClickListener(this);
		
		listview = (XListView1) this.findViewById(R.id.zhibo_homepage_list);
		// Pull to refresh and pull to load more are both off, so the list only reloads from the
		// failure panel.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		
		my_cloudbox_back_img = (ImageView) findViewById(R.id.my_cloudbox_back_img);
		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText(getIntent().getStringExtra("title"));
		my_cloudbox_back_img.setOnClickListener(this);
		
		botView = (BottomView) findViewById(R.id.zhibo_homepage_single_bottom_view);
		
		
		homepageAdapter = new ZhiBoHomePageAdapter(this, zbs);
		listview.setAdapter(homepageAdapter);
		listview.setOnItemClickListener(this);
		
		botView.setFlag(1003);
		botView.setCallback(new BottomView.BottomCallBack() {
			@Override
			public void onShareClick() {

			}

			@Override
			public void onSearchClick() {
				
			}

			@Override
			public void onHomeClick() {
				// 点击了 首页按钮
				Intent intent = new Intent(ZhiBoHomePageActivity.this,MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity and closes the activities above
				// it in the task, and finish closes this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
			}

			@Override
			public void onBackClick() {
				// 点击了返回
				ZhiBoHomePageActivity.this.finish();
			}
		});

		if (isFirst)
			initSlidingMenu(false);

		 // The first load starts after the adapter and listeners are set, because the reply writes
		 // into zbs and refreshes the adapter.
		 sendZhiBoListReq1();
	} 

	private void initSlidingMenu(boolean reload) {
	}


	@Override
	protected void setId() {

	}

	@Override
	protected void onResume() {

		if (!isFirst) {
			initSlidingMenu(true);
		}
		isFirst = false;

		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_cloudbox_back_img:
			finish();
			break;
		// The failure panel doubles as a retry button.
		case R.id.zhibo_homepage_load_fail_lly:
			sendZhiBoListReq1();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		 // The list reports positions one above the zbs index, so position 1 reads zbs.get(0).
		 // Rows whose type is neither Channel nor Category do nothing.
		 pos=pos-1;
		 Intent intent;
		if ("Channel".equals(zbs.get(pos).getType())) {// 跳播放界面
			intent = new Intent(this, ZhiBoContentActivity.class);
			intent.putExtra("zb_type", zbs.get(pos).getId());
			intent.putExtra("zb_title", zbs.get(pos).getName());
			intent.putExtra("providerCode", providerCode);
			startActivity(intent);
		}else if("Category".equals(zbs.get(pos).getType())){
			intent = new Intent(this, ZhiBoTypeActivity.class);
			intent.putExtra("zb_type", zbs.get(pos).getId());
			intent.putExtra("zb_title", zbs.get(pos).getName());
			intent.putExtra("providerCode", providerCode);
			startActivity(intent);
		}
		 
	}
	
	  /**
  	 * 发送地方台直播一级栏目栏目内容获取
  	 * columnId-地方台直播一级栏目ID
  	 */
  	private void sendZhiBoListReq1() {
  		// The dialog and its timeout handler are set only when no wait dialog is showing, so a
  		// retry while one is open reuses it. The 10000 ms timeout calls
  		// LoadingTimeOutImpl.loadTimeout, which goes through loadFail.
  		if (!DialogUtils.isShowWaitDialog()) {
  			DialogUtils.showWaitDialog(ZhiBoHomePageActivity.this, "\u52a0\u8f7d\u4e2d...",
  					10000L);
  			DialogUtils.ltt = new LoadingTimeOutImpl();
  		}
  		String url = HttpClentLinkNet.getInstants().getNewZhiBoPath(columnId);
  		HttpClentLinkNet httpClentLinkNet = HttpClentLinkNet.getInstants();
  		
  		httpClentLinkNet.sendReqFinalHttp_Get(url,new AjaxCallBack() {
  					@Override
  					public void onLoading(long count, long current) {
  						super.onLoading(count, current);
  					}

  					@Override
  					public void onSuccess(Object t) {				
  						// The response object is turned into text with String.valueOf before
  						// parsing.
  						JsonResult<ZhiBo> json=ZhiBoType_ParseUtil.getNewZhiBo(String.valueOf(t));
  						setNewZhiBoListData(json);
  					}

  					@Override
  					public void onFailure(Throwable t, int errorNo,
  							String strMsg) {
  						// 请求失败，关闭等待框
  						if (DialogUtils.isShowWaitDialog())
  							DialogUtils.dismissDialog();
  						loadFail();
  						super.onFailure(t, errorNo, strMsg);
  					}
  				});
  	}
  	
  	private void setNewZhiBoListData(JsonResult<ZhiBo> obj) {
        jrz = (JsonResult<ZhiBo>) obj;
        retMap = jrz.getRetMap();
        // The new rows replace the old ones. An empty list routes to loadFail, which then shows
        // the retry panel because jrz's list is empty as well.
        zbs.clear();
        zbs.addAll(jrz.getList());
        if(zbs.size()<=0){
        	loadFail();
        }else{
        	listview.setVisibility(View.VISIBLE);
        	loadFailLly.setVisibility(View.GONE);
        }
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		// The adapter redraws last, after visibility and the dialog are settled.
		homepageAdapter.notifyDataSetChanged();
	}
  	
  	/**
	 * 超时时处理
	 * 
	 */
	public class LoadingTimeOutImpl implements
			DialogUtils.LoadingTimeOut {

		@Override
		public void loadTimeout() {
			loadFail();
		}
	}
	
	/**
	 * 连接失败显示“加载失败，点击重新加载”
	 */
	private void loadFail() {
		// Visibility changes are posted to mHandler, which is bound to the thread that created the
		// activity, so loadFail can be called from the timeout and network callbacks.
		Message msg = new Message();
		msg.what = 1002;
		mHandler.sendMessage(msg);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 返回数据失败
			case 1002:
				// If an earlier reply had rows, a later failure keeps them on screen instead of
				// showing the retry panel.
				if (jrz!=null&&jrz.getList().size()>0) {
					listview.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);
				} else {
					listview.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
}
