/*
 * Shows the R&B section as a pull-to-refresh list of hot and new songs, using two lists shared
 * with PopFragmentAdapter. On creation it shows the last server responses cached in shared
 * preferences, or fetches both lists if no cached new list exists. onResume, pull-to-refresh and a
 * delayed handler message fetch again. Each successful response is cached, parsed with
 * RecordListDataParseUtil and trimmed (hot to the server's des count, new to six) into the shared
 * lists before the adapter is notified. Tapping a song sets the global playback fields in
 * Constants, opens RecordPlayerActivity and starts playback either locally or on a remote device.
 */
package com.dravovel.hfyt.choiceness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import hfyt.hzlh.com.ptrlib.PtrClassicFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrDefaultHandler;
import hfyt.hzlh.com.ptrlib.PtrFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrHandler;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class RbFragment extends CFragment {

	// Message that triggers a refresh shortly after cached data was shown
	private static final int GET_BG_IMAGE = 1349;

	private ListView pop_fragment_list;
	private MainActivity activity;
	PopFragmentAdapter popFragmentAdapter;
	PtrClassicFrameLayout pop_fragment_ptr_frame;
	private View view;

	@Override
	public void onAttach(Activity activity) {
		// The cast means this fragment can only be attached to MainActivity. showDescribe calls a
		// MainActivity method through this field.
		this.activity = (MainActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Created once with the fragment and handed to the adapter by reference. Every update clears
	 * and refills these same instances rather than replacing them.
	 */
	ArrayList<SingleSong> hotRecords = new ArrayList<>(),newRecords = new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params from XML are not applied.
		view = inflater.inflate(R.layout.pop_fragment, null);
		pop_fragment_list = (ListView) view.findViewById(R.id.pop_fragment_list);
		popFragmentAdapter = new PopFragmentAdapter(activity,hotRecords,newRecords,"R&B");
		pop_fragment_list.setAdapter(popFragmentAdapter);
		pop_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The two header rows are not songs, so taps on them start nothing here.
				if(position == 0 || position == hotRecords.size() + 1) return;
				Intent intent = new Intent(activity, RecordPlayerActivity.class);
				if(position <= hotRecords.size()) {
					// Uses the same position mapping as PopFragmentAdapter: hot rows start at 1,
					// and new rows start two past the last hot row.
					Constants.curSong = hotRecords.get(position - 1);
				}else{
					int curPos = position - hotRecords.size()-2;
					Constants.curSong = newRecords.get(curPos);
				}
				// Global playback state in Constants is overwritten for the tapped song. The
				// column, code, mode and lubo values are fixed for this screen.
				Constants.curColumnId = "-2";
				Constants.curColumnName = "";
				Constants.curProCode = "5010";
				Constants.curSongUrl = Constants.curSong.getRadioUrl();
				Constants.curSongName = Constants.curSong.getRecordName();
				Constants.luboType = "";
				Constants.curPlayLogo = Constants.curSong.getCoverUrl();
				Constants.curPlayMode = 51;
				activity.startActivity(intent);
				// The local player is used only when the current device id equals
				// Constants.LOCAL_PLAY_FLAG. Otherwise the URL goes to the remote device.
				if(Constants.LOCAL_PLAY_FLAG.equals( DeviceUtil.getInstance(activity).getCurDeviceId())){
					MyPlayer.getInstance(activity).mPlay();
				}else{
					playCloundZhibo(Constants.curSongUrl);
				}
			}
		});
		pop_fragment_ptr_frame = (PtrClassicFrameLayout) view.findViewById(R.id.pop_fragment_ptr_frame);
		pop_fragment_ptr_frame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The two requests run independently. The header closes on the first non-empty
				// success or on a hot-list failure, because a new-list failure does not close it.
				gethotRecordlist();
				getnewRecordlist();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is allowed only when the library reports that pop_fragment_list can be
				// pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, pop_fragment_list, header);
			}
		});
		pop_fragment_ptr_frame.setResistance(1.7f);
		pop_fragment_ptr_frame.setRatioOfHeaderHeightToRefresh(1.5f);
		pop_fragment_ptr_frame.setDurationToClose(200);
		pop_fragment_ptr_frame.setDurationToCloseHeader(1000);
		// Refresh starts when the pull is released, not while the user is still pulling.
		pop_fragment_ptr_frame.setPullToRefresh(false);
		pop_fragment_ptr_frame.setKeepHeaderWhenRefresh(true);
		String hotRecord_data = SharePreferenceDataUtil.getSharedStringData(activity, "hotRecord_rb");
		String newRecord_data = SharePreferenceDataUtil.getSharedStringData(activity, "newRecord_rb");

		// Only the cached new list decides. If it is empty, both lists are fetched and nothing
		// cached is shown, even if a hot list was cached.
		if(newRecord_data.isEmpty()){
			gethotRecordlist();
			getnewRecordlist();
		}else{
			// The cached hot response is shown untrimmed, because the des limit is applied only
			// when a hot response arrives. An empty or invalid string parses to an empty list.
			ArrayList<SingleSong> hotList = new RecordListDataParseUtil().parseNewsListData(hotRecord_data);
			hotRecords.addAll(hotList);
			ArrayList<SingleSong> allList = new RecordListDataParseUtil().parseNewsListData(newRecord_data);
			newRecords.addAll(allList);
			popFragmentAdapter.notifyDataSetChanged();
			showDescribe();
			// After one second the handler opens the refresh header and fetches both lists,
			// replacing the cached rows.
			handler.sendEmptyMessageDelayed(GET_BG_IMAGE,1000);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the one right after onCreateView. When a cache exists,
		// the lists are requested both here and by the delayed message.
		gethotRecordlist();
		getnewRecordlist();
	}

	/**
	 * Looks up the device saved under devid on a new thread. The URL is sent only if that device
	 * is found and online; otherwise nothing plays remotely.
	 */
	private void playCloundZhibo(final String playUrl) {
		new Thread(new Runnable() {
			public void run() {
				String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
				DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);

				if (device != null && !device.isOffLine()) {
					DeviceControlImpl.getInstance(deviceId).play(playUrl);
				}
			}
		}).start();
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case GET_BG_IMAGE:
					pop_fragment_ptr_frame.autoRefresh();
					gethotRecordlist();
					getnewRecordlist();
					break;
			}
			return true;
		}
	});
	public void gethotRecordlist(){
		String url = HttpClentLinkNet.getInstants().gethotRecordlist();

		AjaxParams params = new AjaxParams();
		// The musictype value comes from CommonTools, which maps the R&B label.
		params.put("musictype", CommonTools.getmusicTypeValue("R&B"));
		// When no user is logged in, userId is sent as an empty string.
		String userId="";
		if (Constants.isLogin && Constants.userMode != null) {
			userId=Constants.userMode.getId();
		}
		params.put("userId",userId);
		params.put("fId", "0");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if(StringUtils.isNotEmpty(str)){
							// The raw response is cached before parsing, so the next onCreateView
							// shows it even if it holds no songs.
							SharePreferenceDataUtil.setSharedStringData(activity, "hotRecord_rb", str);
							ArrayList<SingleSong> result = new RecordListDataParseUtil().parseNewsListData(str);
							int showNum = 0;
							try{
								JSONObject jsObj = new JSONObject(str);
								// des sets how many hot songs to show. If it is missing or not a
								// number, showNum stays 0 and the hot section empties.
								showNum = Integer.parseInt(jsObj.getString("des"));
							}catch (Exception e){}
							// Clamps to the number of songs parsed: des 10 with 4 songs shows 4.
							if(showNum > result.size()) {
								showNum = result.size();
							}
							hotRecords.clear();
							for(int i = 0 ;i<showNum;i++){
								if(result.size() > 0){
									hotRecords.add(result.get(i));
								}
							}
							popFragmentAdapter.notifyDataSetChanged();
							pop_fragment_ptr_frame.refreshComplete();
							// showDescribe runs only after a non-empty hot-list success or after
							// cached data is shown.
							showDescribe();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Closes the header on failure so it does not stay open.
						pop_fragment_ptr_frame.refreshComplete();
					}
				});

	}
	public void getnewRecordlist(){
		String url = HttpClentLinkNet.getInstants().getRecordList();
		AjaxParams params = new AjaxParams();
		params.put("anchorId", "-1");
		String userId="";
		if (Constants.isLogin && Constants.userMode != null) {
			userId=Constants.userMode.getId();
		}
		params.put("userId",userId);
		params.put("musictype", CommonTools.getmusicTypeValue("R&B"));
		params.put("status", "1");
		params.put("fId", "0");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if(StringUtils.isNotEmpty(str)){
							SharePreferenceDataUtil.setSharedStringData(activity, "newRecord_rb", str);
							ArrayList<SingleSong> result = new RecordListDataParseUtil().parseNewsListData(str);
							// At most six new songs are shown. For example, 10 parsed songs give
							// 6, and 4 parsed songs give 4.
							int maxShow = 6 ;
							if(result.size()< 6){
								maxShow = result.size();
							}
							newRecords.clear();
							for(int i = 0 ;i<maxShow;i++){
								if(result.size() > 0){
									newRecords.add(result.get(i));
								}
							}
							popFragmentAdapter.notifyDataSetChanged();
							pop_fragment_ptr_frame.refreshComplete();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// No refreshComplete here, so closing the header depends on the hot-list
						// request.
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Shows MainActivity's description only once. The flag is saved in shared preferences before
	 * showing, so later calls do nothing.
	 */
	public void showDescribe(){
		boolean bShownDescribe = SharePreferenceDataUtil.getSharedBooleanData(activity, "bShownDescribe");
		if(!bShownDescribe){
			SharePreferenceDataUtil.setSharedBooleanData(activity, "bShownDescribe",true);
			activity.showDescribe();
		}
	}
}
