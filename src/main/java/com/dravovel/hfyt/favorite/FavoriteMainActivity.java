/*
 * Shows the user's saved favourites in two tabs, recorded programs and live frequencies, and lets
 * the user play an entry or remove it. Each tab has its own list, adapter and drag list view.
 * LoadFram wires both lists, then fetches programs over HTTP and frequencies through a data
 * callback; the reload flags limit each fetch to the first request. A bulk-manage mode, driven by
 * the bulk button's tag and is_bulkmanager, snapshots the active list, lets the user select and
 * delete entries locally, and sends the result to the server when the user taps the button again.
 * Playback fills the shared Constants fields, then plays either on the local player or on the
 * cloud device whose id is kept in preferences.
 */
package com.dravovel.hfyt.favorite;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.choiceness.GetAlbumModeList;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.ICallBack;
import com.dravovel.hfyt.util.LuboUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteMainActivity extends CActivity implements
	View.OnClickListener {

	/**
	 * Sum holds the count text for the active tab. noFavorite is the empty-state label and, after
	 * a failed load, also acts as the retry button.
	 */
	private TextView Program, Pinlv, Sum, noFavorite, bulkmanage;
	private ImageView ProgramImg, PinlvImg;
	private FavoriteProgramDragListView programList;
	private FavoriteZhiBoDragListView zhiboList;
	/**
	 * select_all_zhibo and cancel_favorite are shared by both tabs; onClick routes them by
	 * clickProgramOrRate.
	 */
	private ImageView back, select_all_zhibo,cancel_favorite;
	private FavoriteZhiBoAdapter zhiBoAdapter;
	private FavorProgramAdapter favorProgramAdapter;
	/**
	 * Snapshot of rateList taken when frequency bulk mode starts; restoreData copies it back when
	 * the user abandons the edit.
	 */
	private List<CollectZhiBoBean> backUpList=new ArrayList<CollectZhiBoBean>();
	/**
	 * Backing list of the frequency adapter. After the adapter is built it is only cleared and
	 * refilled in place, so the adapter keeps seeing the same list object.
	 */
	private List<CollectZhiBoBean> rateList;
	/**
	 * Scratch list rebuilt before each frequency request or local delete; it holds the entries to
	 * keep, not the ones removed.
	 */
	private List<CollectZhiBoBean> collectList=new ArrayList<CollectZhiBoBean>();
	/**
	 * Backing list of the program adapter, likewise only cleared and refilled in place.
	 */
	private List<SingleSong> programlist=new ArrayList<SingleSong>();
	/**
	 * Snapshot of programlist taken when program bulk mode starts, used by restoreData.
	 */
	private List<SingleSong> pbackUpList=new ArrayList<SingleSong>();
	/**
	 * Programs removed during the current program bulk session. It is cleared when the session
	 * starts, grows with each delete tap and is sent when the session ends.
	 */
	private List<SingleSong> pcollectList=new ArrayList<SingleSong>();
	/**
	 * True while a bulk-manage session is open; single-entry play and cancel in the frequency list
	 * do nothing while it is set.
	 */
	private boolean is_bulkmanager = false;
	/**
	 * Whether every entry of the active list is selected; it drives the select-all icon and
	 * decides which way the select-all toggle goes.
	 */
	private boolean is_select_all = false;
	private RelativeLayout favorite_del_zhibo_bottom_lly;
	private boolean isReloadProg=true;//节目数据是否需要重新加载
	private boolean isReloadRate=true;//频率数据是否需要重新加载
	/**
	 * True when the program tab is active and false for frequencies; every shared control reads it
	 * to choose a list.
	 */
	private boolean clickProgramOrRate=true;
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void LoadFram() {
		// All view lookup and listener wiring happens here, and both data loads are started at the
		// end.
		setContentView(R.layout.favorite_main_activity1);
		Program = (TextView) this.findViewById(R.id.program);
		Program.setOnClickListener(this);
		Pinlv = (TextView) this.findViewById(R.id.pinlv);
		Pinlv.setOnClickListener(this);
		Sum = (TextView) this.findViewById(R.id.sum);
		noFavorite = (TextView) this.findViewById(R.id.no_favorite);
		back = (ImageView) this.findViewById(R.id.my_favorite_back);
		back.setOnClickListener(this);
		bulkmanage=(TextView)this.findViewById(R.id.bulkmanage);
		bulkmanage.setOnClickListener(this);
		// Tag "0" means not managing and "1" means managing; the two manager handlers switch on
		// it. The button stays disabled until a list loads with entries.
		bulkmanage.setTag("0");
		bulkmanage.setEnabled(false);
		ProgramImg = (ImageView) this.findViewById(R.id.program_img);
		PinlvImg = (ImageView) this.findViewById(R.id.pinlv_img);
		
		select_all_zhibo=(ImageView)this.findViewById(R.id.select_all_favorite_zhibo);
		select_all_zhibo.setOnClickListener(this);
		cancel_favorite=(ImageView)this.findViewById(R.id.cancel_favorite_song);
		cancel_favorite.setOnClickListener(this);
		favorite_del_zhibo_bottom_lly=(RelativeLayout)this.findViewById(R.id.favorite_del_zhibo_bottom_lly);
		//-----------------------节目收藏-------------------------------
		programList=(FavoriteProgramDragListView)this.findViewById(R.id.my_jiemu_programList);
		
		favorProgramAdapter=new FavorProgramAdapter(this, programlist);
		favorProgramAdapter.setProgramClick(new FavorProgramAdapter.OnProgramClick() {//点击单个节目事件
			
			@Override
			public void onClickSelcet(int pos) {
				//点击选择当前节目
				if(programlist != null && programlist.size() > 0 
						&& is_bulkmanager){
					// The tap only toggles selection inside bulk mode; outside it, the code just
					// refreshes the adapters.
					if(programlist.get(pos).isSelect()){
						programlist.get(pos).setSelect(false);
					}else{
						programlist.get(pos).setSelect(true);
					}
					
					//根据选中列表修改全选按钮显示
					is_select_all=true;
					// Assumes everything is selected, then clears the flag on any unselected
					// entry. Example: with three programs of which two are selected, tapping the
					// third leaves none unselected, so the icon becomes check_select.
					for(int i=0;i<programlist.size();i++){
						if(!programlist.get(i).isSelect()){
							is_select_all=false;
						}
					}
					if(is_select_all){
						select_all_zhibo.setBackgroundResource(R.drawable.check_select);
					}else{
						select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
					}
				}
					// Both adapters are refreshed even outside bulk mode or when the list is
					// empty.
					zhiBoAdapter.notifyDataSetChanged();//改变列表数据
					favorProgramAdapter.notifyDataSetChanged();//改变列表数据
				}
			
			
		});
		programList.setAdapter(favorProgramAdapter);
		
		programList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
				// A long press starts a drag only in multi-select mode; returning false leaves
				// normal click handling in place.
				if(favorProgramAdapter.isSelectMany() && programlist != null 
						&& programlist.size() > 0){
					programList.itemTouch();
				}
				return false;
			}
		});
		programList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The Constants fields are filled before the player screen opens and before
				// playback starts, so both read the chosen program. curPlayMode 51 marks a saved
				// program, while playZhibo sets 50 for live channels.
				Intent intent = new Intent(FavoriteMainActivity.this, RecordPlayerActivity.class);
				
				// The clicked position is used directly as an index into programlist.
				Constants.curSong=programlist.get(arg2);
				Constants.curColumnId = "-2";
				Constants.curColumnName = "";// 栏目名称
				Constants.curProCode = "5010";// 栏目提供商ID
				Constants.curSongUrl = Constants.curSong.getRadioUrl();
				Constants.curSongName = Constants.curSong.getRecordName();// 收藏节目不传频率名称
				Constants.luboType="";
				Constants.curPlayLogo=Constants.curSong.getCoverUrl();
				Constants.curPlayMode=51;
				FavoriteMainActivity.this.startActivity(intent);
				
				
				// If the current device id equals LOCAL_PLAY_FLAG, the local player plays
				// curSongUrl; otherwise the URL goes to the cloud device.
				if(Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(FavoriteMainActivity.this)
						.getCurDeviceId())){
					MyPlayer.getInstance(FavoriteMainActivity.this).mPlay();
				}else{
					playCloundZhibo(Constants.curSongUrl);
				}
			}
		});
		//-----------------------频率收藏---------------------------------
		rateList = new ArrayList<CollectZhiBoBean>();
		zhiboList = (FavoriteZhiBoDragListView) this.findViewById(R.id.my_pinlv_listview);
		
		zhiBoAdapter = new FavoriteZhiBoAdapter(this, rateList);
		zhiBoAdapter.setFavoriteClick(new FavoriteZhiBoAdapter.FavoriteAlbumOnClick() {
			
			
			@Override
			public void onClickSelcetAlbum(int pos) {
				//选择当前直播
				if(rateList != null && rateList.size() > 0 && is_bulkmanager){
					// Selection changes only in bulk mode; the all-selected check below follows
					// the same scan as in the program list.
					if(rateList.get(pos).isSelect()){
						rateList.get(pos).setSelect(false);
					}else{
						rateList.get(pos).setSelect(true);
					}
					
					zhiBoAdapter.notifyDataSetChanged();
					
					//根据选中列表修改全选按钮显示
					is_select_all=true;
					for(int i=0;i<rateList.size();i++){
						if(!rateList.get(i).isSelect()){
							is_select_all=false;
						}
					}
					if(is_select_all){
						select_all_zhibo.setBackgroundResource(R.drawable.check_select);
					}else{
						select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
					}
				}
			}

			
			@Override
			public void onClickPlay(View view,int pos) {
				//播放当前直播
				if(!is_bulkmanager){
					playZhibo(pos);
				}
			}

			@Override
			public void onClickOpenAlbum(int pos) {
				//取消收藏
				if(!is_bulkmanager){
					// Marks the entry, refreshes it so it renders as cancelled, and after 500 ms
					// handler message 1002 sends the request. Each tap posts its own message, and
					// each resulting request sends the list built from all flags set at that
					// moment.
					rateList.get(pos).setIs_cancle(true);
					zhiBoAdapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(1002, 500);//发送取消收藏请求
				}
			}

			@Override
			public void onClickDrag() {
				// A drag starts only in multi-select mode with a non-empty list.
				if(zhiBoAdapter.isSelectMany() && rateList != null && rateList.size() > 0){
					zhiboList.itemTouch();
				}
			}
		});
		zhiboList.setAdapter(zhiBoAdapter);
		
		zhiboList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A row tap plays the channel only when the adapter is not in multi-select mode.
				if(!zhiBoAdapter.isSelectMany()){
					playZhibo(arg2);//播放
				}
			
			}
		});
		zhiboList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, 
					int arg2, long arg3) {
				if(zhiBoAdapter.isSelectMany() && rateList != null 
						&& rateList.size() > 0){
					zhiboList.itemTouch();//移动操作
				}
				return false;
			}
		});
		getProgram();//初始化显示节目收藏
		getCollectZhiBo();//获取收藏频率数据
	}
	

	/**在云端设备上播放*/
	
	private void playCloundZhibo(final String playUrl){
		
		// Looks up the device and plays on a worker thread. Unlike ZhiBoPlay, the result is not
		// reported back to the screen.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The device id comes from the "devid" preference; play is sent only when that
				// device is known and not offline.
				String deviceId=SharePreferenceDataUtil
						.getSharedStringData(FavoriteMainActivity.this, "devid");
				DeviceDisplay device=FrameService.getCurrentDevice(deviceId, false);
				if(device!=null && !device.isOffLine()){
					DeviceControlImpl.getInstance(deviceId).play(playUrl);
				}
			}
		}).start();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_favorite_back:
			// Back in bulk mode asks before discarding. The callback does not look at is_ok: it
			// restores the active tab's snapshot and resets the tag, so the next bulk tap opens a
			// fresh session.
			if(is_bulkmanager){
				DialogShow.dialogShow(this, "提示", "\n是否放弃当前操作？\n", new ICallBack() {
					
					@Override
					public boolean OnCallBackDispath(boolean is_ok, Object backObj) {
						restoreData();//返回大按钮恢复原来的数据
						is_bulkmanager = false;
						bulkmanage.setTag("0");
						return false;
					}
				});
			}else{
				finish();
			}
			break;
		case R.id.program:
			if(is_bulkmanager){
				DialogShow.dialogShow(this, "提示", "\n是否放弃当前操作？\n", new ICallBack() {
					
					@Override
					public boolean OnCallBackDispath(boolean is_ok, Object backObj) {
						restoreData();//返回大按钮恢复原来的数据
						is_bulkmanager = false;
						bulkmanage.setTag("0");
						return false;
					}
				});
			}else{
				//点击节目按钮时，代表点击节目收藏
				bulkmanage.setEnabled(false);
				// The count is reset to zero here; getProgram rewrites it only when programs are
				// loaded.
				clickProgramOrRate=true;
				Sum.setText("共0个节目");
				favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
				bulkmanage.setText("批量管理");
				zhiboList.setVisibility(View.GONE);
				// With no programs loaded, the program list view is not shown here; only the empty
				// label appears.
				if(programlist!=null && programlist.size()>0){
					noFavorite.setVisibility(View.GONE);
					programList.setVisibility(View.VISIBLE);
					getProgram();
				}else{
					noFavorite.setText("暂无收藏节目");
					noFavorite.setVisibility(View.VISIBLE);
				}
				ProgramImg.setVisibility(View.VISIBLE);
				Program.setTextColor(getResources().getColor(
						R.color.button_color));
				PinlvImg.setVisibility(View.GONE);
				Pinlv.setTextColor(getResources().getColor(
						R.color.background_textcolor));
			}
			
			break;
		case R.id.pinlv:
			if(is_bulkmanager){
				DialogShow.dialogShow(this, "提示", "\n是否放弃当前操作？\n", new ICallBack() {
					
					@Override
					public boolean OnCallBackDispath(boolean is_ok, Object backObj) {
						restoreData();//返回大按钮恢复原来的数据
						is_bulkmanager = false;
						bulkmanage.setTag("0");
						return false;
					}
				});
			}else{
				favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
				bulkmanage.setText("批量管理");
				bulkmanage.setEnabled(false);
				//点击频率按钮时，代表点击频率收藏
				clickProgramOrRate=false;
				programList.setVisibility(View.GONE);
				Sum.setText("共0个频率");
				// Mirrors the program branch: getPinlv runs only when frequencies exist, otherwise
				// only the empty label shows.
				if(rateList!=null && rateList.size()>0){
					noFavorite.setVisibility(View.GONE);
					zhiboList.setVisibility(View.VISIBLE);
					getPinlv();
				}else{
					noFavorite.setText("暂无收藏频率");
					noFavorite.setVisibility(View.VISIBLE);
				}
				ProgramImg.setVisibility(View.GONE);
				Program.setTextColor(getResources().getColor(
						R.color.background_textcolor));
				PinlvImg.setVisibility(View.VISIBLE);
				Pinlv.setTextColor(getResources().getColor(
						R.color.button_color));
			}
			
			break;
		case R.id.bulkmanage:
			if(clickProgramOrRate){
				handleProgramManager();
			}else{
				handleRateManager();
			}
			break;
		case R.id.no_favorite_lly:
			if(clickProgramOrRate){
				// Retries the load for the active tab. getProgram refetches only while
				// isReloadProg is set, and getCollectZhiBo only while isReloadRate is set.
				getProgram();
			}else{
				getCollectZhiBo();
			}
			break;
		case R.id.select_all_favorite_zhibo:
			if(clickProgramOrRate){
				handleSelectAllProgram();
			}else{
				handleSelectAllRate();
			}
			break;
		case R.id.cancel_favorite_song:
			if(clickProgramOrRate){
				handleCancleProgram();
			}else{
				handleCancleRate();
			}
			break;

		default:
			break;
		}

	}
	/**取消收藏频率产品*/
	private void handleCancleRate(){
		
		// Keeps only unselected entries, locally; the server hears of it when bulk mode ends.
		// Example: [A selected, B, C selected] becomes [B] and Sum shows "共1个频率".
		collectList.clear();
		if(rateList != null && rateList.size() > 0){
			for(int i=0;i<rateList.size();i++){
				if(!rateList.get(i).isSelect()){
					collectList.add(rateList.get(i));
				}
			}
			rateList.clear();
			rateList.addAll(collectList);
			zhiBoAdapter.notifyDataSetChanged();
			Sum.setText("共"+rateList.size()+"个频率");
			// The remaining entries are all unselected, so a checked select-all icon is switched
			// off; is_select_all itself keeps its value.
			if(is_select_all)
				select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
		}
	}
	/**取消收藏节目产品*/
	private void handleCancleProgram(){
		// Splits programlist into kept entries and removed entries. Removed ones are appended to
		// pcollectList, so several delete taps in one session accumulate.
		List<SingleSong> tempList=new ArrayList<SingleSong>();
		if(programlist != null && programlist.size() > 0){
			for(int i=0;i<programlist.size();i++){
				if(programlist.get(i).isSelect()){
					pcollectList.add(programlist.get(i));
				}else{
					tempList.add(programlist.get(i));
				}
			}
			programlist.clear();
			programlist.addAll(tempList);
			favorProgramAdapter.notifyDataSetChanged();
			Sum.setText("共"+programlist.size()+"个节目");
			if(is_select_all)
				select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
		}
	}
	/**全选或取消全选频率产品*/
	private void handleSelectAllRate(){
		// Toggles every frequency entry to the opposite of the current all-selected state and sets
		// the icon to match.
		if(is_select_all){
			for(int i=0;i<rateList.size();i++){
				rateList.get(i).setSelect(false);
			}
			zhiBoAdapter.notifyDataSetChanged();//改变列表数据
			is_select_all=false;
			select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
		}else{
			for(int i=0;i<rateList.size();i++){
				rateList.get(i).setSelect(true);
			}
			zhiBoAdapter.notifyDataSetChanged();//改变列表数据
			is_select_all=true;
			select_all_zhibo.setBackgroundResource(R.drawable.check_select);
		}
	}
	/**全选或取消全选节目产品*/
	private void handleSelectAllProgram(){
		// Same toggle for programs.
		if(is_select_all){
			for(int i=0;i<programlist.size();i++){
				programlist.get(i).setSelect(false);
			}
			favorProgramAdapter.notifyDataSetChanged();//改变列表数据
			is_select_all=false;
			select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
		}else{
			for(int i=0;i<programlist.size();i++){
				programlist.get(i).setSelect(true);
			}
			favorProgramAdapter.notifyDataSetChanged();//改变列表数据
			is_select_all=true;
			select_all_zhibo.setBackgroundResource(R.drawable.check_select);
		}
	}
	/**节目点击批量管理按钮事件*/
	private void handleProgramManager(){
		// The tag, not is_bulkmanager, decides whether this tap opens or closes a session.
		String bulkTag=bulkmanage.getTag().toString().trim();
		if(bulkTag.equals("0")){
			is_bulkmanager = true;
			bulkmanage.setTag("1");
			bulkmanage.setText("完成");
			favorite_del_zhibo_bottom_lly.setVisibility(View.VISIBLE);
			favorProgramAdapter.setSelectMany(true);
			favorProgramAdapter.notifyDataSetChanged();
			pbackUpList.clear();
			// The snapshot is taken before any edit so restoreData can undo deletions;
			// pcollectList is cleared so only this session's removals are sent.
			pbackUpList.addAll(programlist);//添加列表到备份列表
			pcollectList.clear();
			// The icon starts checked and is switched off at the first unselected program; an
			// empty list leaves it checked.
			select_all_zhibo.setBackgroundResource(R.drawable.check_select);
			for(int i=0;i<programlist.size();i++){
				if(!programlist.get(i).isSelect()){
					select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
					break;
				}
			}
		}else if(bulkTag.equals("1")){
			is_bulkmanager = false;
			bulkmanage.setTag("0");
			bulkmanage.setText("批量管理");
			// On closing, the bulk button stays enabled only if programs remain. The removed
			// programs are then sent with whether set to true.
			if(programlist.size()>0){
				bulkmanage.setEnabled(true);
			}else{
				bulkmanage.setEnabled(false);
			}
			favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
			favorProgramAdapter.setSelectMany(false);
			favorProgramAdapter.notifyDataSetChanged();
			//发送取消收藏请求
			sendMultipleFavoriteCancel(true);
		}
	}
	/**频率点击批量管理按钮事件*/
	private void handleRateManager(){
		
		String bulkTag=bulkmanage.getTag().toString().trim();
		if(bulkTag.equals("0")){
			is_bulkmanager = true;
			bulkmanage.setTag("1");
			bulkmanage.setText("完成");
			favorite_del_zhibo_bottom_lly.setVisibility(View.VISIBLE);
			zhiBoAdapter.setSelectMany(true);
			zhiBoAdapter.notifyDataSetChanged();
			backUpList.clear();
			// Snapshot for restoreData; unlike the program path, no removal list is reset, because
			// collectList is rebuilt on every delete.
			backUpList.addAll(rateList);//添加列表到备份列表
			select_all_zhibo.setBackgroundResource(R.drawable.check_select);
			for(int i=0;i<rateList.size();i++){
				if(!rateList.get(i).isSelect()){
					select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
					break;
				}
			}
		}else if(bulkTag.equals("1")){
			is_bulkmanager = false;
			bulkmanage.setTag("0");
			bulkmanage.setText("批量管理");
			// On closing, the button stays enabled only if frequencies remain.
			if(rateList.size()>0){
				bulkmanage.setEnabled(true);
			}else{
				bulkmanage.setEnabled(false);
			}
			favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
			zhiBoAdapter.setSelectMany(false);
			zhiBoAdapter.notifyDataSetChanged();
			// With whether true, the frequency request sends the whole remaining rateList, from
			// which deleted entries were already taken out.
			sendMultipleFavoriteCancel(true);
		}
		
	}

	/**
	 * 获取收藏直播
	 */
	public void getCollectZhiBo(){
		// A fresh callback object is built per call; the retry label reuses this same object.
		ZhiBoDataCallback dataCallBack=new ZhiBoDataCallback();
		dataCallBack.setListener(new ZhiBoDataCallback.ZhiBoListener() {
			
			@Override
			public void setCollectZhiBo(List<CollectZhiBoBean> listData) {
				// A null list is treated as a failed load, and noFavorite becomes a retry button
				// that repeats the fetch.
				if(listData==null){
					noFavorite.setVisibility(View.VISIBLE);
					noFavorite.setText("加载失败，请重试！");
					noFavorite.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dataCallBack.getCollect();
						}
					});
				}else{
					// rateList is refilled in place here without notifying the adapter; getPinlv
					// or handler message 1000 refreshes the view later.
					rateList.clear();
					rateList.addAll(listData);
				}
			}
		});
		// The first call fetches and clears the flag; later calls only redisplay the cached
		// rateList and its count.
		if(isReloadRate){
			dataCallBack.getCollect();
			isReloadRate=false;
		}else{
			programList.setVisibility(View.GONE);
			zhiboList.setVisibility(View.VISIBLE);
			noFavorite.setVisibility(View.GONE);
			zhiBoAdapter.notifyDataSetChanged();
			Sum.setText("共"+rateList.size()+"个频率");
		}
	}
	/**
	 * The Handler runs on the main thread. Message 1000 shows the frequency list or hides both
	 * lists when it is empty, 1002 sends the pending single cancellation, and 1003 re-enables the
	 * bulk button.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (rateList == null || rateList.size() <= 0) {
					zhiboList.setVisibility(View.GONE);
					programList.setVisibility(View.GONE);
					bulkmanage.setEnabled(false);
				}else {
					noFavorite.setVisibility(View.GONE);
					bulkmanage.setEnabled(true);
					programList.setVisibility(View.GONE);
					zhiboList.setVisibility(View.VISIBLE);
					zhiBoAdapter.notifyDataSetChanged();
				} 
			
				break;
			case 1002://取消收藏
				sendCancelRequst();
				break;
			// After enabling the button, 1003 falls through to default, which only breaks.
			case 1003:
				bulkmanage.setEnabled(true);
			default:
				break;
			}
			return true;
		}
	});
	/**恢复收藏数据*/
	private void restoreData(){
		
		// Restores only the active tab from its snapshot and leaves multi-select mode. The bulk
		// button is enabled even when the snapshot is empty.
		if(clickProgramOrRate){
			programlist.clear();
			programlist.addAll(pbackUpList);
			is_bulkmanager = false;
			favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
			favorProgramAdapter.setSelectMany(false);
			bulkmanage.setText("批量管理");
			bulkmanage.setEnabled(true);
			favorProgramAdapter.notifyDataSetChanged();
		}else{
			rateList.clear();
			rateList.addAll(backUpList);
			is_bulkmanager = false;
			favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
			zhiBoAdapter.setSelectMany(false);
			bulkmanage.setText("批量管理");
			bulkmanage.setEnabled(true);
			zhiBoAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 播放直播
	 * @param pos
	 */
	public void playZhibo(int pos) {
		// Finds the channel by comparing the saved broadcasting address with each album's play
		// URL; the first match plays.
		String curPlayUrl = rateList.get(pos).getBroadcastingAdderss();
		GetAlbumModeList getAlbumModeList = new GetAlbumModeList();
		List<AlbumMode> curAlbumModeList = getAlbumModeList.getAlbumModeList();
		// If the cached album list is non-empty but has no match, nothing plays and no message is
		// shown.
		if (curAlbumModeList.size() > 0) {
			for (int i = 0; i < curAlbumModeList.size(); i++) {
				if (curAlbumModeList.get(i).getPlayUrl().equals(curPlayUrl)) {
					playZhibo(curAlbumModeList.get(i));
					return;
				}
			}
		} else {
			// With an empty cache, a full load is started and the same URL match runs inside the
			// notify callback.
			getAlbumModeList.getAllData();
			getAlbumModeList
					.setAllAlbumModeNotify(new GetAlbumModeList.AlbumModeListNotify() {

						@Override
						public void notify(List<AlbumMode> albumModeList) {
							if (albumModeList.size() > 0) {
								for (int i = 0; i < albumModeList.size(); i++) {
									if (albumModeList.get(i).getPlayUrl()
											.equals(curPlayUrl)) {
										playZhibo(albumModeList.get(i));
										return;
									}
								}
							}
						}
					});
		}
	}

	/**
	 * 播放指定的直播频道
	 * 
	 * @param curAlbumMode
	 */
	public void playZhibo(AlbumMode curAlbumMode) {

		// If DeviceState.isDeviceState returns false, this returns without playing.
		if (!DeviceState.isDeviceState(this)) {
			return;
		}
		
		if(Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(this)
				.getCurDeviceId())){//本地播放
			ZhiBo zhibo = new ZhiBo();
			zhibo.setId(curAlbumMode.getId());
			zhibo.setFm(curAlbumMode.getAlbumName());
			zhibo.setLogoUrl(curAlbumMode.getLogo());
			zhibo.setPlayUrl(curAlbumMode.getPlayUrl());
			zhibo.setName(curAlbumMode.getAlbumName());
			Constants.curZhiBo = zhibo;
			Constants.curColumnId = "-1";
			Constants.curColumnName = curAlbumMode.getAlbumName();
			Constants.curProCode = curAlbumMode.getProviderId();// 提供商id
			Constants.curProName = curAlbumMode.getProviderName();// 提供商名称
			Constants.curPlayLogo = curAlbumMode.getLogo();
			Constants.curSongName = curAlbumMode.getAlbumName();
			Constants.luboType = curAlbumMode.getluboType();
			Constants.curPlayMode=50;
			LuboUtil luboytil = LuboUtil.getInstance(this);
			// luboType "1" routes playback through LuboUtil with luboPlayUrl and the lubo album
			// id. Any other value, null included, sets curSongUrl and starts the local player.
			if (curAlbumMode.getluboType() != null
					&& curAlbumMode.getluboType().equals("1")) {

				Constants.luboPlayUrl = curAlbumMode.getPlayUrl();
				luboytil.setAcAndChnnelId(curAlbumMode.getluboAlbumId());
			} else {
				Constants.curSongUrl = curAlbumMode.getPlayUrl();
				MyPlayer.getInstance(this).mPlay();
			}
		}else{
			// Any non-local device id plays on the cloud device through ZhiBoPlay, which shows a
			// dialog on failure.
			new ZhiBoPlay().execute(curAlbumMode.getPlayUrl());
		}
	}
	
	/**
	 * 节目收藏界面
	 */
	public void getProgram() {
		// The first call fetches programs for the logged-in user and clears the flag; later calls
		// redisplay the cached list and count.
		if(isReloadProg){
			getProgramlist(Constants.userMode.getId());
			isReloadProg=false;
		}else if(programlist !=null){
			bulkmanage.setEnabled(true);
			programList.setVisibility(View.VISIBLE);
			noFavorite.setVisibility(View.GONE);
			zhiboList.setVisibility(View.GONE);//隐藏直播列表
			favorProgramAdapter.notifyDataSetChanged();
			Sum.setText("共"+programlist.size()+"个节目");
		}
		// The program tab highlight is set on every call, whichever branch ran.
		ProgramImg.setVisibility(View.VISIBLE);
		Program.setTextColor(getResources().getColor(R.color.button_color));
		PinlvImg.setVisibility(View.GONE);
		Pinlv.setTextColor(getResources()
				.getColor(R.color.background_textcolor));
	}

	/**
	 * 频率界面
	 */
	public void getPinlv() {
		// Views and count update only when frequencies exist; the tab highlight below is set in
		// every case.
		if(rateList.size()>0){
			bulkmanage.setEnabled(true);
			zhiboList.setVisibility(View.VISIBLE);
			noFavorite.setVisibility(View.GONE);
			programList.setVisibility(View.GONE);
			zhiBoAdapter.notifyDataSetChanged();
			Sum.setText("共"+rateList.size()+"个频率");
		}
		ProgramImg.setVisibility(View.GONE);
		Program.setTextColor(getResources().getColor(
				R.color.background_textcolor));
		PinlvImg.setVisibility(View.VISIBLE);
		Pinlv.setTextColor(getResources()
				.getColor(R.color.button_color));
	}


	  /**
	 * 确定退出对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // Only the key-down event of BACK is handled here; other keys and actions go to the
	     // superclass.
	     if(event.getAction() == KeyEvent.ACTION_DOWN){
	        if (KeyEvent.KEYCODE_BACK == keyCode) {//按下的如果是BACK
	          if(!is_bulkmanager) {
	          finish();
	          } else {
	        	  DialogShow.dialogShow(this, "提示", "\n是否放弃当前操作？\n", new ICallBack() {
						
						@Override
						public boolean OnCallBackDispath(boolean is_ok, Object backObj) {
							restoreData();//返回大按钮恢复原来的数据
							is_bulkmanager = false;
							bulkmanage.setTag("0");
							return false;
						}
					});
	          }
	        
	          // BACK is consumed in both branches, so the screen closes only through finish or the
	          // dialog.
	          return true;
	   }else {
	     return super.onKeyDown(keyCode, event);
	           } 
	   }else {
	     return super.onKeyDown(keyCode, event);
	     } 
	}
	
	/**
	 * The position and duration arguments are not used; the call only opens the play page.
	 */
	public void startAnimation(View view,int startX,int startY,int endX,int endY,long duration){
		GoToPlayPageUtil.gotoPlayPage(this);
	}
	
	/**取消收藏网络请求*/
	public void sendMultipleFavoriteCancel(final boolean whether){
		// The program branch sends the removed programs in pcollectList. Its only reaction is a
		// failure toast when whether is false; both bulk handlers pass true.
		if(clickProgramOrRate){
			final SendFavoriteProgramList favoriteProgramList=new SendFavoriteProgramList();
			favoriteProgramList.setSendFavoriteProgramListListener(new SendFavoriteProgramList.SendFavoriteProgramListListener() {
				@Override
				public void setBackResult(boolean is_Ok) {
					if (!is_Ok) {//是否成功
						if(!whether){
							Toast.makeText(FavoriteMainActivity.this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			favoriteProgramList.sendFavoriteProgramList(pcollectList);
		}else{
			// The frequency branch sends the entries to keep, not the removed ones.
			final SendFavoriteZhiBoList favoriteZhiBoList=new SendFavoriteZhiBoList();
			favoriteZhiBoList.setSendFavoriteZhiBoListListener(new SendFavoriteZhiBoList.SendFavoriteZhiBoListListener() {
				@Override
				public void setBackResult(boolean is_Ok) {
					if(is_Ok){
						// After a successful save that left no frequencies, bulk mode is closed
						// and the empty label is shown.
						if(rateList.size() == 0){
							is_bulkmanager = false;
							favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
							zhiBoAdapter.setSelectMany(false);
							noFavorite.setVisibility(View.VISIBLE);//显示没有收藏图示
						}else{
							noFavorite.setVisibility(View.GONE);//隐藏没有收藏图示
						}
						
						// With whether true the adapter is just refreshed; with false the snapshot
						// is restored.
						if(whether){
							zhiBoAdapter.notifyDataSetChanged();//改变列表数据
						}else{
							restoreData();//返回大按钮恢复原来的数据
						}
						
					}else{
						// On failure, whether false shows a toast, while true restores the
						// snapshot, undoing the session's local deletions.
						if(!whether){
							Toast.makeText(FavoriteMainActivity.this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
						}else{
							restoreData();//返回大按钮恢复原来的数据
						}
					}
				}
			});
			
			// With whether true, rateList already lacks the deleted entries; with false, the
			// selected ones are filtered out here first.
			if(whether){
				favoriteZhiBoList.sendFavoriteZhiBoList(rateList);
			}else{
				collectList.clear();
				for(int i=0;i<rateList.size();i++){
					if(!rateList.get(i).isSelect()){
						collectList.add(rateList.get(i));
					}
				}
				favoriteZhiBoList.sendFavoriteZhiBoList(collectList);
			}
		}
	}
	/**单个直播取消收藏请求*/
	public void sendCancelRequst(){
		
		// Builds the keep list from entries without the is_cancle flag; rateList itself changes
		// only after the server confirms.
		collectList.clear();
		for(int i=0;i<rateList.size();i++){
			if(!rateList.get(i).isIs_cancle()){
				collectList.add(rateList.get(i));
			}
		}
		
		final SendFavoriteZhiBoList favoriteZhiBoList=new SendFavoriteZhiBoList();
		favoriteZhiBoList.setSendFavoriteZhiBoListListener(new SendFavoriteZhiBoList.SendFavoriteZhiBoListListener() {
			@Override
			public void setBackResult(boolean is_Ok) {
				if(is_Ok){
					// On success, rateList becomes the keep list. Example: [A, B flagged, C]
					// becomes [A, C].
					rateList.clear();
					rateList.addAll(collectList);
					if(rateList.size() == 0){
						is_bulkmanager = false;
						favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
						zhiBoAdapter.setSelectMany(false);
						// Here the bulk button's clickability is changed, not its enabled state.
						bulkmanage.setClickable(false);
						noFavorite.setVisibility(View.VISIBLE);//没有收藏直播图示
					}else{
						bulkmanage.setClickable(true);
						noFavorite.setVisibility(View.GONE);
					}
					
					zhiBoAdapter.notifyDataSetChanged();//改变列表数据
				}else{
					// On failure every flag is cleared, so all rows render as normal favourites
					// again.
					for (int i = 0; i < rateList.size(); i++) {
						rateList.get(i).setIs_cancle(false);
					}
					zhiBoAdapter.notifyDataSetChanged();//改变列表数据
					Toast.makeText(FavoriteMainActivity.this, "直播取消收藏失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		favoriteZhiBoList.sendFavoriteZhiBoList(collectList);
	}
	
	/**网络请求数据*/
	public void getProgramlist(String userId) {
		String url="";
		url = HttpClentLinkNet.getInstants().getCollectRecord();
		// The request is a POST carrying only userId, sent to the collect-record URL from
		// HttpClentLinkNet.
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				// A null or empty reply is ignored and the view stays as it was.
				if (t == null || !StringUtils.isNotEmpty(t.toString())) {
					return;
				}
				String jsStr = t.toString();
				try {
					JSONObject jsObj = new JSONObject(jsStr);
					// "con" holds the program array as a string, and an "rt" value of "1" means
					// success. Any other rt with a non-empty con leaves the view unchanged.
					String msgStr = jsObj.getString("con");
					if (StringUtils.isNotEmpty(msgStr)) {
						if (jsObj.getString("rt").equals("1")) {
							// Gson turns the array into SingleSong objects, which replace
							// programlist's contents in place.
							List<SingleSong> plist = new Gson().fromJson(msgStr,new TypeToken<List<SingleSong>>() {}.getType());
							programlist.clear();
							programlist.addAll(plist);
							favorProgramAdapter.notifyDataSetChanged();
							Sum.setText("共"+programlist.size()+"个节目");
							// An empty result shows the empty label, hides both lists and disables
							// the bulk button.
							if (programlist != null && programlist.size() > 0) {
								noFavorite.setVisibility(View.GONE);
								zhiboList.setVisibility(View.GONE);
								programList.setVisibility(View.VISIBLE);
								bulkmanage.setEnabled(true);
							} else {
								noFavorite.setText("暂无收藏节目");
								noFavorite.setVisibility(View.VISIBLE);
								zhiboList.setVisibility(View.GONE);
								programList.setVisibility(View.GONE);
								bulkmanage.setEnabled(false);
								Sum.setText("共0个节目");
							}
						}
					} else {
						noFavorite.setText("暂无收藏节目");
						noFavorite.setVisibility(View.VISIBLE);
						zhiboList.setVisibility(View.GONE);
						programList.setVisibility(View.GONE);
						bulkmanage.setEnabled(false);
						Sum.setText("共0个节目");
					}
				} catch (JSONException e) {
				} 
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure, noFavorite becomes a retry button that repeats the request with the
				// same userId.
				noFavorite.setVisibility(View.VISIBLE);
				noFavorite.setText("加载失败，请重试！");
				noFavorite.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 
						getProgramlist(userId);
					}
				});
			}
		});
	}
	/**
	 * 在云端设备上播放直播
	 */
	public class ZhiBoPlay extends AsyncTask<String, Void, Boolean>{
		/**
		 * Runs the device lookup and play call off the UI thread and returns whether the device
		 * accepted the URL.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			// suc stays false when the device is unknown or offline, so either case ends in the
			// failure dialog.
			boolean suc=false;
			String deviceId=SharePreferenceDataUtil
					.getSharedStringData(FavoriteMainActivity.this, "devid");
			DeviceDisplay device=FrameService.getCurrentDevice(deviceId, false);
			if(device!=null && !device.isOffLine()){
				suc=DeviceControlImpl.getInstance(deviceId).play(params[0]);
				
			}
			return suc;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread and shows a dialog only when playback was not started.
			if(!result){
				DialogShow.showMessage(FavoriteMainActivity.this, "播放失败");
			}
		}
		
	}
	
	
}
