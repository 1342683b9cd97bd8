/*
 * Shows one category level of live-TV items. The category id, title and provider code arrive as
 * intent extras, and the id is fetched and parsed into ZhiBoType rows. Tapping a Category row
 * opens another instance of this activity for the child. Before each tap, the current rows, title
 * and id are pushed onto three parallel lists in Constants (cacheZB, titleListZB, cacheTypeIdZB),
 * which act as a shared back stack. The bottom-bar back pops them to restore an earlier level in
 * place and finishes when cacheZB is empty, while Home clears the saved rows and titles and
 * returns to MainActivity.
 */
package com.dravovel.hfyt.zhibo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.ZhiBoType;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.view.pull.XListView1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements LoadingTimeOut itself, so it registers this as DialogUtils.ltt and the wait-dialog
 * timeout lands in loadTimeout.
 */
public class ZhiBoTypeActivity extends CActivity implements AdapterView.OnItemClickListener,View.OnClickListener,DialogUtils.LoadingTimeOut{

	private XListView1 listview;
	private TopView topView;
	private BottomView botView;
	private ZhiBoTypeAdapter typeAdapter;
	/** SlidingMenu */
	private SlidingMenu side_drawer;
	/** 标记：是否首次加载 */
	private boolean isFirst;
	/**
	 * 运营商代码
	 */
	private String providerCode;
	private TextView biaoTi;
	private LinearLayout loadFailLly;
	/**
	 * Id of the category whose children are shown. It builds the request URL and is the value
	 * pushed to cacheTypeIdZB.
	 */
	private String typeId;//栏目ID
	private String title;//标题
	/**
	 * Backing list shared with typeAdapter. It is cloned into cacheZB on navigation and refilled
	 * in place when a level is restored.
	 */
	private ArrayList<ZhiBoType> types=new ArrayList<ZhiBoType>();
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.zhibo_types_layout);
		// All three extras come from the row tapped in ZhiBoHomePageActivity or in a parent
		// ZhiBoTypeActivity.
		providerCode=getIntent().getStringExtra("providerCode");
		isFirst = true;
		
		typeId = getIntent().getStringExtra("zb_type");
		title = getIntent().getStringExtra("zb_title");
		
		listview = (XListView1)findViewById(R.id.zhibo_type_list);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		
		topView = (TopView) findViewById(R.id.zhibo_type_top_view);
		
		botView = (BottomView) findViewById(R.id.zhibo_type_single_bottom_view);
		
		biaoTi = (TextView) findViewById(R.id.zhibo_type_biaoti);
		biaoTi.setText(title);
		
		loadFailLly = (LinearLayout) this.findViewById(R.id.zhibo_type_load_fail_lly);
		loadFailLly.setOnClickListener(this);

		typeAdapter = new ZhiBoTypeAdapter(this, types);
		listview.setAdapter(typeAdapter);
		listview.setOnItemClickListener(this);
		
		
		// Toggles the drawer only when side_drawer is set; while it is null the menu button does
		// nothing.
		topView.setCallBack(new TopView.TopCallBack() {

			@Override
			public void onMenueClick() {
				// 点击了 侧栏开关
				if (side_drawer != null) {
					if (side_drawer.isMenuShowing()) {
						side_drawer.showContent();
					} else {
						side_drawer.showMenu();
					}
				}
			}
		});
		topView.setProCode(providerCode);
		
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
				Constants.cacheZB.clear();
				Constants.titleListZB.clear();
				Intent intent = new Intent(ZhiBoTypeActivity.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
			}

			@Override
			public void onBackClick() {
				// 点击了返回
				if(Constants.cacheZB.size()>0){
					botView.setFlag(1003);
					List<ZhiBoType> zb_type = Constants.cacheZB.remove(Constants.cacheZB.size()-1);
					String tit = Constants.titleListZB.remove(Constants.titleListZB.size()-1);
					String type_id = Constants.cacheTypeIdZB.remove(Constants.cacheTypeIdZB.size()-1);
					types.clear();
					types.addAll(zb_type);
					title = tit;
					typeId = type_id;
					biaoTi.setText(title);
					typeAdapter.notifyDataSetChanged();
					
				}else {
					Constants.cacheZB.clear();
					Constants.titleListZB.clear();
					finish();
				}
			}
		});

		if (isFirst)
			initSlidingMenu(false);

		// The dialog timeout is wired here before the first request. A dialog already on screen
		// keeps its existing handler.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(ZhiBoTypeActivity.this, "\u52a0\u8f7d\u4e2d...",
					10000L);
			DialogUtils.ltt = this;
		}
		sendZhiBoTypeReq();
	}

	private void initSlidingMenu(boolean reload) {
	}
	
	
	public void sendZhiBoTypeReq(){
		String url = HttpClentLinkNet.getInstants().getNewZhiBoPath(typeId);
  		HttpClentLinkNet httpClentLinkNet = HttpClentLinkNet.getInstants();
  		
  		httpClentLinkNet.sendReqFinalHttp_Get(url,new AjaxCallBack() {
  					@Override
  					public void onLoading(long count, long current) {
  						super.onLoading(count, current);
  					}

  					@Override
  					public void onSuccess(Object t) {				
  						// Parsing yields an empty list when rt is not 1 or the JSON does not
  						// parse.
  						ArrayList<ZhiBoType> json = ZhiBoType_ParseUtil.getZhiBoTypesList(String.valueOf(t));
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
	
	public void setNewZhiBoListData(ArrayList<ZhiBoType> zb_types){
		// Rows are appended to what types already holds. Visibility changes only when types has
		// rows, so an empty reply leaves the panels as they were and just closes the dialog.
		types.addAll(zb_types);
		typeAdapter.notifyDataSetChanged();
		if(types.size()>0){
			listview.setVisibility(View.VISIBLE);
			loadFailLly.setVisibility(View.GONE);
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		
	}
	

	@Override
	protected void setId() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Position 1 maps to types.get(0). The cache push happens before the type check, so
		// tapping a row of any other type still saves a level.
		pos = pos-1;
		addToCache();
		Intent intent = null;
		if ("Channel".equals(types.get(pos).getType())) {// 跳播放界面
			intent = new Intent(this, ZhiBoContentActivity.class);
			intent.putExtra("zb_type", types.get(pos).getId());
			intent.putExtra("zb_title", types.get(pos).getName());
			intent.putExtra("providerCode", providerCode);
		}else if ("Category".equals(types.get(pos).getType())) {// 跳type界面
			intent = new Intent(this, ZhiBoTypeActivity.class);
			//栏目ID
			intent.putExtra("zb_type", types.get(pos).getId());
			//栏目名称
			intent.putExtra("zb_title", types.get(pos).getName());
			intent.putExtra("providerCode", providerCode);
		}
		// The intent stays null for rows that are neither Channel nor Category, and nothing is
		// started.
		if (intent != null) {
			startActivity(intent);
		}
		
	}
	
	
	public void addToCache(){
		@SuppressWarnings("unchecked")
		ArrayList<ZhiBoType> copyTypes = (ArrayList<ZhiBoType>) types.clone();;
		// indexOf compares lists element by element with equals. An identical snapshot already
		// saved is moved to the top instead of being added twice, and its title entry moves with
		// it.
		int index = Constants.cacheZB.indexOf(copyTypes);
		if(index>=0){
			Constants.cacheZB.remove(index);
			Constants.cacheZB.add(copyTypes);
		}else{
			Constants.cacheZB.add(copyTypes);
		}
		
		if(index>=0){
			Constants.titleListZB.remove(index);
			Constants.titleListZB.add(title);
		}else{
			Constants.titleListZB.add(title);
		}
		
		if(index>=0){
			// The offset aligns the removal with cacheZB when cacheTypeIdZB holds more entries.
			// After the move, cacheZB is back to its old size n, so with three ids, three
			// snapshots and index 1, position 3-3+1=1 is removed.
			Constants.cacheTypeIdZB.remove(Constants.cacheTypeIdZB.size()-Constants.cacheZB.size()+index);
			Constants.cacheTypeIdZB.add(typeId);
		}else{
			Constants.cacheTypeIdZB.add(typeId);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 是否显示侧栏，
			if (side_drawer != null
					&& (side_drawer.isMenuShowing() || side_drawer
							.isSecondaryMenuShowing())) {
				// An open drawer is closed and the key consumed before any level is popped.
				side_drawer.showContent();
				flag = true;
				return flag;
			}
			// Pops one saved level from the three lists and adds its rows to types. Control then
			// falls through to super.onKeyDown.
			if(Constants.cacheZB.size()>0){
				botView.setFlag(1003);
				List<ZhiBoType> zb_type = Constants.cacheZB.remove(Constants.cacheZB.size()-1);
				String tit = Constants.titleListZB.remove(Constants.titleListZB.size()-1);
				String type_id = Constants.cacheTypeIdZB.remove(Constants.cacheTypeIdZB.size()-1);
				types.addAll(zb_type);
				title = tit;
				typeId = type_id;
				typeAdapter.notifyDataSetChanged();
			}else {
				Constants.cacheZB.clear();
				Constants.titleListZB.clear();
				finish();
			}

		}else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is consumed and does nothing.
			return true;
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.zhibo_type_load_fail_lly:
			// Retry uses the same dialog and timeout wiring as LoadFram, then sends the request
			// again.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(ZhiBoTypeActivity.this, "\u52a0\u8f7d\u4e2d...",
						10000L);
				DialogUtils.ltt = this;
			}
			sendZhiBoTypeReq();
			break;
		}
	}

	@Override
	public void loadTimeout() {
		loadFail();
	}
	
	/**
	 * 连接失败显示“加载失败，点击重新加载”
	 */
	public void loadFail() {
		Message msg = new Message();
		msg.what = 1002;
		handler.sendMessage(msg);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 返回数据失败
			case 1002:
				// types is never null here. Its size alone picks between the list and the retry
				// panel, so rows from an earlier success stay visible.
				if (types!=null&&types.size()>0) {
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
	
	 @Override
	protected void onResume() {
		if(topView!=null){
			// Registration pairs with the unregister in onPause, so the receiver is active only
			// between resume and pause.
			topView.registerReceiverTopView();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(topView!=null){
			topView.unregisterReceiverTopView();
		}
		super.onPause();
	}

	
	
}
