/*
 * Bottom playback bar: it shows the current title and source, a round cover that spins while
 * playing, a progress bar and a play/pause button. A broadcast on "android.playmsg.infos" delivers
 * a SoundBoxInfo, which the receiver stores in soundbox before calling updatePlayState. The
 * updatePlayColumnUI, updateSingleSongUI and updateZhiBoUI methods read that stored soundbox, so
 * they must run only after a broadcast has arrived. Changes that come from callbacks reach the
 * views through handler messages 1000–1004. Play/pause drives the local MyPlayer when the device
 * id equals LOCAL_PLAY_FLAG, and otherwise sends a command to the remote device in PlayTask.
 */
package com.dravovel.hfyt.view;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.PlaybackInfo;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.activity.ImagLoaderPlayButton;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.playpage.DevicePlayBackInfoUtil;
import com.dravovel.hfyt.playpage.MPlayMainActivity;
import com.dravovel.hfyt.playpage.MPlayUtil;
import com.dravovel.hfyt.playpage.PlayPageZhiBoXQ;
import com.dravovel.hfyt.playpage.PlayViewUtil;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

//底部播放view
public class PlayButtomView extends LinearLayout {
	/**
	 * Holds the on-demand seek bar's progress, captured when local playback is paused from this
	 * bar.
	 */
	private int setProgress=0;
	/**
	 * Last known state ("1" playing, "0" paused): updatePlayState posts handler messages only when
	 * this changes, and Play_Song passes it on to choose between pause and play.
	 */
	private String tag="0";//0 暂停 1播放
	/**
	 * Static, so it is shared by every bar instance; this class sets it to true on the first
	 * PLAYING state and never sets it back.
	 */
	private static  boolean is_start=false;
	/**
	 * Static; decides which seek bar is visible: songSeekBar_0 for live streams, songSeekBar for
	 * on-demand tracks.
	 */
	private static  boolean is_zhibo=false;//是否为直播
	/**
	 * Corner radius in pixels used when cropping cover bitmaps, picked from the screen width in
	 * the constructor.
	 */
	private int radius=30;
	private Context context;
	private RelativeLayout buttom_play_view;//底部播放条
	private ImageView bottom_play;//底部播放/暂停
	public  DeviceDisplay device;
	private TextView play_bottom_text1;//节目名称
	private TextView play_bottom_text2;//电台名称
	private ImageView head_image;//底部头像
	private RelativeLayout intent_plage;//跳转播放界面
	private SeekBar songSeekBar_0;//直播时进度条
	private SeekBar songSeekBar;//点播的进度条
	private ImagLoaderPlayButton imgLoader;//图片加载类
	@SuppressLint("InlinedApi")
	public PlayButtomView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bottom_play, this);
		buttom_play_view=(RelativeLayout) findViewById(R.id.buttom_play_view);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W=mDisplayMetrics.widthPixels;
		int H=mDisplayMetrics.heightPixels;
		// Example: a width of 1080 falls in the 1000 < W ≤ 1500 band and gives radius 60.
		if(W<=600){
			radius=30;
		}else if(W>600&&W<=800){
			radius=40;
		}else if(W>800&&W<=1000){
			radius=50;
		}else if(W>1000&&W<=1500){
			radius=60;
		}else{
			radius=70;
		}

		imgLoader = ImagLoaderPlayButton.getInstance(context);
		songSeekBar = (SeekBar) findViewById(R.id.songSeekBar);//时间
		songSeekBar_0= (SeekBar) findViewById(R.id.songSeekBar_0);//时间
		intent_plage=(RelativeLayout) findViewById(R.id.intent_plage);
		intent_plage.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "user_action_buttomPlayer");
				Intent intent=new Intent(context,MPlayMainActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.activity_open,0);
			}
		});
		play_bottom_text1=(TextView) findViewById(R.id.play_bottom_text1);
		play_bottom_text2=(TextView) findViewById(R.id.play_bottom_text2);
		head_image=(ImageView) findViewById(R.id.head_image);
		// The decoded resource is copied as a mutable ARGB_8888 bitmap before being cropped into a
		// circle for the default cover.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.defaults_play).copy(Bitmap.Config.ARGB_8888, true);
		bitmap = PlayViewUtil.getCroppedRoundBitmap(bitmap, radius);
		head_image.setImageBitmap(bitmap);

		// One full turn takes 18 seconds, and a repeat count of -1 (ValueAnimator.INFINITE) keeps
		// it turning; pausing is done by updateListener, not by stopping the animator.
		animator = ObjectAnimator.ofFloat(head_image, "rotation", 0, 360);
		animator.setRepeatCount(-1);
		animator.setDuration(18000);
		animator.addUpdateListener(updateListener);
		bottom_play=(ImageView) findViewById(R.id.bottom_plays);
		bottom_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// is_start stays false until some PLAYING state has been received, so before that
				// the button only shows a toast.
				if(is_start){
					Play_Song();
				}else{
					Toast.makeText(context, "暂无节目播放", Toast.LENGTH_SHORT).show();
				}
			}
		});
		devid = getCurDeviceId();

		// device is looked up only when FrameService has devices and a saved id exists; otherwise
		// it stays null and PlayTask sends nothing and reports failure.
		if(FrameService.getDeviceList()!=null&&FrameService.getDeviceList().size()>0&&devid!=null){
			device= FrameService.getCurrentDevice(devid,false);
		}
	}
	MyAnimatorUpdateListener updateListener= new MyAnimatorUpdateListener();
	//播放/暂停
	public void Play_Song() {
		// The wait dialog shown here is dismissed by handler message 1000/1001 when the next state
		// broadcast arrives, by the local pause branch directly, or by PlayTask on failure.
		if(DeviceState.isDeviceState(context)){
			if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.showWaitDialog(context, "加载中...", -1);
			}
			// Local playback: pause MyPlayer if playing; otherwise resume it, passing "local" when
			// the current music is a local file.
			if(soundbox!=null&&soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){//播放器控制
				if("1".equals(tag)){
					MyPlayer.getInstance(context).mPause();
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					setProgress=songSeekBar.getProgress();
				}
				else{
					if(Constants.curLocalMusic.equals("local")){
						MyPlayer.getInstance(context).mPlay(PlayRuntimeVariable.curPlayMode, PlayRuntimeVariable.currentPlayType, "local");
					}else{
						MyPlayer.getInstance(context).mPlay(PlayRuntimeVariable.curPlayMode, PlayRuntimeVariable.currentPlayType,"");
					}
				}
			}else{//声霸控制
				// Remote playback: the command runs off the UI thread with the current tag.
				new PlayTask().execute(tag);
			}
		}
	}

	//注册广播接收
	public void registBrocast(){
		playMsgReceiver=new PlayMsgInfoReceiver();
		IntentFilter infoFilter=new IntentFilter("android.playmsg.infos");
		context.registerReceiver(playMsgReceiver,infoFilter);
	}
	private SoundBoxInfo soundbox;//当前播放内容信息
	/**
	 * Freezes the cover's rotation without stopping the animator. When paused, it saves the
	 * fraction once and installs an interpolator that always returns it, so every frame draws the
	 * same angle. Every 100 paused frames, a one-frame timer resets the play time to the saved
	 * value.
	 */
	class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private boolean isPause = false;
		private boolean  isPaused=false;
		private float fraction = 0;
		private long mCurrentPlayTime = 0;
		private int i = 0;
		public boolean isPause() {
			return isPause;
		}
		public void pause() {
			isPause = true;
		}
		public void play() {
			isPause = false;
			// 需要注意的是,暂停后再播放这里需要设置为false
			isPaused=false;
		}
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (isPause) {
				// isPaused makes sure the fraction and play time are captured only once per pause,
				// not overwritten on each frame.
				if(!isPaused){
					mCurrentPlayTime = animation.getCurrentPlayTime();
					fraction = animation.getAnimatedFraction();
					animation.setInterpolator(new TimeInterpolator() {
						@Override
						public float getInterpolation(float input) {
							return fraction;
						}
					});
					isPaused = true;
				}

				i++;
				if (i == 100) {
					// The timer lasts one animation frame delay, so the play-time reset runs just
					// after the current frame.
					new CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {
						@Override
						public void onTick(long millisUntilFinished) {

						}
						@Override
						public void onFinish() {
							animator.setCurrentPlayTime(mCurrentPlayTime);
						}
					}.start();
					i = 0;
				}
			} else {
				// A null interpolator makes ValueAnimator fall back to linear timing, so rotation
				// resumes at a steady speed.
				animation.setInterpolator(null);
			}
		}
	}

	//播放暂停服务器
	public class PlayTask extends AsyncTask<String, Void, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc=false;
			if(device!=null){
				if(params[0].equals("1")){
					suc=DeviceControlImpl.getInstance(getCurDeviceId()).pause();
				}else{
					suc=DeviceControlImpl.getInstance(getCurDeviceId()).playpause();
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result==null||!result){
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the spinning when the bar is re-attached while playing, because detaching
		// cancels the animator.
		if("1".equals(tag)&&animator!=null&&!animator.isStarted()){
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(animator!=null){
			animator.cancel();
		}
		// Clears the pause flags so a later start is not frozen at an old angle.
		updateListener.play();
		super.onDetachedFromWindow();
	}

	private ObjectAnimator animator;
	private String devid;

	/**
	 * Created on the UI thread, so view updates from callbacks run there. 1000 = playing, 1001 =
	 * paused, 1002 = progress from val, 1003 = titles from title_name_ fields, 1004 = cover from
	 * the "picUrl" bundle entry.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000:
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					bottom_play.setBackgroundResource(R.drawable.pause);
					// A bar that paused earlier resumes by clearing the freeze; otherwise the
					// animator is started fresh from angle 0.
					if (updateListener.isPause) {
						updateListener.play();
					} else {
						animator.start();
					}
					break;

				case 1001:
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					bottom_play.setBackgroundResource(R.drawable.play);
					updateListener.pause();
					break;
				case 1002:
					// val is read when the message is handled, not when it was sent.
					songSeekBar.setProgress(val);
					break;
				case 1003:
					play_bottom_text1.setText(title_name_);
					play_bottom_text2.setText(title_name_l_);
					break;
				case 1004:
					Bundle bundles1 = msg.getData();
					String picUrl = bundles1.getString("picUrl");
					_SongPicUrl = picUrl;
					imgLoader.addTask(_SongPicUrl,head_image,radius);
					break;


			}
		}
	};
	private int val;
	private ArrayList<SingleSong> songlist=new ArrayList<SingleSong>();//播放歌曲列表
	private String _SongPicUrl = null;
	//更新底部播放,头像,头像转动的状态
	public void updatePlayState(final String state){
		// Only the exact string "PLAYING" counts as playing; null, empty or any other state takes
		// the paused branch. Example: tag "0" plus "PLAYING" posts 1000 and sets tag "1"; a
		// repeated "PLAYING" posts nothing.
		if(StringUtils.isNotEmpty(state)&&state.equals("PLAYING")){
			if (tag.equals("0")) {
				Message msg = new Message();
				msg.what = 1000;
				handler.sendMessage(msg);
			}

			tag = "1";
			is_start=true;

		}else{
			if(tag.equals("1")){
				Message msg = new Message();
				msg.what = 1001;
				handler.sendMessage(msg);
			}
			tag = "0";
		}
	}
	//初始化ui  无任何播放内容
	public void noPlaySongInitUI(){
		// With nothing to play, the bar is filled to 100 using the "_0" drawables.
		songSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_new_color_0));
		songSeekBar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_new_style_0));
		songSeekBar.setProgress(100);
	}
	//手机播放器状态变化，更新UI
	public void updatePlayColumnUI(){
		// Coming back from a live stream: reset progress to 0 and swap the visible seek bar.
		if(is_zhibo){//由直播之前转过来的
			val = 0;
			Message msg = new Message();
			msg.what = 1002;
			handler.sendMessage(msg);
			songSeekBar_0.setVisibility(View.GONE);
			songSeekBar.setVisibility(View.VISIBLE);
			is_zhibo=false;
		}
		// The cover is reloaded only when the picture URL has changed; a null URL leaves the
		// previous image in place.
		if (_SongPicUrl == null || !_SongPicUrl.equals(soundbox.getSongPicUrl()) ) {
			_SongPicUrl = soundbox.getSongPicUrl();
			if(_SongPicUrl!=null){
				imgLoader.addTask(_SongPicUrl,head_image,radius);
			}else if(_SongPicUrl!=null&&_SongPicUrl.equals("")){
			}
		}
		if (soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {//本地
			// playSongUrl holds the last URL handled. It is updated only when a song in
			// Constants.curSongList has a matching play URL, so if none matches, this block runs
			// again on the next call.
			if (!playSongUrl.equals(soundbox.getCurrUrl())) {
				songlist.clear();
				songlist.addAll(Constants.curSongList);
				for(int i =0;i< songlist.size();i++){
					if(songlist.get(i)==null){
						continue;
					}
					if(StringUtils.isNotEmpty(songlist.get(i).getPlayUrl())){
						String tempUrl=songlist.get(i).getPlayUrl();
						String curUrl=soundbox.getCurrUrl();
						if (tempUrl.equals((curUrl))) {
							playSongUrl = soundbox.getCurrUrl();
							play_bottom_text1.setText(songlist.get(i).getSongName());
							play_bottom_text2.setText(songlist.get(i).getColumnName());
						}
					}
				}
				// After the scan, the texts are set from Constants.curSongName and the column
				// name.
				play_bottom_text1.setText(Constants.curSongName);
				play_bottom_text2.setText(soundbox.getColumnName());
				// For local music, the provider name is shown, or "本地音乐" when it is empty. The
				// default round cover is used when there is no picture URL.
				if(Constants.curLocalMusic.equals("local")){//本地歌曲
					String pName = soundbox.getProviderName();
					if (pName == null || "".equals(pName)) {
						play_bottom_text2.setText("本地音乐");
					} else {
						play_bottom_text2.setText(pName);
					}

					if (_SongPicUrl == null || _SongPicUrl.equals("")) {
						_SongPicUrl = null;
						Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.defaults_play).copy(Bitmap.Config.ARGB_8888, true);
						bitmap = PlayViewUtil.getCroppedRoundBitmap(bitmap, radius);
						head_image.setImageBitmap(bitmap);
					}
				}
			}
		}else{
			// Remote device: titles and cover come from DevicePlayBackInfoUtil through the
			// handler.
			initPlayBackInfoUtil(devid);
		}
		setPlaySchedule();
	}
	//声霸 更新单曲播放界面
	public void updateSingleSongUI(){
		if(is_zhibo){//由直播之前转过来的
			val = 0;
			Message msg = new Message();
			msg.what = 1002;
			handler.sendMessage(msg);
			songSeekBar_0.setVisibility(View.GONE);
			songSeekBar.setVisibility(View.VISIBLE);
			is_zhibo=false;
		}

		// The cover is considered only when the track URL changes; an empty or null picture URL
		// falls back to the default cover.
		if (!playSongUrl.equals(soundbox.getCurrUrl())) {
			playSongUrl = soundbox.getCurrUrl();
			if (_SongPicUrl == null || !_SongPicUrl.equals(soundbox.getSongPicUrl()) ) {
				_SongPicUrl = soundbox.getSongPicUrl();
				if ( _SongPicUrl != null && !_SongPicUrl.equals("")) {
					imgLoader.addTask(_SongPicUrl, head_image, radius);
				}else{
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.defaults_play).copy(Bitmap.Config.ARGB_8888, true);
					bitmap = PlayViewUtil.getCroppedRoundBitmap(bitmap, radius);
					head_image.setImageBitmap(bitmap);
				}
			}
		}

		if(soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)){
			play_bottom_text1.setText(Constants.curSongName);
			play_bottom_text2.setText(soundbox.getColumnName());
		}else{
			initPlayBackInfoUtil(devid);
		}
		//设置进度条点
		setPlaySchedule();
	}
	//初始化声霸播放对应歌信息
	public void initPlayBackInfoUtil(final String deviceId){
		// Requests the device's playback info and fills title_name_ and title_name_l_
		// (URL-decoded). It then posts 1004 for the cover and 1003 for the titles. 1003 is posted
		// even when the info is null, which shows the titles kept from before.
		DevicePlayBackInfoUtil playBackInfoUtil = new DevicePlayBackInfoUtil();
		playBackInfoUtil.getPlayInfo(deviceId);
		playBackInfoUtil.setPlayback(new DevicePlayBackInfoUtil.PlayBackListener() {
			@Override
			public void setDevicePlayInfo(PlaybackInfo soundbox) {
				if(soundbox!=null&&StringUtils.isNotEmpty(soundbox.songName)){
					MPlayUtil.urlDecode(soundbox.songName);
				}
				if (soundbox != null && StringUtils.isNotEmpty(soundbox.songName)) {
					title_name_ = MPlayUtil.urlDecode(soundbox.songName);
				}
				if (soundbox != null && StringUtils.isNotEmpty(soundbox.providerName)) {
					title_name_l_ = MPlayUtil.urlDecode(soundbox.providerName);
				}
				if (soundbox!=null) {
					Message msg = new Message();
					msg.what = 1004;
					Bundle bundle = msg.getData();
					bundle.putString("picUrl",soundbox.picUrl);
					handler.sendMessage(msg);
				}
				Message msgs = new Message();
				msgs.what = 1003;
				handler.sendMessage(msgs);
			}
		});
	}
	//更新播放直播
	public void updateZhiBoUI(){
		// Live mode: show the live seek bar. Station details are fetched only when the stream URL
		// changes, and the current URL and column id are stored in Constants for other screens.
		if(!is_zhibo){
			songSeekBar_0.setVisibility(View.VISIBLE);
			songSeekBar.setVisibility(View.GONE);
			is_zhibo=true;
		}
		if (!playSongUrl.equals(soundbox.getCurrUrl())) {
			Constants.curSongUrl = soundbox.getCurrUrl();
			playSongUrl = soundbox.getCurrUrl();
			Constants.curColumnId = soundbox.getColumnId();
			PlayPageZhiBoXQ playZhibo=new PlayPageZhiBoXQ();
			playZhibo.setZhiBoListener(new PlayPageZhiBoXQ.PlayZhiBoListener() {
				@Override
				public void setZhiboInfo(ZhiBo zhibo) {
					Constants.curZhiBo=zhibo;
					Constants.curProName= zhibo.getProviderName();
					play_bottom_text1.setText(zhibo.getName());
					play_bottom_text2.setText(zhibo.getFm());

					Message msg = new Message();
					msg.what = 1004;
					Bundle bundle = msg.getData();
					bundle.putString("picUrl",zhibo.getLogoUrl());
					handler.sendMessage(msg);
				}
			});
			playZhibo.sendZhiBo(soundbox.getCurrUrl(),devid);
		}
	}

	//发送消息 进度条刷新
	public void setPlaySchedule(){
		// A position of 0 leaves the bar untouched. A new value is posted only when it differs
		// from val, which avoids redundant messages. parseDouble throws on null or non-numeric
		// strings.
		if(soundbox!=null&&Double.parseDouble(soundbox.getPosition())!=0){
			int vals = MPlayUtil.getSeekValue(
						Double.parseDouble(soundbox.getPosition()),
						Double.parseDouble(soundbox.getDuration()));
			if(vals!=val){
				val=vals;
				Message msg = new Message();
				msg.what = 1002;
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Starts empty, so the first non-empty URL always counts as a new track.
	 */
	private String playSongUrl = "";
	protected String title_name_ = "";
	protected String title_name_l_ = "";

	//获取当前设备id
	private String getCurDeviceId(){
		// The device id is read from the shared-preferences key "devid" on each call, not cached.
		return SharePreferenceDataUtil.getSharedStringData(context,
				"devid");
	}

	//取消消息接收
	public void CancalReceiver(){
		// Nulling the receiver after unregistering makes repeated calls harmless.
		if(playMsgReceiver!=null){
			context.unregisterReceiver(playMsgReceiver);
			playMsgReceiver=null;
		}
	}

	private PlayMsgInfoReceiver playMsgReceiver;
	//播放信息接收
	private class PlayMsgInfoReceiver extends BroadcastReceiver {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(final Context context, Intent intent) {
			// The device id and device are refreshed on each broadcast, so switching the device
			// elsewhere takes effect on the next message.
			devid = getCurDeviceId();
			if(FrameService.getDeviceList()!=null&&FrameService.getDeviceList().size()>0&&devid!=null){
				device= FrameService.getCurrentDevice(devid,false);
			}
			try {
				soundbox = (SoundBoxInfo) intent.getSerializableExtra("info");
				// Only info for the current device updates the bar. Any exception thrown while
				// reading or handling the "info" extra is caught and ignored.
				if (soundbox.getDeviceid().equals(getCurDeviceId())&&soundbox!=null) {
					updatePlayState(soundbox.getState());
					String columnId=soundbox.getColumnId();
					if(StringUtils.isNotEmpty(columnId)&&StringUtils.isNotEmpty(soundbox.getCurrUrl())){
						if ("-1".equals(columnId)) {//直播
							if (StringUtils.isEmpty(soundbox.getCurrUrl())) {
							}
						} else if ("-2".equals(soundbox.getColumnId())) {//点播
							if("local".equals(Constants.curLocalMusic)){//本地播放
							}
						}
					}
				}
			}catch (Exception e) {
			}
		}
	}
}
