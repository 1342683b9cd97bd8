/*
 * Lists the audio tracks that MediaStore knows about, sorted, and sends a chosen track to a
 * playback device. onResume uses the "firstlocal" preference to decide whether to rescan or just
 * show the list it holds. The refresh and scan buttons clear the list, ask the media scanner to
 * rescan storage and query again. A click stores the track and device id in fields. A PlayList
 * task then builds a one-song JSON playlist with genJsonStr and calls
 * DeviceControlImpl.playSpecial off the UI thread. On success it posts a delayed list refresh
 * through mhandler.
 */
package com.dravovel.hfyt.localplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.localhttpserver.WebService;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.NetWorkUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.SortListUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.MyLoadingDialog;
import com.dravovel.hfyt.view.pull.XListView1;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地音乐页面
 */
public class LocalPlayFragment extends CFragment implements View.OnClickListener, XListView1.IXListViewListener,
		XListView1.ListViewHandleEvent{
    private RelativeLayout localListRly; //本地音乐列表layout
	private XListView1 localListView;//音乐列表
	private MusicAdapter musicAdapter;//适配器
	private DisplayMetrics dm;   //设备屏幕信息
	
	private List<SingleSong> listPlaylist = new ArrayList<SingleSong>();//播放列表
	private SingleSong music = null;//一首歌曲的信息
	private String deviceId = "";//盒子ID
	
	private String songsJson = "";
	private TextView refreshBtn;//刷新列表
	private LinearLayout localSearchLly;//没歌显示view
	private Button localSearchBtn;//开始扫描
	private String title;
	private Dialog pd;// 等待加载框
	/**
	 * Index of the last track started from a row's play button; it stays -1 until then, and row
	 * clicks do not change it.
	 */
	private int position = -1;
    private Activity activity;
	private HashMap hm;
	/**
	 * Extensions that checkFile compares exactly, so upper-case ones such as ".MP3" are not
	 * matched.
	 */
	private String [] img = {".mp3",".ogg",".wmv"}; 
	//集合
	private List l = new ArrayList();

	@Override  
    public void onAttach(Activity activity) {
        // Kept as the Context for the later calls in this class, including the dialogs and the
        // AsyncTask callbacks.
        this.activity = activity;
        super.onAttach(activity);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// With no arguments the title is an empty string.
		title = bundle != null ? bundle.getString("title") : "";
		// Runs on each creation; if the service is already running, startService only delivers
		// another start request.
		getActivity().startService(new Intent(getActivity(), WebService.class));// 音箱从这里取本地歌曲

		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_local, null);
		localListRly = (RelativeLayout) view.findViewById(R.id.local_list_rly);
		//listView
		localListView = (XListView1) view.findViewById(R.id.loacl_listview);
		localListView.setPullLoadEnable(true);// 设置底部加载
		localListView.setPullRefreshEnable(true);// 设置顶部刷新
		localListView.setXListViewListener(this,2);
		localListView.setClickable(true);
		localListView.setLVHE(this);
		localListView.setNoreset(false);
		
		// The adapter is given listPlaylist itself, so later changes must edit that list in place
		// and then call notifyDataSetChanged.
		musicAdapter = new MusicAdapter(activity,
				listPlaylist);
		
		musicAdapter.setPlayClick(new MusicAdapter.PlayClickInf() {
			@Override
			public void mClick(int pos) {
				// Read on every click, so a device chosen after the list was shown is still used.
				deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
				music = listPlaylist.get(pos);
				position = pos;
				if(music != null){
					if(DeviceState.isDeviceState(activity)){
						// A new task per click, since an AsyncTask instance can be executed only
						// once.
						new PlayList().execute();
					}
				}
			}
		});
		localListView.setAdapter(musicAdapter);
		localListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
				// Item-click positions are one higher than listPlaylist indices, so row 1 maps to
				// index 0; the play-button callback above receives the list index directly.
				music = listPlaylist.get(pos-1);
				if(music != null){
					if(DeviceState.isDeviceState(activity)){
						new PlayList().execute();
					}
				}
			}
		});
		refreshBtn = (TextView) view.findViewById(R.id.refresh_local_btn);
		refreshBtn.setOnClickListener(this);
		
		localSearchLly = (LinearLayout) view.findViewById(R.id.local_search_lly);
		localSearchBtn = (Button) view.findViewById(R.id.local_search_btn);
		localSearchBtn.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onResume() {
		// An empty "firstlocal" value means the scan button was never pressed, so only the list
		// already held is shown, or the scan prompt when that list is empty; once the value is
		// set, every resume queries MediaStore again.
		if(StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(activity, "firstlocal"))){
			if(listPlaylist != null && listPlaylist.size() > 0){
				localListRly.setVisibility(View.VISIBLE);
				localSearchLly.setVisibility(View.GONE);
				musicAdapter.notifyDataSetChanged();
			}
			else{
				localListRly.setVisibility(View.GONE);
				localSearchLly.setVisibility(View.VISIBLE);
			}
		}
		else{
			// The query runs on the UI thread.
			ScannerMusic();
			localListRly.setVisibility(View.VISIBLE);
			localSearchLly.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/** 监听点击事件消息 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_local_btn:
			// The broadcast returns at once, so the query below reads what MediaStore holds at
			// this moment; files the scanner adds afterwards appear only on a later scan.
			allScan();
			listPlaylist.clear();
			musicAdapter.notifyDataSetChanged();
			// Keeps a second dialog from being stacked over one already showing.
			if(!isShowWaitDialog()){
				showWaitDialog(activity,"加载中...");// 加载框
			}
			ScannerMusic();
			break;
		case R.id.local_search_btn:
			allScan();
			listPlaylist.clear();
			musicAdapter.notifyDataSetChanged();
			if(!isShowWaitDialog()){
				showWaitDialog(activity,"加载中...");// 加载框
			}
			// From now on onResume rescans automatically.
			SharePreferenceDataUtil.setSharedStringData(activity, "firstlocal", "yes");
			ScannerMusic();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 查询本地数据库，扫描本地音乐 通过ContentProvider提供的方法来查询数据库
	 */
	public void ScannerMusic() {
		// Builds a fresh list and copies it into listPlaylist only when it has at least one entry;
		// on an empty result listPlaylist is left as it was, which the buttons have already
		// cleared.
		List<SingleSong> list = new ArrayList<SingleSong>();
		// ContentProvider展现数据类似一个单个数据库表
		// ContentResolver实例带的方法可实现找到指定的ContentProvider并获取到ContentProvider的数据
		ContentResolver contentResolver = activity.getContentResolver();
		// 查询sd卡下的音频文件
		Cursor cursor = contentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.TITLE_KEY);
		// Index counter: the pre-increment makes the first track "101" and the third "103",
		// counted in MediaStore title order before the later sort.
		int i = 100;
		if (cursor != null && cursor.moveToFirst()) {
			// 遍历数据库,把音频文件信息一个个读出来
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
				int album_id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
				String singer_name = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				String album_name = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
				String artist = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				String url = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)); // 路径
				int time = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)); // 时长
				Long size = cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)); // 文件大小
				String display_name = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));

				SingleSong music = new SingleSong();
				// songId is the album id, so tracks from one album share it.
				music.setSongId(album_id + "");
				music.setSongName(singer_name);
				music.setArtist(artist);
				music.setPlayUrl(url);
				music.setIndex(++i + "");

				// The extension runs from the last dot of the whole path, e.g.
				// "/sdcard/Music/a.mp3" gives ".mp3". The path must contain a dot: lastIndexOf
				// would give -1 and substring(-1) throws. Case is ignored when dropping .mp4 and
				// .3gp files.
				String exName = url.substring(url.lastIndexOf("."));
				if(!exName.equalsIgnoreCase(".mp4") && !exName.equalsIgnoreCase(".3gp")){
					list.add(music);
				}
				// 下一首音频信息
				cursor.moveToNext();
			}
			cursor.close();
		}

		// 对列表进行按字母排序
		if (list != null && list.size() > 0) {
			// The sorted result is copied into the existing list object rather than assigned, so
			// the adapter's reference stays valid.
			List<SingleSong> sList = SortListUtil.sortArrayList(list);
			listPlaylist.clear();
			listPlaylist.addAll(sList);
			localListRly.setVisibility(View.VISIBLE);
			localSearchLly.setVisibility(View.GONE);
			musicAdapter.notifyDataSetChanged();
			// The wait dialog is closed on both outcomes, whether or not tracks were found.
			if(isShowWaitDialog()){
				dismissDialog();// 取消加载框
			}
		} else {
			if(isShowWaitDialog()){
				dismissDialog();// 取消加载框
			}
			Toast.makeText(activity, "本地没有可播放的音频文件", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 
	 * 转码，生成播放列表JSON
	 * @param music
	 * @return    
	 * String 
	 */
	public String genJsonStr(SingleSong music){
		// The song name is URL-encoded, so quotes and other special characters become %xx and
		// cannot break the JSON string built below.
		String tempN = "";
		try {
			tempN = URLEncoder.encode(music.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String playUrl = "";
		 playUrl = music.getPlayUrl();
		String temp1 ="";
		// Rewrites the primary-storage prefix to /sdcard/, e.g. "/storage/emulated/0/Music/a
		// b.mp3" becomes "/sdcard/Music/a b.mp3".
		if(playUrl.contains("/storage/emulated/0/")){
			String xx0 = "/storage/emulated/0/";
			playUrl="/sdcard/"+playUrl.substring(playUrl.indexOf(xx0)+xx0.length());
		}
		String xx = "/";
		// Drops everything up to and including the first slash and puts the local server URL in
		// front, so the example becomes that URL followed by "sdcard/Music/a b.mp3".
		temp1= NetWorkUtil.getLocalServerUrl(activity)+ playUrl.substring(playUrl.indexOf(xx) + xx.length());
		
		String temp = temp1.substring(0, temp1.lastIndexOf("/")+1);//路径
		// Only the file name is encoded; directory names are used as they are.
		String temp2 = temp1.substring(temp1.lastIndexOf("/")+1);//文件名
		try {
			temp2 = URLEncoder.encode(temp2, "UTF-8");
			// URLEncoder turns spaces into '+', which a URL path does not read as a space, so they
			// become %20 and "a b.mp3" ends as "a%20b.mp3"; a real plus was already encoded as %2B
			// and is not touched.
			temp2 = temp2.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		playUrl = temp + temp2;
		
		String reStr = "{";
		// songId is written without quotes, as a JSON number, which holds for the digit-only album
		// ids set by ScannerMusic; index is always 1 because the playlist holds one song.
		reStr +="\"songId\":" + music.getSongId() + ",";
		reStr +="\"index\":" + (1) + ",";//设置编号
		reStr +="\"songName\":" + "\"" + tempN + "\",";
		reStr +="\"playUrl\":" + "\"" + playUrl + "\",";
		reStr +="\"picUrl\":" + "\"" + music.getPicUrl() + "\"";
		reStr +="}";
		return reStr;
	}
	

	private boolean dj;
	private int startX, startY, moveY, endX, endY, interval, tempStartH;

	@Override
	public void handleTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dj = true;
            startX = (int) event.getX();
            startY = (int) event.getY();
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveY = (int) event.getY();
            // A press starts as a tap; more than 10 pixels of vertical movement turns it into a
            // drag, and horizontal movement is not checked.
            if (Math.abs(moveY - startY)>10) {
                dj = false;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dj) { //识别为点击事件
            	tempStartH = interval + startY;
            	
            }
        }
	}


	@Override
	public void onRefresh(int id) {
		
	}
	@Override
	public void onLoadMore(int id) {
		
	}
	
	/**
	 * 添加动画效果的开始
	 * 
	 * @param startX
	 *            起点X坐标
	 * @param startY
	 *            起点Y坐标
	 * @param endX
	 *            终点X坐标
	 * @param endY
	 *            终点Y坐标
	 * @param duration
	 *            动画的时间
	 */
	public void startAnimation(View view, int startX, int startY, int endX, int endY, long duration) {
		// false lets each child keep its own interpolator: X moves at constant speed while Y
		// speeds up, so the view travels along a curve.
		AnimationSet as = new AnimationSet(false);
		// TranslateAnimation takes from-X, to-X, from-Y, to-Y as pixel offsets from the view's own
		// position; each of the two animations moves one axis only.
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		as.addAnimation(translateAnimationY);
		as.addAnimation(translateAnimationX);
		// The set's duration is applied to both children, so they start and end together.
		as.setDuration(duration);
		as.setAnimationListener(new Animation.AnimationListener() {
		    @Override
			public void onAnimationStart(Animation animation) {

			}
		    @Override
			public void onAnimationRepeat(Animation animation) {

			}
		    @Override
			public void onAnimationEnd(Animation animation) {
		    	
		    }
		});
		view.startAnimation(as);
		// Called right after the animation starts, not from onAnimationEnd, so the play page opens
		// without waiting for it.
		GoToPlayPageUtil.gotoPlayPage(activity);
	}
	
	/**
	 * 显示等待框
	 * 
	 * @param context
	 *            上下文
	 * @param str
	 *            提示文字
	 */
	private void showWaitDialog(Context context, String str) {
		pd = MyLoadingDialog.createLoadingDialog(context,str);
		// The back key can close the dialog; a touch outside it cannot.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
	}
	
	/**
	 * 摧毁进度框
	 */
	private void dismissDialog() {
		// Does nothing when no dialog was ever created or it is already closed.
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
	
	/**
	 * 是否已经出现
	 */
	private boolean isShowWaitDialog() {
		if (pd == null) {
			return false;
		}else{
			return pd.isShowing();
		}
	}
	
	/**
	 * 全面扫描
	 */
	public void allScan() {
		// From KitKat on, apps may no longer send ACTION_MEDIA_MOUNTED, so the scan-file action is
		// sent for the storage root instead.
		String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				? Intent.ACTION_MEDIA_SCANNER_SCAN_FILE : Intent.ACTION_MEDIA_MOUNTED;
		activity.getApplicationContext()
				.sendBroadcast(
						new Intent(
								action,
								Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
	
	/**
	 * 将该路径文件夹内的文件存入list中
	 */
	private void checkFile(File f) {
		// Walks the tree depth first; a directory that cannot be read gives null from listFiles
		// and is skipped.
		if (f.isDirectory()) {
			File[] fs = f.listFiles();
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					File ff = fs[i];
					checkFile(ff);
				}
			}
		} else if (f.isFile()) {
			int end = f.getName().lastIndexOf(".");// 获取扩展名的位置
			if (end > -1 && end < f.getName().length()) {
				String name = f.getName().substring(end,
						f.getName().length());
				if (name.equals(img[0])
						|| name.equals(img[1])
						|| name.equals(img[2])
						) {
					// Each matching file gets its own map with its name and full path, appended to
					// l.
					hm = new HashMap();
					hm.put("name", f.getName());
					hm.put("path", f.getPath());
					l.add(hm);
				}
			}
		}
	}
	
    //播放歌曲线程
    public class PlayList extends AsyncTask<Integer, Void, Boolean> {
    	@Override
    	protected void onPreExecute() {
    		// Built on the UI thread from the music field before the background work starts; the
    		// playlist has exactly one entry.
    		songsJson = "{\"con\":["+genJsonStr(music)+"]}";
    		super.onPreExecute();
    	}
    	@Override
    	protected Boolean doInBackground(Integer... params) {
    		String zN = "";
    		String pN = "";
    		try {
    			zN = URLEncoder.encode("本地音乐", "utf-8");
    			pN = URLEncoder.encode("本地音乐", "utf-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		// The device call runs off the UI thread with the deviceId read at click time; its
    		// boolean result picks the branch in onPostExecute.
    		boolean result = DeviceControlImpl.getInstance(deviceId).playSpecial("-1", pN, "-2", zN, songsJson, 1, 0, "1");
    		return result;
    	}
    	@Override
    	protected void onPostExecute(final Boolean result) {
    		if(result){
    			DisplayMetrics dm = new DisplayMetrics();
    			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    			int screenW = dm.widthPixels;
    			int toX = screenW/3;
    			
    			SharePreferenceDataUtil.setSharedStringData(activity, "type", "4");
    			// After 1.5 seconds, message 101 makes mhandler refresh the list.
    			mhandler.sendEmptyMessageDelayed(101, 1500);
    		}
    		else{
    			DialogShow.showMessage(activity, "播放失败");
    		}
    		super.onPostExecute(result);
    	}
    }
    
    /**
     * Bound to the thread that creates the fragment, normally the main thread, so handleMessage
     * may touch the adapter; only message 101 is acted on.
     */
    private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101://刷新列表
				musicAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

}
