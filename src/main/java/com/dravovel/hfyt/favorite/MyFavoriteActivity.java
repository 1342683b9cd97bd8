/*
 * Shows the signed-in user's favorite songs fetched from a server, and lets the user play,
 * reorder, delete and subscribe to the list on the selected sound box or on the phone.
 * getFavoriteList fills favoritelist and posts message 101; the handler for that message marks the
 * playing song and sets the subscribe button, while the adapter and drag list view render that
 * same list. Bulk mode collects checked rows in cancelFavoritelist and moves removed ones to
 * cancelFavoritelistbak. On confirm it runs cancelFavoriteSong and then sortFavoriteSong, which
 * posts the surviving order and leaves bulk mode. Subscribing first passes the device password
 * check, then adds or cancels the subscription and asks the device to resync.
 */
package com.dravovel.hfyt.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.setting.PwdParseDataUtil;
import com.dravovel.hfyt.util.CheckPassWordUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.ICallBack;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.PlayButtomView;
import com.dravovel.hfyt.view.PwdInputDialog;
import com.dravovel.hfyt.view.ReminderDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the favorites screen as click, row-click and drag handler at once; FavoriteDragListView
 * reports touches back through handleTouchEvent once setDlvhe registers this activity in LoadFram.
 */
public class MyFavoriteActivity extends CActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FavoriteDragListView.DragListViewHandleEvent {

	private FavoriteAdapter favoriteAdapter;
	private TextView songNumTxt,titleTxt;
	private LinearLayout noFavoriteSongLly,selectAllLly;
	private ImageView backImg,dingyueImg,playAllTxt,bulkmanageImg,mFavoriteConfirm,mFavoriteDelBtn;
	private RelativeLayout mFavoriteDelRly;
	private FavoriteDragListView mFavoriteListview;
	private DisplayMetrics dm;
	/**
	 * Touch bookkeeping for handleTouchEvent: startX and startY are the press point, moveY is the
	 * latest vertical position, interval is a dimension resource and tempStartH is their sum after
	 * a tap; endX and endY are fixed in LoadFram.
	 */
	private int moveY,tempStartH, interval, startX, endX, endY, startY;
	/**
	 * Set true on ACTION_DOWN and cleared once the finger moves more than 10 px vertically, so it
	 * separates a tap from a drag.
	 */
	private boolean dj;
    private ImageView selectAllImg;
	/**
	 * Set true only by the select-all row and cleared when the delete button finds any unchecked
	 * row; it chooses the confirm-all branch of the delete button.
	 */
	private boolean flag=false;
	/**
	 * Rows shown by favoriteAdapter, which holds this same list, so every change here must be
	 * followed by notifyDataSetChanged.
	 */
	private List<FavoriteMode> favoritelist = new ArrayList<FavoriteMode>();
	/**
	 * Rows currently checked in bulk mode, matched to favoritelist entries by playUrl.
	 */
	private List<FavoriteMode> cancelFavoritelist = new ArrayList<FavoriteMode>();
	/**
	 * Rows removed from the screen in bulk mode but not yet deleted on the server; when non-empty,
	 * the confirm button calls cancelFavoriteSong.
	 */
	private List<FavoriteMode> cancelFavoritelistbak = new ArrayList<FavoriteMode>();
	/**
	 * Snapshot of each row's index taken on entering bulk mode; bulkmanageDel(true) uses it to
	 * re-add checked rows in their original order.
	 */
	String[] arrays;
	/**
	 * True while bulk editing; onResume then skips reloading so local edits survive a trip to
	 * another screen.
	 */
	private boolean bulkmanageFlag = false;
	/**
	 * Play context copied from the tapped or first favorite before playback and read by PlayList
	 * and playLocalSong; devid is reloaded from preferences on each play.
	 */
	private String providerCode="",providerName = "",columnId="",columnName = "",devid="";
	/**
	 * Zero-based row that starts local playback; playLocalSong takes Constants.curSong from it.
	 */
	private int position=0;
	private String playLogo="",pwdT;
	/**
	 * Used both as the request code and as the result code FavoriteOperationDialog must return for
	 * a row removal to be applied.
	 */
	private static final int REQUEST_CODE = 101;
	/**
	 * dialog asks for the device password; fdialog is the forgot-password prompt opened from it.
	 */
	private PwdInputDialog dialog=null,fdialog;
	private PlayButtomView buttomView;
	/**
	 * Online state read when the subscribe button is pressed; the subscription callbacks resync
	 * the device only when it is false.
	 */
	private boolean isOffLine=true;
    /**
     * Subscription state and id from the last list response, shared by every row; isSub "1" routes
     * playback through playDingYueSong.
     */
    private String isSub="",subscribeId = "";
    
	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_favorite_activity);
		MobclickAgent.onEvent(this, "user_action_favsingle");
		buttomView = (PlayButtomView) findViewById(R.id.bottom_play);
		dm = new DisplayMetrics();
		// Screen metrics are read once here; endX sits 50 px in from the right edge of the screen
		// width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		endX = dm.widthPixels - 50;
		endY = 20;
		interval = (int) getResources().getDimension(R.dimen.single_interval);
		backImg = (ImageView)findViewById(R.id.my_favorite_back);
		songNumTxt = (TextView)findViewById(R.id.song_num_txt );
		titleTxt = (TextView)findViewById(R.id.title_txt );
		dingyueImg = (ImageView)findViewById(R.id.my_favorite_subscribe_img );
		mFavoriteConfirm = (ImageView)findViewById(R.id.my_favorite_confirm);
		playAllTxt = (ImageView)findViewById(R.id.my_favorite_song_play);
		bulkmanageImg = (ImageView)findViewById(R.id.bulkmanage);
		mFavoriteListview = (FavoriteDragListView)findViewById(R.id.my_favorite_listview);
		mFavoriteListview.setDlvhe(this);
		noFavoriteSongLly = (LinearLayout)findViewById(R.id.no_favorite_song_lly);
		mFavoriteDelRly = (RelativeLayout)findViewById(R.id.favorite_del_song_bottom_rly);
		selectAllLly = (LinearLayout)findViewById(R.id.select_all_favorite_song_lly);
		selectAllImg=(ImageView)findViewById(R.id.select_all_favorite_song);
		// The select-all row keeps its state in its tag: "0" means not all rows are checked, "1"
		// means all are.
		selectAllLly.setTag("0");
		mFavoriteDelBtn = (ImageView)findViewById(R.id.cancel_favorite_song);
		mSetOnClickListener();
		favoriteAdapter = new FavoriteAdapter(this, favoritelist);
		mFavoriteListview.setAdapter(favoriteAdapter);
		// Starts in normal mode; only the bulk-edit button switches the adapter to multi-select.
		favoriteAdapter.setSelectMany(false);
		favoriteAdapter.setFavoriteClick(new FavoriteAdapter.FavoriteOnClick() {

			@Override
			public void onClickSelcetSong(int pos) {
				if (favoriteAdapter.isSelectMany()) {
					if (favoritelist.get(pos).isSelect()) {
						// 取消选中
						int idx = -1;
						// Finds the checked entry by playUrl; if several entries share a URL, the
						// last match is removed.
						for (int i = 0; i < cancelFavoritelist.size(); i++) {

							if (cancelFavoritelist.get(i).getPlayUrl().equals(favoritelist.get(pos).getPlayUrl())) {
								idx = i;
							}
						}
						if (idx != -1) {
							cancelFavoritelist.remove(idx);
							favoritelist.get(pos).setSelect(false);
							favoriteAdapter.notifyDataSetChanged();
							String tag = selectAllLly.getTag().toString();
							// Unchecking any row breaks the all-selected state, so the select-all
							// box is reset.
							if ("1".equals(tag)) {
								selectAllLly.setTag("0");
								selectAllImg.setBackgroundResource(R.drawable.check_noselect);
							}
						}

					} else {
						// 点击选中
						cancelFavoritelist.add(favoritelist.get(pos));
						favoritelist.get(pos).setSelect(true);
						favoriteAdapter.notifyDataSetChanged();
						// Checking the last unchecked row, for example the 5th of 5, makes both
						// sizes 5 and turns select-all on.
						if (cancelFavoritelist.size() == favoritelist.size()) {
							selectAllLly.setTag("1");
							selectAllImg.setBackgroundResource(R.drawable.check_select);
						}
					}
				}
			}

			@Override
			public void onClickOperation(int pos) {
				FavoriteMode favorite = favoritelist.get(pos);
				Intent intent = new Intent(MyFavoriteActivity.this,FavoriteOperationDialog.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("favorite", favorite);
				intent.putExtras(bundle);
				intent.putExtra("position", pos);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		favoriteAdapter.notifyDataSetChanged();
		mFavoriteListview.setOnItemClickListener(this);
		mFavoriteListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Drag reordering starts only in bulk mode with at least one row; returning false
				// leaves the long press unconsumed.
				if (favoriteAdapter.isSelectMany()) {// 批量编辑状态下长按开始拖动
					if (favoritelist != null && favoritelist.size() > 0) {
						mFavoriteListview.itemTouch();
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		if (Constants.isLogin && Constants.userMode != null) {
			dingyueImg.setVisibility(View.VISIBLE);
			mFavoriteListview.setVisibility(View.VISIBLE);
			if (!bulkmanageFlag) {
				initData();
			}
		} else {
			dingyueImg.setVisibility(View.GONE);
			mFavoriteListview.setVisibility(View.GONE);
		}
		if (buttomView != null) {
			// Paired with CancalReceiver in onPause, so the bottom player view listens only while
			// this screen is in front.
			buttomView.registBrocast();
		}
		if (bulkmanageFlag) {
			bulkmanageImg.setVisibility(View.GONE);
			mFavoriteConfirm.setVisibility(View.VISIBLE);
			mFavoriteDelRly.setVisibility(View.VISIBLE);
		} else {
			sortFavoriteSong();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE && resultCode == REQUEST_CODE){
			
			int position = data.getExtras().getInt("position");
			favoritelist.remove(position);
			favoriteAdapter.notifyDataSetChanged();
			Constants.favoriteMusicCount = favoritelist.size();
			DeviceDisplay device = FrameService.getCurrentDevice(devid,false);
			if(!device.offLine){
				DyDataSync();				
			}
			
		}
		
	}
	
	private void mSetOnClickListener() {
		backImg.setOnClickListener(this);
		dingyueImg.setOnClickListener(this);
		playAllTxt.setOnClickListener(this);
		bulkmanageImg.setOnClickListener(this);
		selectAllLly.setOnClickListener(this);
		mFavoriteDelBtn.setOnClickListener(this);
		mFavoriteConfirm.setOnClickListener(this);
	}
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void setId() {
		id=CntCenteApp.getApplication().getActivityId("MyFavoriteActivity");
	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			if (Math.abs(moveY - startY) > 10)
				dj = false;
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP && dj) {
			tempStartH = interval + startY;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (!favoriteAdapter.isSelectMany()) {//处于批量编辑状态不进入播放
			devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
			FavoriteMode favorite = favoritelist.get(pos);
			providerCode = favorite.getVirtualProviderCode();
			providerName = favorite.getVirtualProviderName();
			columnId = favorite.getMobileId();
			columnName = favorite.getVirtualAlbumName();
			position = pos;
			playLogo=favorite.getLogo();
			if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
			}
			// Playback starts only if DeviceState accepts the current device.
			if (DeviceState.isDeviceState(this))
				playFavoriteSong(pos+1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_favorite_back:
			// Outside bulk mode back simply closes; inside it asks before dropping the edits.
			if (!bulkmanageFlag)
				finish();
			else {
				DialogShow.dialogShow(MyFavoriteActivity.this, "提示", "\n是否放弃当前操作？\n", new ICallBack() {
					
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						// Discarding reloads the list from the server rather than restoring it
						// locally; getFavoriteList then clears bulkmanageFlag when the load
						// succeeds.
						favoriteAdapter.setSelectMany(false);
						getFavoriteList();
						buttomView.setVisibility(View.VISIBLE);
						mFavoriteConfirm.setVisibility(View.GONE);
						cancelFavoritelistbak.clear();
						cancelFavoritelist.clear();
						return false;
					}
				});


			}
			break;
		case R.id.bulkmanage:
			// 进入收藏批量编辑
			bulkmanageImg.setTag("0");
			// Records each row's index before editing so the original order can be rebuilt.
			arrays = new String[favoritelist.size()];
			for (int i = 0; i < favoritelist.size(); i++) {
				arrays[i] = favoritelist.get(i).getIndex();
			}
			bulkmanageImg.setVisibility(View.GONE);
			mFavoriteConfirm.setVisibility(View.VISIBLE);
			bulkmanageFlag=true;
			favoriteAdapter.setSelectMany(true);
			favoriteAdapter.notifyDataSetChanged();
			mFavoriteDelRly.setVisibility(View.VISIBLE);
			buttomView.setVisibility(View.GONE);
			selectAllLly.setTag("0");
			selectAllImg.setBackgroundResource(R.drawable.check_noselect);
			selectAllLly.setVisibility(View.VISIBLE);
			break;
		case R.id.cancel_favorite_song:// 取消选中收藏
			// flag keeps its value only if every row is checked; a single unchecked row sends the
			// delete to the partial branch.
			for(int i=0;i<favoritelist.size();i++){
				if(!favoritelist.get(i).isSelect()){
					flag=false;
					break;
				}
			}
			if(flag){//所有收藏选中
			    final ReminderDialog reminderDialog = new ReminderDialog(this, "取消所有收藏的音乐?");
			    reminderDialog.show();
				reminderDialog.setOnReminderDialogClickListener(new ReminderDialog.OnReminderDialogClickListener() {
					@Override
					public void onClickConfirmListener() {
						// Walks backwards so that removing row i does not shift rows still to be
						// visited; each removed row moves to cancelFavoritelistbak for the server
						// delete on confirm.
						for (int i = favoritelist.size() - 1; i >= 0; i--){
							for(int j=0;j<cancelFavoritelist.size();j++){
								if(cancelFavoritelist.get(j).getPlayUrl().equals(favoritelist.get(i).getPlayUrl())){
									favoritelist.remove(i);
									cancelFavoritelistbak.add(cancelFavoritelist.get(j));
									break;
								}
							}
						}
						favoriteAdapter.notifyDataSetChanged();
						reminderDialog.dismiss();
					}

					@Override
					public void onClickCancel() {
						reminderDialog.dismiss();
					}
				});
			}else if(cancelFavoritelist.size()>0){
				// Removes every row whose playUrl matches a checked entry and queues it in
				// cancelFavoritelistbak; nothing reaches the server until the confirm button is
				// pressed.
				for(int j=0;j<cancelFavoritelist.size();j++){
					for (int i = 0; i < favoritelist.size(); i++){
						if(cancelFavoritelist.get(j).getPlayUrl().equals(favoritelist.get(i).getPlayUrl())){
							cancelFavoritelistbak.add(favoritelist.get(i));
					        favoritelist.remove(i);
						}
					}
				}
				favoriteAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, "请选择删除收藏",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.my_favorite_confirm: // 批量编辑收藏列表确定
		    if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.showWaitDialog(this, "加载中...",-1L);
			}
			// Deleted rows go through cancelFavoriteSong, which chains into sortFavoriteSong on
			// success; with nothing deleted only the new drag order is posted. A successful sort
			// leaves bulk mode in bulkmanageDel.
			if(cancelFavoritelistbak.size()>0){
				cancelFavoriteSong();
			}else{
				sortFavoriteSong();
			}
			mFavoriteConfirm.setVisibility(View.GONE);
			bulkmanageImg.setVisibility(View.VISIBLE);
			break;
		case R.id.my_favorite_song_play://全部播放
			// Play-all uses the first row as the play context and passes index 1.
			if(DeviceState.isDeviceState(this)){
				if(favoritelist!=null && favoritelist.size()>0){
					devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
					FavoriteMode favorite = favoritelist.get(0);
					providerCode = favorite.getVirtualProviderCode();
					providerName = favorite.getVirtualProviderName();
					columnId = favorite.getMobileId();
					columnName = favorite.getVirtualAlbumName();
					position = 0;
					playLogo=favorite.getLogo();
					playFavoriteSong(1);
				}
			}
			break;
		case R.id.my_favorite_subscribe_img:
			// Stores the device's online state in the isOffLine field for the subscription
			// callbacks, treating an unknown device as offline, then starts the password and
			// subscribe flow.
			String devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
			DeviceDisplay dd = FrameService.getCurrentDevice(devId, false);
			if(dd != null){
				isOffLine = dd.isOffLine();
			}else{
				isOffLine = true;
			}
			deviceState();
			break;
		case R.id.select_all_favorite_song_lly:
			// Tag "0" checks every row and fills cancelFavoritelist with all of them; tag "1"
			// unchecks every row and empties it.
			String tag=selectAllLly.getTag().toString();
			if("0".equals(tag)){
				flag = true;//全选
				selectAllImg.setBackgroundResource(R.drawable.check_select);
				cancelFavoritelist.clear();
				for (int i = 0; i < favoritelist.size(); i++){
					favoritelist.get(i).setSelect(true);
					cancelFavoritelist.add(favoritelist.get(i));
				}
				selectAllLly.setTag("1");
			}else{
				for (int i = 0; i < favoritelist.size(); i++){
					favoritelist.get(i).setSelect(false);
					cancelFavoritelist.clear();
				}
				selectAllLly.setTag("0");
				selectAllImg.setBackgroundResource(R.drawable.check_noselect);
			}
			favoriteAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves bulk mode and resets the controls. With is_cancel true it appends checked rows to
	 * favoritelist in the order recorded in arrays, matching by index. With false it appends
	 * cancelFavoritelistbak and then copies the checked rows into it.
	 */
	private void bulkmanageDel(boolean is_cancel) {//整理收藏显示列表并退出批量编辑
		
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		favoriteAdapter.setSelectMany(false);
		if (is_cancel) {
			for (int i = 0; i < arrays.length; i++) {
				for (int j = 0; j < cancelFavoritelist.size(); j++) {
					if (arrays[i].equals(cancelFavoritelist.get(j).getIndex())) {
						favoritelist.add(cancelFavoritelist.get(j));
					}
				}
			}
		} else {
			favoritelist.addAll(cancelFavoritelistbak);
			cancelFavoritelistbak.addAll(cancelFavoritelist);
		}
		cancelFavoritelist.clear();
		for (int i = 0; i < favoritelist.size(); i++) {
			favoritelist.get(i).setSelect(false);
		}
		favoriteAdapter.notifyDataSetChanged();
		mFavoriteDelRly.setVisibility(View.GONE);
		buttomView.setVisibility(View.VISIBLE);
		selectAllImg.setBackgroundResource(R.drawable.check_noselect);
		// An empty list disables bulk edit and subscribe and shows the empty-state layout.
		if (favoritelist == null || favoritelist.size() <= 0) {
			noFavoriteSongLly.setVisibility(View.VISIBLE);
			bulkmanageImg.setEnabled(false);
			songNumTxt.setText("0首曲目");
			dingyueImg.setBackgroundResource(R.drawable.no_click_subscribe);
			dingyueImg.setClickable(false);
		}
		bulkmanageFlag = false;
		titleTxt.setText("我收藏的音乐");
		selectAllLly.setVisibility(View.GONE);
		mFavoriteConfirm.setVisibility(View.GONE);
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (!bulkmanageFlag)
				finish();
			else {
				DialogShow.dialogShow(MyFavoriteActivity.this, "提示", "\n是否放弃当前操作？\n", new ICallBack() {
					
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						favoriteAdapter.setSelectMany(false);
						getFavoriteList();
						buttomView.setVisibility(View.VISIBLE);
						bulkmanageImg.setEnabled(true);
						mFavoriteConfirm.setVisibility(View.GONE);
						cancelFavoritelistbak.clear();
						cancelFavoritelist.clear();
						return false;
					}
				});

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * <p>
	 * Description: 获取收藏列表
	 */
	private void initData() {
		
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		bulkmanageImg.setBackgroundResource(R.drawable.favorite_batch_img);
		getFavoriteList();
	}
	
	/**
	 * Posts the phone number, plus the stored device id when one is set, to the favorites URL. The
	 * reply carries rt, con and album-level fields, and those fields are copied into every row.
	 * Rows are rebuilt only when rt is "1". A successful reply, a parse error and a failure each
	 * dismiss the wait dialog.
	 */
	public void getFavoriteList() {
		if (Constants.isLogin || Constants.userMode != null) {
			AjaxParams params = new AjaxParams();
			params.put("mobileId", Constants.userMode.getPhone());
			String devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
			if(StringUtils.isNotEmpty(devid))
				params.put("deviceId", devid);
			String url = HttpClentLinkNet.getInstants().getFavoriteListUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				
				@Override
				public void onSuccess(Object t) {
					if(t!=null && StringUtils.isNotEmpty(t.toString())){
						String js=t.toString();
						try {
							JSONObject cp = new JSONObject(js);
							String ret = cp.getString("rt");
							String conStr = cp.getString("con");
							// org.json returns a JSON null as the text "null", so an empty con and
							// a null con both mean there are no favorites.
							if(StringUtils.isNotEmpty(conStr) && !"null".equals(conStr)){
								String mobileId = cp.getString("mobileId");
								String virtualProviderCode = cp.getString("virtualProviderCode");
								String virtualProviderName = cp.getString("virtualProviderName");
								String virtualAlbumName = cp.getString("virtualAlbumName");
								// isSubscribe and subscribeId are optional; when they are absent
								// the fields keep their previous values.
								if(cp.has("isSubscribe"))
									isSub = cp.getString("isSubscribe");
								if(cp.has("subscribeId"))
									subscribeId = cp.getString("subscribeId");
								JSONArray jsonarray=cp.getJSONArray("con");
								// Only rt "1" replaces the rows; other codes keep the old list but
								// still refresh the screen below.
								if("1".equals(ret)){
									favoritelist.clear();
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject item=jsonarray.getJSONObject(i);
										FavoriteMode favorite = new FavoriteMode();
										favorite.setId(item.getString("id"));
										favorite.setIndex(item.getString("index"));
										favorite.setLogo(item.getString("logo"));
										favorite.setMobileId(mobileId);
										favorite.setPlayUrl(item.getString("playUrl"));
										favorite.setProviderCode(item.getString("providerCode"));
										favorite.setProviderName(item.getString("providerName"));
										favorite.setSongId(item.getString("songId"));
										favorite.setSongName(item.getString("songName"));
										favorite.setAlbumId(item.getString("albumId"));
										favorite.setAlbumName(item.getString("albumName"));
										favorite.setVirtualAlbumName(virtualAlbumName);
										favorite.setSubscribeId(subscribeId);
										favorite.setIsSubscribe(isSub);

										favorite.setVirtualProviderCode(virtualProviderCode);
										favorite.setVirtualProviderName(virtualProviderName);

										favoritelist.add(favorite);
									}
								}
								// Message 101 makes mHandler mark the playing row and set the
								// subscribe button from the rows just loaded.
								Message msg= new Message();
								msg.what = 101;
								mHandler.sendMessage(msg);
								mFavoriteDelRly.setVisibility(View.GONE);
								buttomView.setVisibility(View.VISIBLE);
								dingyueImg.setVisibility(View.VISIBLE);
								if(favoritelist!=null && favoritelist.size()>0){
									songNumTxt.setText(favoritelist.size()+"首曲目");
									mFavoriteListview.setVisibility(View.VISIBLE);
								}else{
									noFavoriteSongLly.setVisibility(View.VISIBLE);
									dingyueImg.setVisibility(View.GONE);
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
									noFavoriteSongLly.setVisibility(View.VISIBLE);
									bulkmanageImg.setEnabled(false);
									songNumTxt.setText("0首曲目");
									dingyueImg.setBackgroundResource(R.drawable.no_click_subscribe);
									dingyueImg.setClickable(false);
									mFavoriteListview.setVisibility(View.GONE);
									favoritelist.clear();
									favoriteAdapter.notifyDataSetChanged();
								}
								// A load that carries content ends bulk mode and restores the
								// title.
								bulkmanageFlag = false;
								titleTxt.setText("我收藏的音乐");
							}else{
								favoritelist.clear();
								favoriteAdapter.notifyDataSetChanged();
								noFavoriteSongLly.setVisibility(View.VISIBLE);
								dingyueImg.setVisibility(View.GONE);
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								noFavoriteSongLly.setVisibility(View.VISIBLE);
								bulkmanageImg.setEnabled(false);
								songNumTxt.setText("0首曲目");
								dingyueImg.setBackgroundResource(R.drawable.no_click_subscribe);
								dingyueImg.setClickable(false);
							}
							
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						} catch (Exception e) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}else{
						Log.i("dbglog", "取消收藏返回：t== "+t.toString());
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}
			});
		}
	}
	
	
	
	
	/**
	 * Refresh step that runs after a load or a play. Message 101 marks which row the selected
	 * sound box is playing and sets the subscribe button; the play paths send it with a 1500 ms
	 * delay.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 101:
				if (favoritelist != null && favoritelist.size() > 0) {
					
					noFavoriteSongLly.setVisibility(View.GONE);
					bulkmanageImg.setVisibility(View.VISIBLE);
					bulkmanageImg.setEnabled(true);
					String deviceId = SharePreferenceDataUtil.getSharedStringData(MyFavoriteActivity.this,
							"devid");
					if (StringUtils.isNotEmpty(deviceId) && favoritelist != null) {
						SoundBoxInfo soundboxInfo = DeviceInfoListener.getCurrentPlayInfo(deviceId);

						for (int i = 0; i < favoritelist.size(); i++) {
							String proCode = favoritelist.get(i).getVirtualProviderCode();
							String playUrl = favoritelist.get(i).getPlayUrl();

							// A row counts as playing only when both its playUrl and its virtual
							// provider code equal the sound box's current URL and provider code;
							// all other rows are cleared.
							if (soundboxInfo != null && playUrl.equals(soundboxInfo.getCurrUrl()) && proCode.equals(soundboxInfo.getProviderCode())) {
								favoritelist.get(i).setPlaying(true);
							} else {
								favoritelist.get(i).setPlaying(false);
							}
						}
						
					}
					// When the current device id equals the local-play flag, the subscribe button
					// is greyed out and made unclickable.
					if(Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(MyFavoriteActivity.this).getCurDeviceId())){
						dingyueImg.setBackgroundResource(R.drawable.no_click_subscribe);
						dingyueImg.setEnabled(false);
						dingyueImg.setClickable(false);
					}else{
						dingyueImg.setEnabled(true);
						dingyueImg.setClickable(true);
						// If the first row carries a subscription value, the icon follows isSub;
						// otherwise it shows subscribe. The tag "1" or "0" is what sendDy later
						// reads to choose between cancel and subscribe.
						if(StringUtils.isNotEmpty(favoritelist.get(0).getIsSubscribe())){
							if("1".equals(isSub)){
								dingyueImg.setBackgroundResource(R.drawable.cancel_subscribe);
								dingyueImg.setTag("1");
							}else{
								dingyueImg.setBackgroundResource(R.drawable.subscribe);
								dingyueImg.setTag("0");
							}
						}else{
							dingyueImg.setBackgroundResource(R.drawable.subscribe);
							dingyueImg.setTag("0");
						}
					}
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					favoriteAdapter.notifyDataSetChanged();
					songNumTxt.setText(favoritelist.size()+"首曲目");
				} else {
					// With no rows the count reads zero and bulk edit is disabled.
					songNumTxt.setText("0首曲目");
					noFavoriteSongLly.setVisibility(View.VISIBLE);
					bulkmanageImg.setEnabled(false);
				}
				break;
			}
		}
		
	};
	
	
	
	/**
	 * <p>
	 * Description:播放收藏的音乐
	 */
	public void playFavoriteSong(int pressIndex) {
		if(!DialogUtils.isShowWaitDialog()){
		    DialogUtils.showWaitDialog(this, "加载中...", -1L);
		}
		if(DeviceUtil.getInstance(this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)){
			playLocalSong(favoritelist);
		}else{
			if("1".equals(isSub)){
				playDingYueSong(subscribeId,pressIndex,0);
			}else{
		        // The second parameter, 0, is forwarded unchanged to playSpecial.
		        new PlayList().execute(pressIndex,0);
			}
		}
	}

	/**
	 * Builds the con JSON array sent to the device around the one-based pressIndex: up to two rows
	 * before it, the pressed row, and up to two rows after, with the last item closing the array.
	 * Example: with 5 rows, pressIndex 3 gives rows 0 to 4, pressIndex 1 gives rows 0 to 2, and
	 * pressIndex 5 gives rows 2 to 4. pressIndex 0 sends the first three rows, or all of them when
	 * there are three or fewer.
	 */
	private String getJsonStr(int pressIndex) {
		String songsJson = "{\"con\":[";
		if (pressIndex == 0) {
			try {
				if (favoritelist.size() > 3) {
					for (int i = 0; i < 3; i++) {
						FavoriteMode ss = favoritelist.get(i);
						if (i != 2)
							songsJson = songsJson + genSingleJsonStr(ss) + ",";
						else
						{
							songsJson = songsJson + genSingleJsonStr(ss) + "]}";
						}
					}
				}else {
					
					for (int i = 0; i < favoritelist.size(); i++) {
						FavoriteMode ss = favoritelist.get(i);
						if (i != favoritelist.size() - 1)
							songsJson = songsJson + genSingleJsonStr(ss) + ",";
						else
							songsJson = songsJson + genSingleJsonStr(ss) + "]}";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				if ((pressIndex - 2 - 1) >= 0) {
					songsJson = songsJson + genSingleJsonStr(favoritelist.get(pressIndex - 2 - 1)) + ",";
				}
				if ((pressIndex - 1 - 1) >= 0) {
					songsJson = songsJson + genSingleJsonStr(favoritelist.get(pressIndex - 1 - 1)) + ",";
				}

				if ((pressIndex - 1) >= 0) {
					if (pressIndex == favoritelist.size())
						songsJson = songsJson + genSingleJsonStr(favoritelist.get(pressIndex - 1)) + "]}";
					else
						songsJson = songsJson + genSingleJsonStr(favoritelist.get(pressIndex - 1)) + ",";
				}
				if (pressIndex != favoritelist.size()) {
					if (pressIndex + 1 == favoritelist.size())
						songsJson = songsJson + genSingleJsonStr(favoritelist.get(pressIndex)) + "]}";
					else
						songsJson = songsJson + genSingleJsonStr(favoritelist.get(pressIndex)) + ",";
				}
				if ((pressIndex + 1) <= favoritelist.size()) {
					if (pressIndex + 1 != favoritelist.size())
						songsJson = songsJson + genSingleJsonStr(favoritelist.get(pressIndex + 1)) + "]}";
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return songsJson;
	}

	/**
	 * Formats one row as a JSON object by string concatenation. songId takes the favorite record's
	 * id and index is written unquoted, so both must be numeric text. The song name is URL-encoded
	 * in UTF-8 so quotes and non-ASCII text survive, while playUrl and logo go in as they are; an
	 * empty name becomes "".
	 */
	public String genSingleJsonStr(FavoriteMode ss) {
		String tempN = "";
		try {
			if (StringUtils.isNotEmpty(ss.getSongName()))
				tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr="{";
            return reStr + 
                    "\"songId\":"+ss.getId()+","+
                    "\"index\":"+ss.getIndex()+","+
                    "\"songName\":"+"\""+ tempN +"\","+
                    "\"playUrl\":"+"\""+ss.getPlayUrl()+"\","+
                    "\"picUrl\":"+"\""+ss.getLogo()+"\""+
             "}";
        
	}
	
	
	/**
	 * <p>
	 * Description: 取消收藏列表
	 */
	public void cancelFavoriteSong() {
		if (Constants.isLogin || Constants.userMode != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cancelFavoritelistbak.size(); i++) {
				if (i != cancelFavoritelistbak.size() - 1)
					sb.append(cancelFavoritelistbak.get(i).getId() + ",");
				else
					sb.append(cancelFavoritelistbak.get(i).getId());
			}
			AjaxParams params = new AjaxParams();
			params.put("ids", sb.toString());
			String url = HttpClentLinkNet.getInstants().getCancelFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				
				@Override
				public void onSuccess(Object t) {
					if(t!=null && StringUtils.isNotEmpty(t.toString())){
						String js=t.toString();
						try {
							JSONObject cp = new JSONObject(js);
							String ret = cp.getString("rt");
							if("1".equals(ret)){
								bulkmanageFlag = false;
								sortFavoriteSong();
							}else{
								cancelFavoriteFail();
							}
						} catch (Exception e) {
							cancelFavoriteFail();
						}
						// The adapter is refreshed whatever the reply code was.
						favoriteAdapter.notifyDataSetChanged();
					}else{
						cancelFavoriteFail();
						Log.i("dbglog", "取消收藏返回：t== "+t.toString());
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					cancelFavoriteFail();
				}
			});
		}
	}

	/**
	 * Shared by the failure paths of cancelFavoriteSong.
	 */
	private void cancelFavoriteFail() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		DialogShow.showMessage(this, "取消收藏失败");
	}
	
	/**
	 * <p>Description: 排序收藏列表
	 */
	public void sortFavoriteSong() {
		if (Constants.isLogin || Constants.userMode != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < favoritelist.size(); i++) {
				if (i != favoritelist.size() - 1)
					sb.append(favoritelist.get(i).getId() + ",");
				else
					sb.append(favoritelist.get(i).getId());
			}
			AjaxParams params = new AjaxParams();
			params.put("ids", sb.toString());
			String url = HttpClentLinkNet.getInstants().getSortFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				
				@Override
				public void onSuccess(Object t) {
					if(t!=null && StringUtils.isNotEmpty(t.toString())){
						String js=t.toString();
						try {
							JSONObject cp = new JSONObject(js);
							String ret = cp.getString("rt");
							if("1".equals(ret)){
								cancelFavoritelist.clear();
								cancelFavoritelistbak.clear();
								DeviceDisplay device = FrameService.getCurrentDevice(devid,false);
								if(!device.offLine){
									DyDataSync();				
								}
								bulkmanageDel(false);
								Constants.favoriteMusicCount = favoritelist.size();
								if(favoritelist!=null && favoritelist.size()>0){
									songNumTxt.setText(favoritelist.size()+"首曲目");
								}
								
							}
						} catch (Exception e) {
						}
					}else{
						Log.i("dbglog", "取消收藏返回：t== "+t.toString());
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}
			});
		}
	}

	/**
	 * Gate before subscribing. A missing stored device id shows a not-found message, an offline
	 * device proceeds only if its telnet preference is set, and an online device proceeds
	 * directly; proceeding means the password check in setActivationData.
	 */
	private void deviceState() {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...", -1L);
			}
		String dId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, dId + "telnet");
		// This local copy shadows the isOffLine field and is used only for this decision.
		boolean isOffLine = true;
		if(dev != null){
			isOffLine = dev.isOffLine();
		}
		
		
		if (StringUtils.isEmpty(dId)) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			DialogShow.dialogShow3(this, "提示", this.getResources().getString(R.string.not_find_device_state), null);
		} else if (isOffLine) {
			if (isTelnet)
				setActivationData(dId);
			else {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.dialogShow3(this, "提示", this.getResources().getString(R.string.device_offline_state), null);
			}
		} else {
			setActivationData(dId);
		}
	}

	/**
	 * Checks the password stored for this device under devid + "pwd", or an empty one if none is
	 * stored; false marks this as the stored-password attempt, so a wrong result opens the input
	 * dialog.
	 */
	public void setActivationData(String devid) {
		pwdT = SharePreferenceDataUtil.getSharedStringData(this, devid + "pwd");
		if (StringUtils.isNotEmpty(pwdT)) {
			checkPwd(this, pwdT, false);
		} else {
			checkPwd(this, "", false);
		}
	}

	/**
	 * Runs CheckPassWordUtil and reacts to its result. "1" closes the dialogs and subscribes, and
	 * "3" clears the stored password and its setpwd flag, then subscribes. Any other result opens
	 * a password prompt on the stored attempt, or reports an error in the open dialog on a typed
	 * attempt.
	 */
	public void checkPwd(Context cxt, String pwd, boolean isFirst) {
		final String devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");

		CheckPassWordUtil.getInstance(cxt, pwd).setCallback(new CheckPassWordUtil.CheckPwdCallBack() {

			@Override
			public void checkPwd(String result, String pwd) {
			    if ("1".equals(result)){
					if (dialog != null)
						dialog.dismiss();
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					sendDy();
				}else if("3".equals(result)){
					SharePreferenceDataUtil.setSharedStringData(MyFavoriteActivity.this, devId + "pwd", "");
					SharePreferenceDataUtil.setSharedBooleanData(MyFavoriteActivity.this, devId + "setpwd", false);
					sendDy();
				} else {
					if (!isFirst) {
						dialog = new PwdInputDialog(MyFavoriteActivity.this, 1003);
						dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

							@Override
							public void onClickConfirmListener(String retInfo) {
								// A typed password is re-checked with isFirst true, so a second
								// failure updates this dialog instead of opening a new one.
								pwdT = retInfo;
								MyFavoriteActivity.this.checkPwd(MyFavoriteActivity.this, pwdT, true);
								if (!DialogUtils.isShowWaitDialog()) {
									DialogUtils.showWaitDialog(MyFavoriteActivity.this, "加载中...", -1L);
								}
							}

							@Override
							public void onClickCancel() {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								dialog.myDismiss();
							}

							@Override
							public void forgetPwdClick() {
								fdialog = new PwdInputDialog(MyFavoriteActivity.this, 1002);
								fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

									@Override
									public void onClickConfirmListener(String retInfo) {

										// Forgot-password compares the entry with the last six
										// characters of the device id, ignoring case; devId must
										// be at least six characters long or substring throws.
										String mac = devId.substring(devId.length() - 6, devId.length());
										if (mac.equalsIgnoreCase(retInfo)) {
											closePwdCheck(devId);
										} else {
											fdialog.setCallBackInfo(1002);
										}
									}

									@Override
									public void onClickCancel() {
										if (DialogUtils.isShowWaitDialog()) {
											DialogUtils.dismissDialog();
										}
										fdialog.myDismiss();
									}

									@Override
									public void forgetPwdClick() {

									}
								});
								fdialog.show();
							}
						});
						dialog.show();
					} else {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						dialog.setCallBackInfo(1003);
					}
				}
			}
		});
	}
	/**
	 * Refuses an empty list, then reads the subscribe button's tag set by mHandler or the
	 * callbacks: "1" cancels the subscription and anything else subscribes.
	 */
	private void sendDy(){
		if(favoritelist==null||favoritelist.size()==0){
			DialogShow.showMessage(this, "频道为空，不能订阅。");
			return;
		}
		String isDy=dingyueImg.getTag().toString();
		if("1".equals(isDy))
			CancelDingYue();
		else
			DingYue();
		
	}
	
	/**
	 * Asks the server to turn off the password for devId and passes the parsed reply to
	 * canelPwdData; a failed request shows nothing.
	 */
	private void closePwdCheck(final String devId) {

		String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
		AjaxParams params = new AjaxParams();
		params.put("deviceId", devId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					HashMap<String, String> obj=PwdParseDataUtil.paraseActivationResult(String.valueOf(t));
					canelPwdData(obj, devId);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * 取消密码验证
	 */
	public void canelPwdData(HashMap<String, String> obj, String devid) {
		HashMap<String, String> valueMap = obj;
		String rt = valueMap.get("rt");
		if ("1".equals(rt)) {
			if (fdialog != null)
				fdialog.myDismiss();
			SharePreferenceDataUtil.setSharedStringData(this, devid + "pwd", "");
			SharePreferenceDataUtil.setSharedBooleanData(this, devid + "setpwd", false);
			DialogShow.dialogShow3(this, "提示", "成功！原密码已被重置，密码功能已关闭！", new ICallBack() {
				
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					return false;
				}
			});
		} else {
			DialogShow.showMessage(this, "取消密码验证失败");
		}
	}
	
	/**
	 * Cancels the subscription with a GET whose path ends in devid/providerCode/columnId, all
	 * taken from the first row; device D1, provider P and column C give the base path plus
	 * "D1/P/C". It also overwrites the play-context fields with the first row's values.
	 */
	public void CancelDingYue() {
		if (favoritelist!=null || favoritelist.size()>0) {
			String devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
            FavoriteMode favorite = favoritelist.get(0);
			providerCode = favorite.getVirtualProviderCode();
			providerName = favorite.getVirtualProviderName();
			columnId = favorite.getMobileId();
			columnName = favorite.getAlbumName();
			String url = HttpClentLinkNet.getInstants().getCancelPingDaoPath() + devid + "/" + providerCode + "/" + columnId;
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					
				}
				
				@Override
				public void onSuccess(Object t) {
					if (t != null) {
						Log.i("test", "取消订阅返回:   " + t.toString());
						cancelDingYueCallBack(parseCancelDingYue(t.toString()));
					} else {
						Log.i("dbglog", "取消订阅返回:  返回null ");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	/**
	 * Handles the parsed cancel reply. A null from a JSON error only dismisses the dialog, while
	 * rt "1" switches the button to subscribe with tag "0" and resyncs an online device. Any
	 * non-null reply re-enables the button.
	 */
	private void cancelDingYueCallBack(Object obj) {
		if (obj == null) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		} else {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) obj;
			String rt = map.get("rt");
			if ("1".equals(rt)) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(this, "取消订阅成功");
				dingyueImg.setBackgroundResource(R.drawable.subscribe);
				dingyueImg.setTag("0");
				if(!isOffLine)
				    DyDataSync();				
			} else {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(this, "取消订阅失败");
			}
			dingyueImg.setClickable(true);
		}
	}
	/**
	 * <p>Description: 通知音响同步列表
	 */
	private void DyDataSync(){
		final String devId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
  		 new Thread(new Runnable() {
  			@Override
  			public void run() {
  				DeviceControlImpl.getInstance(devId).setChannelSync();
  			}
  		}).start();
	}
	/**
	 * Returns a map of rt and des, or null when the text is not JSON or lacks either key.
	 */
	private Object parseCancelDingYue(String str){
		HashMap<String, String> map = null;
		try {
			JSONObject object = new JSONObject(str);
			map = new HashMap<String, String>();
			map.put("rt", object.getString("rt"));
			map.put("des", object.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Subscribes the device to the list by posting the first row's provider, column, name and URL,
	 * plus the user's phone, which is empty when logged out. The reply's rt and des go to
	 * addDingYueCallBack; an unparsable reply is only printed.
	 */
	public void DingYue() {
		if (favoritelist!=null || favoritelist.size()>0) {
			String devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("deviceId", devid);
			ajaxParams.put("providerCode", favoritelist.get(0).getVirtualProviderCode());
			ajaxParams.put("columnId", favoritelist.get(0).getMobileId());
			ajaxParams.put("columnName", favoritelist.get(0).getVirtualAlbumName());
			ajaxParams.put("playUrl", favoritelist.get(0).getPlayUrl());
			String phone = "";
			if (Constants.isLogin && Constants.userMode != null)
				phone = Constants.userMode.getPhone();
			ajaxParams.put("phone", phone);
			String url = HttpClentLinkNet.getInstants().getAddPingDaoPath();
			
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack(){
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							try {
								JSONObject object = new JSONObject(t.toString());
								HashMap<String, String> valueMap = new HashMap<String, String>();
								valueMap.put("rt", object.getString("rt"));
								valueMap.put("des", object.getString("des"));
								addDingYueCallBack(valueMap);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Log.i("dbglog", "订阅频道返回:   返回null ");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
		}
	}

	/**
	 * Mirror of cancelDingYueCallBack: rt "1" sets the cancel icon and tag "1", so the next press
	 * cancels.
	 */
	private void addDingYueCallBack(Object obj) {
		if (obj == null) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		} else {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) obj;
			String rt = map.get("rt");
			if ("1".equals(rt)) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(this, "订阅成功");
				dingyueImg.setBackgroundResource(R.drawable.cancel_subscribe);
				dingyueImg.setTag("1");
				if(!isOffLine)
				    DyDataSync();				
			} else {
				DialogShow.showMessage(this, "订阅失败");
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}
			dingyueImg.setClickable(true);
		}
	}

	public void startAnimation() {
		GoToPlayPageUtil.gotoPlayPage(this);
	}
	
	/**
	 * Sends the play request to the sound box off the main thread, using the play-context fields
	 * the caller set before execute.
	 */
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			String songlistJson = getJsonStr(params[0]);
			String songCount = favoritelist.size() + "";
			String pN = "";
			String zN = "";
			try {
				if(StringUtils.isNotEmpty(providerName))
					pN = URLEncoder.encode(providerName, "utf-8");
				if(StringUtils.isNotEmpty(columnName))
					zN = URLEncoder.encode(columnName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}
			Boolean suc = DeviceControlImpl.getInstance(devid).playSpecial(providerCode, pN, columnId, zN, songlistJson, params[0], params[1],songCount);
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			 // On success it stores "2" under the "type" preference and opens the play page; in
			 // either case the 1500 ms refresh marks the playing row again.
			 if (result) {
				 SharePreferenceDataUtil.setSharedStringData(MyFavoriteActivity.this, "type", "2");
				 startAnimation();
			 } else {
				 DialogShow.showMessage(MyFavoriteActivity.this,"播放失败");
			 }
			 mHandler.sendEmptyMessageDelayed(101, 1500);
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Plays the subscribed channel on the device given by the device field, off the main thread.
	 * On success the wait dialog is left for the delayed 101 refresh to dismiss; on failure it is
	 * dismissed and a toast is shown on the UI thread.
	 */
	private void playDingYueSong(final String dyId,final int index,final int position){
 		 new Thread(new Runnable() {
 			@Override
 			public void run() {
 				boolean suc = DeviceControlImpl.getInstance(device.getDevice().getDeviceid()).playDingyueSpecial(dyId, index,position);
 	 			if (suc) {
 	 				mHandler.sendEmptyMessageDelayed(101, 1500);
 				}else{
 					// Toast 需在主线程显示
 					runOnUiThread(new Runnable() {
 						@Override
 						public void run() {
 							if (DialogUtils.isShowWaitDialog()) {
 								DialogUtils.dismissDialog();
 							}
 							Toast.makeText(MyFavoriteActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
 						}
 					});
 				}
 			}
 		}).start();
	}
	
	/**
	 * Plays on the phone. It fills Constants.curSongList with the rows under the tapped row's
	 * album and provider, and Constants.curSongLists with each row's own album and provider. It
	 * then sets the current song from the position field and starts MyPlayer, so position must be
	 * a valid row index.
	 */
	private void playLocalSong(List<FavoriteMode> favoritelist){
				
		if (favoritelist != null && favoritelist.size() > 0) {
			List<SingleSong> songlist = new ArrayList<SingleSong>();
		
		for (int i = 0; i < favoritelist.size(); i++) {
			SingleSong song = new SingleSong();
			song.setAlbumId(columnId);
			song.setAlbumName(columnName);
			song.setFavoriteId(favoritelist.get(i).getId());
			song.setFavorite(true);
			song.setIndex(favoritelist.get(i).getIndex());
			song.setPicUrl(favoritelist.get(i).getLogo());
			song.setProviderCode(providerCode);
			song.setProviderName(providerName);
			song.setPlayUrl(favoritelist.get(i).getPlayUrl());
			song.setSongName(favoritelist.get(i).getSongName());
			song.setSongId(favoritelist.get(i).getSongId());
			song.setColumnName(providerName);
			songlist.add(i, song);
		}
		Constants.curSongList.clear();
		Constants.curSongList.addAll(songlist);
		
		List<SingleSong> songlists = new ArrayList<SingleSong>();
		for(int i=0;i<favoritelist.size();i++){
			SingleSong song = new SingleSong();
			
			song.setAlbumId(favoritelist.get(i).getAlbumId());
			song.setAlbumName(favoritelist.get(i).getAlbumName());
			song.setColumnName(favoritelist.get(i).getAlbumName());
			song.setFavoriteId(favoritelist.get(i).getId());
			song.setFavorite(true);
			song.setIndex(favoritelist.get(i).getIndex());
			song.setPicUrl(favoritelist.get(i).getLogo());
			song.setProviderCode(favoritelist.get(i).getProviderCode());
			song.setProviderName(favoritelist.get(i).getProviderName());
			song.setPlayUrl(favoritelist.get(i).getPlayUrl());
			song.setSongName(favoritelist.get(i).getSongName());
			song.setSongId(favoritelist.get(i).getSongId());
			songlists.add(i, song);
		}
		Constants.curSongLists.clear();
		Constants.curSongLists.addAll(songlists);
		// Tapping row 2 of 4 sets position to 2, so curSong, curSongUrl and curSongName come from
		// the third row.
		Constants.curSong = songlist.get(position);
		
		Constants.curColumnId = columnId;
		Constants.curColumnName = columnName;
		
		Constants.curProCode = providerCode;
		Constants.curProName = providerName;
		Constants.curPlayLogo = playLogo;
		Constants.curSongUrl = songlist.get(position).getPlayUrl();
		Constants.curSongName = songlist.get(position).getSongName();
		MyPlayer.getInstance(this).mPlay(51, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		startAnimation();
		mHandler.sendEmptyMessageDelayed(101, 1500);
		}
	}

	/**
	 * Moves every checked row from list into cancelFavoritelist; removing through the iterator
	 * avoids the ConcurrentModificationException that a list remove inside a for-each loop would
	 * raise.
	 */
	private void removeListElement(List<FavoriteMode> list) {
			Iterator<FavoriteMode> iterator = list.iterator();
			while (iterator.hasNext()) {
				FavoriteMode album = iterator.next();
				if (album.isSelect()) {
					iterator.remove();
					cancelFavoritelist.add(album);
				}
			}
	}
	
	@Override
	protected void onPause() {
		if (buttomView != null) {
			buttomView.CancalReceiver();
		}
		super.onPause();
	}
}
