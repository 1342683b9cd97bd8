/*
 * Lists the known sound-box devices, with the current device first and the channels of the current
 * device as the adapter's header. A broadcast receiver rebuilds the list when the device service
 * announces a change. Choosing a device pauses whatever is playing and stores the new device id
 * under "devid". It then broadcasts the new device and state and returns result 201 before
 * closing. Other buttons open the connection help page or a shop web page.
 */
package com.dravovel.hfyt.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.about.HelpActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.PingDaoItem;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.pingdao.PingDaoParseDataUtil;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.TopView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class DeviceListActivity extends CActivity implements AdapterView.OnItemClickListener ,View.OnClickListener{

	private TopView topView;
	private LinearLayout deviceListLly;
	private LinearLayout deviceNoListLly,devPackUpLly;
	private TextView connectDeviceTxt;
	private DeviceListReceiver deviceReceiver;
	private RelativeLayout phoneLly;

	@Override
	protected void InitView() {
	}

	private DeviceAdapter adapter;
	private ListView listView;
	/**
	 * Shared by reference with DeviceAdapter, so it is edited in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
	private List<DeviceDisplay> tempdeviceList = new ArrayList<DeviceDisplay>();// 存放临时设备对象
	/**
	 * Filled by sendQueryPingDaoReq; the same instance backs the adapter's channel header.
	 */
	private List<PingDaoItem> songList = new ArrayList<PingDaoItem>();
	@Override
	protected void LoadFram() {
		setContentView(R.layout.device_center);

		tempdeviceList.clear();
		tempdeviceList.addAll(filterArrayList(FrameService.getDeviceList()));
		// filterArrayList leaves at most one entry with the local-play id, so removing one match
		// is enough here.
		for (int i = 0; i < tempdeviceList.size(); i++) {
			if(tempdeviceList.get(i).getDevice().getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
				tempdeviceList.remove(i);
			}
		}
		//当前设备Id
		deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		//查询节目
		if(!deviceId.isEmpty() && !deviceId.equals(Constants.LOCAL_PLAY_FLAG)){
			sendQueryPingDaoReq(deviceId);
		}
		deviceList.clear();
		//把当前使用过的设备放在第一条，其余按顺序依次存放数据
		for (int i = 0; i < tempdeviceList.size(); i++) {
			if(tempdeviceList.get(i).getDevice().getDeviceid().equals(deviceId)){
				deviceList.add(tempdeviceList.get(i));
			}
		}
		for (int j = 0; j < tempdeviceList.size(); j++) {
			if(!tempdeviceList.get(j).getDevice().getDeviceid().equals(deviceId)){
				deviceList.add(tempdeviceList.get(j));
			}
		}
		listView = (ListView) findViewById(R.id.device_list_view);
		deviceListLly = (LinearLayout) findViewById(R.id.dev_list_lly);
		deviceNoListLly = (LinearLayout) findViewById(R.id.dev_no_list_lly);
		phoneLly = (RelativeLayout) findViewById(R.id.phone_lly);
		connectDeviceTxt = (TextView) findViewById(R.id.connect_device_txt);

		
		phoneLly.setOnClickListener(this);
		connectDeviceTxt.setOnClickListener(this);
		findViewById(R.id.go_and_see_view).setOnClickListener(this);
		
		// Shows either the device list or the no-device panel depending on whether any remote
		// device remains.
		if (deviceList != null && deviceList.size() > 0) {
			deviceListLly.setVisibility(View.VISIBLE);
			deviceNoListLly.setVisibility(View.GONE);
		} else {
			deviceListLly.setVisibility(View.GONE);
			deviceNoListLly.setVisibility(View.VISIBLE);
		}
		adapter = new DeviceAdapter(this, deviceList ,songList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		topView = (TopView) findViewById(R.id.device_top_view);
		topView.setFlag(105);
		devPackUpLly =  (LinearLayout) findViewById(R.id.dev_pack_up);
		devPackUpLly.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.new_push_up_out);
			}
		});
		deviceReceiver = new DeviceListReceiver();
		// The receiver stays registered for the activity's lifetime and is removed in onDestroy.
		IntentFilter infoFilter = new IntentFilter("android.devicelist.info");
		registerReceiver(deviceReceiver, infoFilter);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		selectDecvie(pos);
	}
	/**
	 * 选择设备
	 */
	private void selectDecvie(int pos){
		
		// Pauses playback on the device that is current before the switch: the local player
		// directly, a remote device on a background thread.
		if(DeviceUtil.getInstance(DeviceListActivity.this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)){
			MyPlayer.getInstance(DeviceListActivity.this).mPause();
		}else{
			//发送远程设备暂停命令
			new Thread(new Runnable() {

				@Override
				public void run() {
					DeviceControlImpl.getInstance(DeviceUtil.getInstance(DeviceListActivity.this).getCurDeviceId()).pause();
				}
			}).start();
		}

		Intent intent3 = new Intent();
		// -1 means the phone row: the local-play entry is taken from the full service list,
		// because deviceList has had it removed.
		if (pos == -1) {//手机播放
			List<DeviceDisplay> list = new ArrayList<>();
			list.clear();
			list.addAll(FrameService.getDeviceList());
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getDevice().getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
					SharePreferenceDataUtil.setSharedStringData(this, "devid", list.get(i).getDevice().getDeviceid());
					sendDeviceDisplay(list.get(i));
					sendDeviceIntent("");
					// A remaining time of "0" goes out so listeners clear any countdown when
					// playback moves to the phone.
					SoundBoxInfo soundbox = new SoundBoxInfo();
					soundbox.setDeviceid(Constants.LOCAL_PLAY_FLAG);
					soundbox.setRemainingTime("0");
					sendCutDownIntent(soundbox);
					intent3.putExtra("devlist", false);
				}
			}
		} else {
			// Adapter position 1 is the channel header, so positions above it shift down one;
			// position 3 selects deviceList index 2.
			if (pos>1) {
				pos=pos-1;
			}
				SharePreferenceDataUtil.setSharedStringData(this, "devid", deviceList.get(pos).getDevice().getDeviceid());
				sendDeviceDisplay(deviceList.get(pos));
				sendDeviceIntent("");
				intent3.putExtra("devlist", true);
		}
		// Result code 201 with "devlist" tells the caller whether a remote device (true) or the
		// phone (false) was chosen.
		setResult(201, intent3);
		finish();
		overridePendingTransition(0, R.anim.new_push_up_out);

	}

	@Override
	protected void onDestroy() {

		unregisterReceiver(deviceReceiver);
		super.onDestroy();

	}

	/**
	 * 获取FrameService中的设备对象
	 */
	private class DeviceListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Snapshot of the old list so an unchanged broadcast causes no redraw.
			List<DeviceDisplay> temp = new ArrayList<DeviceDisplay>(deviceList);
			tempdeviceList.clear();
			tempdeviceList.addAll(filterArrayList(FrameService.getDeviceList()));
			for (int i = 0; i < tempdeviceList.size(); i++) {
				if(tempdeviceList.get(i).getDevice().getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
					tempdeviceList.remove(i);
				}
			}
			deviceList.clear();
			for (int i = 0; i < tempdeviceList.size(); i++) {
				// Uses the id read in LoadFram; a later change to "devid" does not alter the
				// ordering here.
				if(tempdeviceList.get(i).getDevice().getDeviceid().equals(deviceId)){
					deviceList.add(tempdeviceList.get(i));
				}
			}
			for (int j = 0; j < tempdeviceList.size(); j++) {
				if(!tempdeviceList.get(j).getDevice().getDeviceid().equals(deviceId)){
					deviceList.add(tempdeviceList.get(j));
				}
			}
			
			
			// List.equals compares element by element with DeviceDisplay.equals, so a reorder or a
			// changed device counts as a change.
			if(!deviceList.equals(temp)){
				adapter.notifyDataSetChanged();
				if (deviceList != null && deviceList.size() > 0) {
					deviceListLly.setVisibility(View.VISIBLE);
					deviceNoListLly.setVisibility(View.GONE);
				} else {
					deviceListLly.setVisibility(View.GONE);
					deviceNoListLly.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}

	/**
	 * Broadcasts the chosen device as a Serializable extra named "device".
	 */
	private void sendDeviceDisplay(DeviceDisplay device) {
		Intent infoIntent = new Intent("android.offlinemsg.info");
		Bundle bundle = new Bundle();
		bundle.putSerializable("device", device);
		infoIntent.putExtras(bundle);
		sendBroadcast(infoIntent);
	}

	/**
	 * Both callers pass an empty firmware URL, so only the state-change signal itself carries
	 * information.
	 */
	private void sendDeviceIntent(String url) {
		Intent infoIntent = new Intent("android.device.state");
		infoIntent.putExtra("firmwareUrl", url);
		sendBroadcast(infoIntent);
	}

	/**
	 * 删除ArrayList中重复的本地播放设备及设备Id为空的元素
	 */
	@SuppressWarnings("unchecked")
	private List<DeviceDisplay> filterArrayList(List<DeviceDisplay> templist) {
		// Works on the given list in place and returns that same list: drops entries with an empty
		// id and later duplicates of the local-play id, keeping the first.
		DeviceDisplay temp = null;

		// 外层循环，逐个选取元素
		for (int i = 0, len = templist.size(); i < len; i++) {
			temp = templist.get(i);
			if (!StringUtils.isNotEmpty(temp.getDevice().getDeviceid())) {
				templist.remove(i);
				// Steps back so the element shifted into slot i is checked next; for example,
				// removing index 0 makes i -1, and the loop increment brings it back to 0.
				i -= 1;
				len -= 1;
				continue;
			}
			// 内层循环，逐个比较
			for (int j = i + 1; j < len; j++) {
				if (StringUtils.isNotEmpty(templist.get(j).getDevice().getDeviceid())) {
					if (temp.getDevice().getDeviceid().equals(templist.get(j).getDevice().getDeviceid())) {
						// Only duplicates of the local-play id are removed; repeated remote ids
						// are kept.
						if (templist.get(j).getDevice().getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
							templist.remove(j);	
							j -= 1;
							len -= 1;
						}
					}
				}else {
					templist.remove(j);
					j -= 1;
					len -= 1;
				}
			}
		}
		return templist;
	}
	
	/**
	 * Current device id read from preferences in LoadFram; starts empty.
	 */
	private String deviceId="";

    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_lly:
			selectDecvie(-1);
			break;
		case R.id.connect_device_txt:
			Intent intent=new Intent(DeviceListActivity.this, HelpActivity.class);
			HttpClentLinkNet.getInstants();
			intent.putExtra("url", HttpClentLinkNet.ip + "/help/guide/");
			intent.putExtra("title", "连接云听宝");
			startActivity(intent);
			break;
			
		case R.id.go_and_see_view://去看看
			AppTracker.WEB_TYPE = AppTracker.WebType.WEB;
			Intent intent2=new Intent(DeviceListActivity.this, MusicHtmlActivity.class);	
			HttpClentLinkNet.getInstants();
			intent2.putExtra("htmlurl", HttpClentLinkNet.ip + "/shop/");
			intent2.putExtra("htmltitle", "Cloud Sound/云听宝 魔悦无线连接wifi音箱智能多功能互联网音响");
			intent2.putExtra("providerLogo", "-2");					
			intent2.putExtra("eventid", "");
			intent2.putExtra("imgurl", "");
			intent2.putExtra("linktype", "4");	
			intent2.putExtra("type", "2");
			startActivity(intent2);
			break;			

		default:
			break;
		}
	}
    /**
     * Broadcasts the remaining and total power-off times in whole numbers, using 0 for each
     * missing value.
     */
    private void sendCutDownIntent(SoundBoxInfo soundbox){
    	int curTime = 0;
    	if(StringUtils.isNotEmpty(soundbox.getRemainingTime())){
    		// Integer.valueOf throws NumberFormatException on a non-numeric time string.
    		curTime = Integer.valueOf(soundbox.getRemainingTime());
    	}
    	int totalTime = 0;
    	if(StringUtils.isNotEmpty(soundbox.getPowerOffTime())){
    		totalTime = Integer.valueOf(soundbox.getPowerOffTime());
    	}
		Intent infoIntent = new Intent("android.cutdowntime.info");
		infoIntent.putExtra("curTime", curTime);
		infoIntent.putExtra("totalTime", totalTime);
		infoIntent.putExtra("deviceId", soundbox.getDeviceid());
		sendBroadcast(infoIntent);
	}
    //查询轮播栏目
  	public void sendQueryPingDaoReq(String curDeviceId) {
  		// Fetches the channel list for the given device and replaces songList when the response
  		// arrives.
  		String url = HttpClentLinkNet.getInstants().getPingDaoPath(curDeviceId);
  		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

  			@Override
  			public void onLoading(long count, long current) {
  				super.onLoading(count, current);
  			}

  			@Override
  			public void onSuccess(Object t) {
  				String js = "";
  				// A null response is parsed as an empty string rather than the text "null".
  				if (t != null) {
  					js = String.valueOf(t);
  				}
  				JsonResult<PingDaoItem> qResult = PingDaoParseDataUtil.getPingDaoData(js, -1);
  				List<PingDaoItem> pingdao = qResult.getList();
  					// Cleared and refilled in place so the adapter's header keeps the same list
  					// instance.
  					songList.clear();
  					
  					for (int i = 0; i < pingdao.size(); i++) {
  						songList.add(pingdao.get(i));
					}

  				// Rebinding makes DeviceAdapter build a new header sized to the new channel count.
  				adapter.notifyDataSetChanged();
  			}

  			@Override
  			public void onFailure(Throwable t, int errorNo, String strMsg) {
  				super.onFailure(t, errorNo, strMsg);
  			}
  		});
  	}
}
