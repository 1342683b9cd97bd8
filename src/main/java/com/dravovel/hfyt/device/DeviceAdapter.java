/*
 * Shows the list of sound-box devices with an embedded list of channel items inserted as the
 * second row. Device rows get a model picture and a local, online, offline or telnet state. The
 * channel list is rebuilt in a fresh nested ListView on every bind. A Handler runnable refreshes
 * it once a second while that view is attached to the window. It marks which item matches the
 * current sound box URL. Tapping a channel fetches its album details, then starts playback on the
 * stored device through PlaycurPingDao in the background.
 */
package com.dravovel.hfyt.device;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.PingDaoItem;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private List<DeviceDisplay> wifiDevs;
    private Context context;
    private LayoutInflater layoutInflater;
    private int select = -1;
	/**
	 * Channel items shared with the caller; the header sizes itself from this list and the
	 * runnable copies it into tempList.
	 */
	private List<PingDaoItem> songList;
    
    /**
     * 下面是Holder
     */
    private final class ViewHolder {
    	public TextView devName;
    	public ImageView dev_state_icon;
    	public ImageView devTypeImg;
    }
    
    public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

    public DeviceAdapter(Context context, List<DeviceDisplay> wifiDevs, List<PingDaoItem> songList) {
		this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.wifiDevs = wifiDevs;
        this.songList = songList;
        // Pixels in one dp, truncated to int; for example a density of 3.0 gives 3, so a 48dp
        // header row becomes 144px.
        dp2px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        // One extra row beyond the devices: position 1 is the channel header, so devices fill
        // position 0 and positions 2 onward.
        return wifiDevs.size()+1;
    }

    @Override
    public Object getItem(int position) {
    	// Position 1 is the header and returns an empty string; other positions skip over it, so
    	// position 3 maps to wifiDevs index 2.
    	if (position==0) {
			return wifiDevs.get(position);
		}else if (position==1) {
			return "";
		}else {
			return wifiDevs.get(position-1);
		}
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
    	return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// Type 0 is the header; getViewTypeCount returns 2 so recycled device rows are never
    	// handed to the header slot.
    	return position==1?0:1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	int itemType = getItemViewType(position);
    	if (itemType==0) {
			return getHeaderView(position,convertView,parent);
		}else {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.device_item, null);
				viewHolder.devName = (TextView) convertView.findViewById(R.id.device_name_tv);
				viewHolder.dev_state_icon = (ImageView) convertView.findViewById(R.id.device_state_icon);
				viewHolder.devTypeImg = (ImageView) convertView.findViewById(R.id.device_img_flag);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			//处理每一项的数据
			DeviceDisplay item=null;
			
			// Same mapping as getItem: position 0 is the first device and later positions subtract
			// one for the header.
			if (position==0) {
				item=wifiDevs.get(position);
			}else {
				item=wifiDevs.get(position-1);
			}

			//获取设备型号
			String model=item.getDevice().getModel();
			
			// A null or empty model leaves the type image as it was; unknown non-empty models fall
			// back to the default picture.
			if(model != null && !"".equals(model)){

			    if(model.equals("YT-2B")){
			    	viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_2b_img);
			    }else if(model.equals("YT-3C")){
			    	viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_3c_img);
			    }else if(model.equals("YT-3B")){
			    	viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_3b_img);
				}else{
			    	viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_default_img);
			    }

			}

			// The telnet flag is stored per device in shared preferences under the device id
			// followed by "telnet".
			boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context, item.getDevice().getDeviceid()+"telnet");

			// Ids ending in the local-play flag always show as online with the bare name, whatever
			// their offline state.
			if (item.getDevice().getDeviceid().endsWith(Constants.LOCAL_PLAY_FLAG)) {
				viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_online_img);
				viewHolder.devName.setText(item.getDevice().getDeviceName());
			}else if(item.isOffLine()) {
				if (isTelnet) {
					viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_telnet_img);
					viewHolder.devName.setText(item.getDevice().getDeviceName()+context.getResources().getString(R.string.telnet_txt));
				}else {
					viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_offline_img);
					viewHolder.devName.setText(item.getDevice().getDeviceName()+context.getResources().getString(R.string.offline_txt));
				}
			}else {
				viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_online_img);
				viewHolder.devName.setText(item.getDevice().getDeviceName()+context.getResources().getString(R.string.online_txt));
			}
			return convertView;
		}
    }

	int dp2px;
	/**
	 * The most recently built header; the attach listener compares against it so only the current
	 * header starts or stops the refresh.
	 */
	private View headerView;
	/**
	 * Builds a new nested list on every call, so each notifyDataSetChanged on this adapter
	 * recomputes the header height from songList.
	 */
	private View getHeaderView(int position, View convertView, ViewGroup parent) {
		InsideListView modeList = new InsideListView(context);
		// 48dp per row, capped at eight rows: 10 items give 384dp, 3 items give 144dp, and an
		// empty list gives zero height.
		if (songList.size() > 8) {			
        	modeList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp2px*48*8));
		} else if(songList.size() > 0){
			modeList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp2px*48*songList.size()));
		} else {
        	modeList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));			
		}
		// The nested adapter shows tempList, not songList; tempList is filled only by the refresh
		// runnable.
		modeAdapter = new DingyueListAdapter(context, tempList);
		modeList.setAdapter(modeAdapter);
		modeList.setDrawSelectorOnTop(true);
		modeList.setSelector(R.drawable.list_selector);
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				boolean isstate = DeviceState.isDeviceState(context);
				if (isstate) {
					// The clicked position indexes songList directly; this relies on tempList
					// being built in the same order.
					PingDaoItem pdpress = songList.get(position);
					getPingDaoXQ(pdpress);
				}
				
			}
		});
		headerView = modeList;
		// Restarts the refresh when the header is attached to a window and stops it when detached,
		// so no updates run while it is off screen.
		modeList.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
				if (v == headerView) {
					mHandler.removeCallbacks(runnable);
					mHandler.post(runnable);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (v == headerView) {
					mHandler.removeCallbacks(runnable);
				}
			}
		});
		// Removing pending callbacks before posting keeps a single one-second refresh chain
		// running.
		mHandler.removeCallbacks(runnable);
		mHandler.post(runnable);
		return modeList;
	}

	/**
	 * Requests the first page of album details for the channel, then plays its saved song index
	 * and position once the request succeeds.
	 */
	public void getPingDaoXQ(final PingDaoItem pdpress) {
		
		RequestParam rp = new RequestParam();
		rp.setPid(pdpress.getColumnId());
		rp.setProviderCode(pdpress.getProviderCode());
		rp.setPageIndex("0");
		rp.setDevId(pdpress.getDeviceId()); 

		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails( new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if (isSuccess) {					
					// parseInt throws NumberFormatException if the song index or play time is not
					// a plain integer.
					int index = Integer.parseInt(pdpress.getSongIndex());
					int playT = Integer.parseInt(pdpress.getPlayTime());
					// Stored in a field because PlaycurPingDao reads the channel id from there
					// instead of from its parameters.
					pyChannelId = pdpress.getPdId();
					new PlaycurPingDao().execute(index,playT);
				} else {
					Toast.makeText(context, "播放节目失败", 0).show();
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}
	
	private String pyChannelId;
	/**
	 * Takes the song index and play time as params[0] and params[1] and reports whether the device
	 * accepted the play command.
	 */
	public class PlaycurPingDao extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;	
			// Plays on the device id saved under "devid", not on the device id carried by the
			// channel item.
			String deviceId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
			if(StringUtils.isNotEmpty(deviceId)){
					suc = DeviceControlImpl.getInstance(deviceId).playDingyueSpecial(pyChannelId,params[0], params[1]);
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	DingyueListAdapter modeAdapter;
	List<songListItem> tempList = new ArrayList<songListItem>();
	/**
	 * Created on the thread that builds the adapter, so the runnable runs on that thread's Looper.
	 */
	Handler mHandler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Rebuilds the whole list each tick from songList, marking the current item and the
			// shared playing state.
			tempList.clear();
			int curIndex = getCurrentSongIndex();
        	for (int i = 0; i < songList.size(); i++) {
        		songListItem curItem = new songListItem();
        		curItem.curPindao = songList.get(i);
        		curItem.bCurrent = (i==curIndex);
        		// The playing flag comes from the one current sound box, so every row gets the
        		// same value.
        		curItem.bPlaying = (Constants.curSoundBox.getState().equals("PLAYING"));
        		tempList.add(curItem);
			}
        	modeAdapter.notifyDataSetChanged();
        	// Reschedules itself every 1000 ms; the chain stops only through removeCallbacks in
        	// the detach listener or getHeaderView.
        	mHandler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * Returns -1 unless the first device is the one stored as current; otherwise returns the index
	 * of the first item whose play URL equals the sound box's current URL, or -1 if none matches.
	 */
	public int getCurrentSongIndex() {
		int curIndex = -1;
    	String curDeviceId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
		if (wifiDevs.get(0).getDevice().getDeviceid().equals(curDeviceId)) {
			for(int i=0; i < songList.size(); i++){
				if(songList.get(i).getPlayUrl().equals(Constants.curSoundBox.getCurrUrl())){
					curIndex = i;
					break;
				}
			}
		}
		return curIndex;
	}

	/**
	 * One row of the nested list: the channel item plus whether it is the current one and whether
	 * the sound box is playing.
	 */
	public class songListItem {
		public PingDaoItem curPindao;
		public boolean bCurrent;
		public boolean bPlaying;
	}
}
