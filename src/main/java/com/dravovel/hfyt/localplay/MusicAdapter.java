/*
 * Binds a list of SingleSong entries to music_item rows, each showing the song's name, a status
 * dot and a play button. In edit mode the dot shows each song's delete mark. Otherwise the adapter
 * rebuilds the song's play URL in the local server's form and lights the dot yellow when that URL
 * equals the one the current device reports as playing. A tap on a row's play button is passed by
 * position to the PlayClickInf set through setPlayClick.
 */
package com.dravovel.hfyt.localplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceInfoListener;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.util.NetWorkUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MusicAdapter extends BaseAdapter {
	/**
	 * When true, getView shows delete-selection dots instead of the now-playing dot.
	 */
	private boolean editFlag = false; // 编辑模式

	private List<SingleSong> list;
	private int selectId = -1;

	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	SoundBoxInfo soundbox;

	public MusicAdapter(Context context, List<SingleSong> List) {
		this.mContext = context;
		this.list = List;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			// A new row is inflated only when the list has no recycled view to hand back.
			convertView = mInflater.inflate(R.layout.music_item, null);
			holder.musicName = (TextView) convertView
					.findViewById(R.id.local_music_name); // 歌曲名
			holder.localDot = (ImageView) convertView
					.findViewById(R.id.local_dot_img); // 选中状态
			holder.localPlayBtn = (ImageView) convertView
					.findViewById(R.id.local_play_btn); // 播放
			// The holder is kept in the view's tag, so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			holder.musicName.setText(list.get(position).getSongName());
			// 判断是否为编辑模式
			if (isEditFlag()) {
				// In edit mode each song's isDelete flag picks the selected or unselected image.
				if (list.get(position).isDelete()) {
					holder.localDot
							.setBackgroundResource(R.drawable.local_selected);
				} else {
					holder.localDot
							.setBackgroundResource(R.drawable.local_no_select);
				}
			} else {
				// The saved device id selects which sound box's playback to compare against; with
				// no info for it, curUrl stays empty.
				String devid=SharePreferenceDataUtil.getSharedStringData(mContext, "devid");
				SoundBoxInfo soundbox=DeviceInfoListener.getCurrentPlayInfo(devid);
				String curUrl="";
				if(soundbox!=null){
					curUrl=soundbox.getCurrUrl();
				}
				String url=list.get(position).getPlayUrl();
				// Example: "/storage/emulated/0/Music/a b.mp3" becomes "/sdcard/Music/a b.mp3".
				if(url.contains("/storage/emulated/0/")){
					String temp= "/storage/emulated/0/";
					url="/sdcard/"+url.substring(url.indexOf(temp)+temp.length());
					
				}
				// Drops everything up to and including the first "/", so "/sdcard/Music/a b.mp3"
				// becomes "sdcard/Music/a b.mp3"; with no "/" at all, indexOf gives -1 and the
				// whole string is kept.
				String temp="/";
				url=NetWorkUtil.getLocalServerUrl(mContext)+url.substring(url.indexOf(temp)+temp.length());
				// Only the last path segment is encoded, so slashes between folders survive; "a
				// b.mp3" encodes to "a+b.mp3", and the "+" is then rewritten to "a%20b.mp3".
				String url01=url.substring(0,url.lastIndexOf("/")+1);
				String url02=url.substring(url.lastIndexOf("/")+1);
				try {
					url02=URLEncoder.encode(url02,"UTF-8");
					url02=url02.replaceAll("\\+", "%20");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url=url01+url02;
				// A row is marked only when the rebuilt URL matches the device's current URL
				// character for character.
				if(curUrl.equals(url)){
					holder.localDot
					.setBackgroundResource(R.drawable.yellow_dot);
				}else{
					
				holder.localDot
						.setBackgroundResource(R.drawable.local_no_select);
				}
			}
			// The button is made non-focusable so the ListView row still receives its own clicks.
			// A new listener on each bind makes a recycled view report its current position.
			holder.localPlayBtn.setFocusable(false);
			holder.localPlayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playClick.mClick(position);
				}
			});
		}
		return convertView;
	}

	private final class ViewHolder {
		public TextView musicName;
		public ImageView localDot, localPlayBtn;
	}

	/**
	 * onClick calls this without a check, so it must be set before any play button is tapped.
	 */
	private PlayClickInf playClick;

	public interface PlayClickInf {
		public void mClick(int position);
	}

	public PlayClickInf getPlayClick() {
		return playClick;
	}

	public void setPlayClick(PlayClickInf playClick) {
		this.playClick = playClick;
	}

	public boolean isEditFlag() {
		return editFlag;
	}

	public void setEditFlag(boolean editFlag) {
		this.editFlag = editFlag;
	}

}
