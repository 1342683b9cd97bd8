/*
 * Lists the programs in the shared Constants.curSongList for the anchor of Constants.curSong, and
 * starts playback of the one tapped. A tap fills the global current-play fields, opens
 * RecordPlayerActivity, then plays either through the local MyPlayer or on the saved remote
 * device. A handler loop redraws the list every 3 seconds so the playing marker follows the
 * current song, and onDestroy stops that loop. The header title comes from an anchor-info request.
 */
package com.dravovel.hfyt.anchor;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AnchorRecordListActivity extends CActivity {
	AnchorRecordListAdapter adapter;
	ListView program_listview;
	TextView program_list_empty;
	TextView program_list_text;
	@Override
	protected void InitView() {
		
	}
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.program_list);
		program_list_empty = (TextView) findViewById(R.id.program_list_empty);
		program_list_text = (TextView) findViewById(R.id.program_list_text);
		findViewById(R.id.program_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		program_listview = (ListView) findViewById(R.id.program_listview);
        adapter = new AnchorRecordListAdapter(this);
        program_listview.setAdapter(adapter);
        program_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AnchorRecordListActivity.this,RecordPlayerActivity.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The position indexes Constants.curSongList directly, the same list
				// AnchorRecordListAdapter counts, so rows and songs line up.
				Constants.curSong  = Constants.curSongList.get(position);
				Constants.curColumnId = "-2";
				Constants.curColumnName = "";
				Constants.curProCode = "5010";
				Constants.curSongUrl = Constants.curSong.getRadioUrl();
				Constants.curSongName = Constants.curSong.getRecordName();
				Constants.luboType = "";
				Constants.curPlayLogo = Constants.curSong.getCoverUrl();
						
				// Every current-play global is assigned before the player screen is started and
				// before playback begins.
				Constants.curPlayMode = 51;
				startActivity(intent);
				// A current device id equal to LOCAL_PLAY_FLAG means local playback; any other id
				// sends the URL to the remote device.
				if(Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(
						AnchorRecordListActivity.this).getCurDeviceId())){
					MyPlayer.getInstance(AnchorRecordListActivity.this)
							.mPlay();
				}else{
					playCloundZhibo(Constants.curSongUrl);
				}
			}
        });
        getAnchorInfo();
        handler.post(runnable);
	}
	/**
	 * Runs on a new thread. It reads the saved "devid", looks up that device, and only plays when
	 * the device exists and is online. Otherwise nothing happens and no message is shown.
	 */
	private void playCloundZhibo(final String playUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String deviceId = SharePreferenceDataUtil.getSharedStringData(
						AnchorRecordListActivity.this, "devid");
				DeviceDisplay device = FrameService.getCurrentDevice(deviceId,
						false);
				if (device != null && !device.isOffLine()) {
					DeviceControlImpl
							.getInstance(deviceId)
							.play(playUrl);
				}
			}
		}).start();
	}
	private Handler handler = new Handler();
	/**
	 * Reposts itself every 3000 ms, so the adapter keeps redrawing and the highlighted row tracks
	 * Constants.curSong. The loop only stops through removeCallbacks in onDestroy.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			handler.postDelayed(this, 3000);
		}
	};

	/***** 重写退出动画 ******/
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.new_push_down_out);
	};

	@Override
	public void onDestroy() {
		// Removing the callback first stops the self-reposting runnable from calling
		// notifyDataSetChanged after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**获取主播信息**/
	private void getAnchorInfo(){
		String url = HttpClentLinkNet.getInstants().getAnchorInfo();
		AjaxParams params=new AjaxParams();
		params.put("anchorId", Constants.curSong.getAnchorId());
		String userId = "";
		if (Constants.userMode != null && Constants.isLogin) {
			userId = Constants.userMode.getId();
		}
		params.put("userId", userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if(StringUtils.isNotEmpty(str)){
					String js = t.toString();
					try {
						JSONObject cp = new JSONObject(js);
						JSONObject con = new JSONObject(cp.getString("con"));
						String anchorName = con.getString("anchorName");
						// For example, an anchorName of "Li" gives the header "Li的节目单".
						program_list_text.setText(anchorName+"的节目单");
					}catch (Exception e){
					}
					super.onSuccess(t);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
