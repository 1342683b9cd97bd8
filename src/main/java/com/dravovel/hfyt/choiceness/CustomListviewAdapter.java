/*
 * Renders the albums as a list with one extra trailing row, and starts playback when an album
 * picture is tapped. Each album row gets a holder whose check mark is reset on every bind from the
 * list set by setselfModeList. A picture tap goes through a mobile-data check before
 * playAlbumOrSong. Live albums of type "4" play on the local player through shared Constants
 * fields, or on the stored remote device from a background thread. playAlbum records the last
 * album started and is read by the fragment.
 */
package com.dravovel.hfyt.choiceness;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.LuboUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomListviewAdapter extends BaseAdapter {
	MainActivity mainActivitty;
	private LayoutInflater mInflater;
	private List<AlbumMode> albumModeList = new ArrayList<AlbumMode>();
	private List<AlbumMode>	selfModeList;
	private ImageLoader mImageLoader;
	/**
	 * Starts as an empty AlbumMode and is replaced on each new play; a tap on the album already
	 * recorded here does nothing.
	 */
	public AlbumMode playAlbum = new AlbumMode();

	public CustomListviewAdapter(MainActivity mainActivitty) {
		this.mainActivitty = mainActivitty;
		mInflater = LayoutInflater.from(mainActivitty);
		mImageLoader = ImageLoader.getInstance(mainActivitty);
	}

	public int getCount() {
		// Adds one for the trailing row, so three albums give four rows; with no albums there is
		// no trailing row either.
		if (albumModeList.size() != 0) {
			return albumModeList.size() + 1;
		}
		return 0;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2; 
	}

	/**
	 * Type 0 is an album row and type 1 the trailing row at index albumModeList.size(), which
	 * keeps recycled views of one type from being reused for the other.
	 */
	public int getItemViewType(int position) {
		return position < albumModeList.size() ? 0 : 1;
	}

	@Override
	public Object getItem(int index) {
		if (index < albumModeList.size()) {
			return (Object) (albumModeList.get(index));
		}
		// The trailing row has no album, so a placeholder string is returned instead.
		return (Object) "RelativeLayout";
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View view = null;
		if (getItemViewType(position) == 1) {
			// The trailing row is inflated fresh each time and gets no tag, which the fragment
			// uses to recognise it.
			view = mInflater.inflate(R.layout.customlastitem, parent, false);
		} else {

			if (convertView == null){
				view = mInflater.inflate(R.layout.customlistview_item, parent, false);
			}else
				view = convertView;

			CustomListviewHolder holder = (CustomListviewHolder)view.getTag();
			// A holder is attached only once per view; the view lookups below still run on every
			// bind.
			if(holder == null){
				holder=new CustomListviewHolder();
				view.setTag(holder);
			}

			holder.playlistpic = (ImageView)view.findViewById(R.id.playlistpic);

			if(!StringUtils.isEmpty(albumModeList.get(position).getLogo())){
				mImageLoader.addTask(albumModeList.get(position).getLogo(), holder.playlistpic);
			}

			holder.playlistpic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Captures the bound position, so the tap plays whatever album sits at that
					// position in the list when it happens.
					playAlbumOrSongwithTips(albumModeList.get(position));
				}
			});
			
			holder.backgroundpic = (ImageView)view.findViewById(R.id.backgroundpic);
			holder.playlisttxt = (TextView)view.findViewById(R.id.playlisttxt);
			holder.playlisttxt.setText(albumModeList.get(position).getAlbumName());
			holder.chooselist  = (ImageView)view.findViewById(R.id.chooselist);
			// The check mark is recomputed from the saved custom list on each bind, so a toggle
			// made in the fragment is lost when the row is rebound.
			if(idInCustom(albumModeList.get(position).getId())){
				holder.chooselist.setImageResource(R.drawable.choosed);
				holder.bChoosed = true;
			}else{
				holder.chooselist.setImageResource(R.drawable.quan);
				holder.bChoosed = false;
			}			
		}
		return view;
	}

	public void setAllitem(List<AlbumMode> list) {
		this.albumModeList = list;
	}

	public void setselfModeList(List<AlbumMode> list){
		this.selfModeList = list;
	}

	/**
	 * Needs selfModeList to be set before the first bind; an empty id never matches.
	 */
	private boolean idInCustom(String Id){
		for(AlbumMode temp:selfModeList){
			if(!Id.isEmpty() && Id.equals(temp.getId()) ){
				return true;
			}
		}
		return false;
	}
	
	private void playAlbumOrSongwithTips(final AlbumMode curplayAlbum){		
		LuboUtil luboytil = LuboUtil.getInstance(mainActivitty);
		// When the check returns true, playback starts at once; otherwise it starts only if the
		// registered callback later reports true.
		if(luboytil.PlayWithTips(curplayAlbum.getPlayUrl())){
			playAlbumOrSong(curplayAlbum);
		}else{
			luboytil.setgetUseMobileDataOrNot(new LuboUtil.getUseMobileDataOrNot(){
				@Override
				public void setusemobiledataornot(Boolean bUse) {
					if(bUse){
						playAlbumOrSong(curplayAlbum);
					}
				}
			});
		}
	}
	
	private void playAlbumOrSong(final AlbumMode curplayAlbum){
		if (!curplayAlbum.equals(playAlbum)) {
			// playAlbum is updated before the type check, so albums of other types are recorded
			// but start nothing.
			playAlbum = curplayAlbum;

			mainActivitty.setCurPlayUrl(playAlbum.getPlayUrl());
			// The local player with a type "4" album fills the shared now-playing fields that
			// other screens read, then starts playback.
			if(Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(mainActivitty).getCurDeviceId())  
								&& "4".equals(playAlbum.getType())){
				
					ZhiBo zhibo = new ZhiBo();
				zhibo.setId(playAlbum.getId());
				zhibo.setFm(playAlbum.getAlbumName());
				zhibo.setLogoUrl(playAlbum.getLogo());
				zhibo.setPlayUrl(playAlbum.getPlayUrl());
				zhibo.setName(playAlbum.getAlbumName());
				Constants.curZhiBo = zhibo;

				// 修改当前播放专辑名称和所属栏目信息和logo			
				Constants.curColumnId = "-1";
				Constants.curColumnName = playAlbum.getAlbumName();
				
				Constants.curProCode = playAlbum.getProviderId();
				Constants.curProName = playAlbum.getProviderName();
				Constants.curPlayLogo = playAlbum.getLogo();
				
				Constants.curSongUrl = playAlbum.getPlayUrl();
				Constants.curSongName = playAlbum.getAlbumName();
				
				LuboUtil luboytil = LuboUtil.getInstance(mainActivitty);
			    // A lubo type of "1" hands the album id to LuboUtil; any other value plays the URL
			    // as a live stream.
			    if(playAlbum.getluboType()!=null && playAlbum.getluboType().equals("1")){
			    	Constants.luboType = playAlbum.getluboType();
			    	Constants.luboPlayUrl = playAlbum.getPlayUrl();
			    	luboytil.setAcAndChnnelId(playAlbum.getluboAlbumId());
			    }else{
			    	Constants.curSongUrl = playAlbum.getPlayUrl();
			    	MyPlayer.getInstance(mainActivitty).mPlay(50, PlayRuntimeVariable.CurrentPlayType.LIVE,"");
			    }
			    
			}else if("4".equals(playAlbum.getType())){				
				playCloundZhibo(playAlbum.getPlayUrl());	
			}
		}
	}
	
	/**
	 * Runs on a new thread because the device call blocks, and reads the device id stored under
	 * "devid". An offline or unknown device counts as a failure.
	 */
	private void playCloundZhibo(final String playUrl){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean suc = false;
				String deviceId = SharePreferenceDataUtil.getSharedStringData(mainActivitty, "devid");
				DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
				if(device != null && !device.isOffLine()){
					suc = DeviceControlImpl.getInstance(deviceId).play(playUrl);
				}else{
					Log.i("luo111", "没有播放...");
				}
				
				if(!suc){
					// Toast 只能在主线程显示
					mainActivitty.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mainActivitty, "播放失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();	
	}

	static class CustomListviewHolder {
		ImageView playlistpic;
		ImageView backgroundpic;
		ImageView chooselist;
		TextView playlisttxt;
		/**
		 * Boxed flag, set on every album bind before the fragment reads it.
		 */
		Boolean bChoosed;
	}

}
