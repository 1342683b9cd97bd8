/*
 * Plays audio in a foreground service, using the Vitamio player for URLs containing ".m3u8" and
 * the platform MediaPlayer for every other URL. Commands come from a permission-guarded broadcast
 * receiver and from audio focus changes, and both end in startPlay or pausePlay. Each play path
 * resets its player and prepares it asynchronously. Its prepared callback writes state and track
 * details into the shared Constants.curSoundBox and notifies the registered SoundBoxStateChange.
 * Once preparation is done, a watchdog restarts the current URL when the state says PLAYING but no
 * music is active, and player errors schedule a retry after 2.5 seconds.
 */
package com.dravovel.hfyt.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.LuboUtil;

import io.vov.vitamio.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The service itself is the Runnable body of the progress thread that PlayNewUrl starts for
 * non-live tracks.
 */
public class XPlayerService extends Service implements Runnable {

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private PlayStatesListener receiver;
	/**
	 * Receives the same strings that are written to curSoundBox state: TRANSITIONING, PLAYING,
	 * PAUSED_PLAYBACK and STOPPED.
	 */
	public interface SoundBoxStateChange {
		void onStateChange(String state);
	}
	//进度更新线程的运行标志
	private Boolean isRun = true;

	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
	private AudioManager am;
	/**
	 * Captured on transient or permanent focus loss; when focus comes back, playback restarts only
	 * if this was PLAYING, so a gain before any loss does nothing.
	 */
	private String stateBeforeFocusLoss = "";
	
	/**
	 * Created the first time startPlay gets an m3u8 URL, then reused for later m3u8 URLs.
	 */
	private MediaPlayer mediaPlayer = null;
	//点播的播放器(安卓自带播放器)
	private android.media.MediaPlayer androidMediaPlayer = null;
	//当前播放的地址
    private String curPlayUrl = "";
	
	/**
	 * Because the service is created on the main thread, retries run startPlay there.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 2008: //直播重连
				// A matching curPlayUrl resumes without re-preparing only when the state is
				// PAUSED_PLAYBACK; otherwise the player is reset and prepared again.
				startPlay(curPlayUrl);   //重连当前播放地址
				break;
			default:
				break;
			}
			return true;
		}

	});


	/**
	 * The runnable reschedules itself only while the state is PLAYING, so any other state ends the
	 * loop until a prepared callback posts it again.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (Constants.curSoundBox.getState().equals("PLAYING")) {
				
				/*
				 * 处于播放状态但系统没有音乐在播放时
				 * 重新播放当前地址
				 * */

				if (am != null) {
					
					// Each check targets the player matching the URL type, and it calls PlayNew*
					// directly, so startPlay's record upload is skipped on these restarts.
					if(!am.isMusicActive() && bm3u8Url(curPlayUrl) && mediaPlayer != null) {
						PlayNewm3u8Url(curPlayUrl);
					}
					if(!am.isMusicActive() && !bm3u8Url(curPlayUrl) && androidMediaPlayer != null) {
						PlayNewUrl(curPlayUrl);
					}
					
				}
				
			// The repost sits inside the PLAYING check.
			handler.postDelayed(this, 3000);   //每3s执行一次
			
			}

		}

	};
	

	@Override
	public IBinder onBind(Intent intent) {
		// Clients cannot bind; they reach the service through the static instance or through
		// broadcasts.
		return null;
	}

	/**
	 * Set in onCreate so other code can call startPlay or setSoundBoxStateChange directly.
	 */
	public static XPlayerService instance;
	@Override
	public void onCreate() {

		instance = this;
		
		receiver = new PlayStatesListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("xlyt_broadcast.originator.playpage");
		// Only senders holding the named permission can deliver control broadcasts.
		registerReceiver(receiver, filter, "com.dravovel.hfyt.permission.PLAYER", null);
		
		Notification.Builder b = new Notification.Builder(this);
		b.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(Constants.APP_NAME)
				.setContentText(Constants.APP_NAME);
		// Foreground status keeps the service running in the background; the notification carries
		// only a title and text.
		startForeground(219907, b.getNotification());

		mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {

				// After a transient loss the listener stays registered, so a later AUDIOFOCUS_GAIN
				// can resume.
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					stateBeforeFocusLoss = Constants.curSoundBox.getState();
					pausePlay();

				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					stateBeforeFocusLoss = Constants.curSoundBox.getState();
					pausePlay();
					if(am != null) {
						am.abandonAudioFocus(mAudioFocusChangeListener);
					}
					Constants.curSoundBox.setState("STOPPED");
					if (soundBoxStateChange != null) {
						soundBoxStateChange.onStateChange("STOPPED");
					}
				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					// If the state is PAUSED_PLAYBACK and the URL is unchanged, startPlay simply
					// calls start and keeps the position.
					if (stateBeforeFocusLoss.equals("PLAYING")) {
						startPlay(curPlayUrl);
					}
				}

			}
		};

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Focus for the music stream is requested once, at creation.
		am.requestAudioFocus(mAudioFocusChangeListener,
									AudioManager.STREAM_MUSIC,
									AudioManager.AUDIOFOCUS_GAIN);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it; the intent's content is not used.
		return START_STICKY;
	}


	/**
	 * 播放m3u8的播放地址
	 * @param url
	 */
	private void PlayNewm3u8Url(final String url) {

		// 停止播放
		try {
			// The other player is paused first so that two streams do not sound together; an
			// IllegalStateException here is swallowed.
			if (androidMediaPlayer != null && androidMediaPlayer.isPlaying()) {
				androidMediaPlayer.pause();
			}
		} catch (IllegalStateException e1) {

		}
	
		// Leaving PLAYING stops the watchdog from rescheduling while the new source prepares.
		Constants.curSoundBox.setState("TRANSITIONING");
		if (soundBoxStateChange != null) {
			soundBoxStateChange.onStateChange("TRANSITIONING");
		}

		try {
			// reset returns the player to idle so setDataSource is allowed; prepareAsync returns
			// at once and onPrepared starts playback.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();

		} catch (Exception e) {

		}

		// The listeners are attached after prepareAsync and replaced on every call.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				// Setting isRun to false ends any progress thread left over from platform
				// playback; m3u8 playback does not report progress.
				isRun = false;
				Constants.curSoundBox.setState("PLAYING");
				if (soundBoxStateChange != null) {
					soundBoxStateChange.onStateChange("PLAYING");
				}
				Constants.curSoundBox.setSongId(Constants.curZhiBo.getId());
				Constants.curSoundBox.setColumnId(Constants.curColumnId);
				Constants.curSoundBox.setSongPicUrl(Constants.curPlayLogo);
				Constants.curSoundBox.setCurrUrl(curPlayUrl);
				Constants.curSoundBox.setDeviceid(Constants.LOCAL_PLAY_FLAG);
				Constants.curSoundBox.setProviderName(Constants.curProName);
				Constants.curSoundBox.setSongName(Constants.curSongName);
				Constants.curSoundBox.setPlaymode("repeat-single");
				
				// The watchdog first runs 10 seconds after start and then every 3 seconds.
				handler.postDelayed(runnable, 10000);
				
			}
		});

		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {

				switch (what) {
				// Info code 704 initialises Vitamio's audio track and passes the returned buffer
				// size back to the player.
				case 704:
					long buffersize = mediaPlayer.audioTrackInit();
					mediaPlayer.audioInitedOk(buffersize);
					break;

				}

				return true;
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// 网络出错
				if (!handler.hasMessages(2008)) {
					// The hasMessages check means a burst of errors within 2.5 seconds schedules
					// only one retry.
					handler.sendEmptyMessageDelayed(2008, 2500);
				}
				return true;
			}
		});
	}

	/**
	 * 播放普通地址
	 * @param url
	 */
	private void PlayNewUrl(final String url) {

		// 停止播放
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

		Constants.curSoundBox.setState("TRANSITIONING");
		if (soundBoxStateChange != null) {
			soundBoxStateChange.onStateChange("TRANSITIONING");
		}
		try {

			androidMediaPlayer.reset();
			androidMediaPlayer.setDataSource(url);
			androidMediaPlayer.prepareAsync();
			

		} catch (Exception e) {

		}
		// 播放片源准备完毕的事件回调处理
		androidMediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

			public void onPrepared(android.media.MediaPlayer mp) {
				
				// Applies only when luboType is "1" and seekTime is positive; the value goes
				// straight to seekTo, which takes milliseconds, and is zeroed so it is used once.
				if(Constants.luboType.equals("1") && LuboUtil.seekTime > 0){
					
					mp.seekTo((int)LuboUtil.seekTime);
					LuboUtil.seekTime = 0;
				}
				
				
				mp.start(); // 开始播放
				
				// 启动进度更新线程
				if (!Constants.curColumnId.equals("-1")) {
					isRun = true;
					new Thread(XPlayerService.this).start();
				} else {
					isRun = false;
				}

				Constants.curSoundBox.setState("PLAYING");

				soundBoxStateChange.onStateChange("PLAYING");
				Constants.curSoundBox.setColumnId(Constants.curColumnId);
				Constants.curSoundBox.setSongPicUrl(Constants.curPlayLogo);
				// Live playback uses curSongName; otherwise the name comes from curSong's record
				// name.
				Constants.curSoundBox.setSongName(Constants.curColumnId.equals("-1") ? Constants.curSongName : Constants.curSong
						.getRecordName());
				Constants.curSoundBox.setCurrUrl(curPlayUrl);
				Constants.curSoundBox.setDeviceid(Constants.LOCAL_PLAY_FLAG);
				Constants.curSoundBox.setProviderName(Constants.curProName);
				// The song id comes from curZhiBo for luboType "1" or live playback; otherwise it
				// is curSong's record id, when curSong exists.
				if(Constants.luboType.equals("1") || Constants.curColumnId.equals("-1")) {
					Constants.curSoundBox.setSongId(Constants.curZhiBo.getId());
				}else {
					if (Constants.curSong != null)
						Constants.curSoundBox.setSongId(Constants.curSong
								.getRecordId());
				}

				// A curPlayMode of 50 maps to repeat-single; any other value maps to repeat.
				if (Constants.curPlayMode == 50) {
					Constants.curSoundBox.setPlaymode("repeat-single");
				} else {
					Constants.curSoundBox.setPlaymode("repeat");
				}
				
				handler.postDelayed(runnable, 10000);
			}
		});

		// 播放完毕的事件处理
		androidMediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

			public void onCompletion(android.media.MediaPlayer mp) {

				Constants.curSoundBox.setState("STOPPED");

				soundBoxStateChange.onStateChange("STOPPED");
				//直播不发此广播
				if (!Constants.curColumnId.equals("-1")) {
					Intent intent = new Intent();
					intent.setAction("xlyt_broadcast.originator.playlist");
					sendBroadcast(intent);
				}
				
			}
		});
		
		
	androidMediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener()
	   {
	      @Override
	      public boolean onError(android.media.MediaPlayer mp, int what,
	                             int extra)
	       {
	    	// 网络出错
				if (!handler.hasMessages(2008)) {
					// This uses the same single pending retry as the m3u8 path.
					handler.sendEmptyMessageDelayed(2008, 2500);
				}
	      return true;
	      }
	   });
		
		

	}

	/**
	 * Only one listener is held; a new setter call replaces it.
	 */
	private SoundBoxStateChange soundBoxStateChange;

	public SoundBoxStateChange getSoundBoxStateChange() {
		return soundBoxStateChange;
	}

	public void setSoundBoxStateChange(SoundBoxStateChange soundBoxStateChange) {
		this.soundBoxStateChange = soundBoxStateChange;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(receiver);

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**
	 * 启动播放
	 * 
	 * @param playUrl
	 */
	public void startPlay(String playUrl) {

		/*
		 * 1.当前播放的和当前暂停的是一个节目
		 * 2.当前播放器是暂停状态
		 * 
		 * */
		if (playUrl.equals(curPlayUrl)
				&& Constants.curSoundBox.getState().equals(
						"PAUSED_PLAYBACK")) {
			// This is the resume branch: the same URL while paused just restarts the existing
			// player without re-preparing.
			if(bm3u8Url(playUrl)){
				
				mediaPlayer.start();  //多媒体播放器重启
			}else{
				
				androidMediaPlayer.start();  //安卓播放器重启
			}
			Constants.curSoundBox.setState("PLAYING");
			soundBoxStateChange.onStateChange("PLAYING");
			
		} else {
			
			// Before switching, a column id of "-2" reports type "0". A positive playpercent
			// reports type "1" with that percent, then is reset so it is sent only once.
			if (Constants.curSoundBox.getColumnId().equals("-2")) {
				updateRecordData("0");
			}
			
			if(Constants.playpercent > 0){
				updateRecordData("1");
				Constants.playpercent = 0;
			}
			
			
			
			
			Constants.bSongChange = true;
			// The URL is stored before dispatch so that callbacks, the watchdog and retries all
			// use the new URL.
			curPlayUrl = playUrl;
			
			if(bm3u8Url(curPlayUrl)){
				
				if (mediaPlayer == null) {
					
					mediaPlayer = new MediaPlayer(XPlayerService.this);
				} 
				
				PlayNewm3u8Url(curPlayUrl);
				
			}
			else{
				if (androidMediaPlayer == null) {
					androidMediaPlayer = new android.media.MediaPlayer();
					androidMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				} 
				
				PlayNewUrl(curPlayUrl);
			}
			
		}
	}

	/**
	 * 暂停播放
	 */
	public void pausePlay() {

		// The player is chosen from the current URL's type, and the state is set to
		// PAUSED_PLAYBACK even if that player was never created.
		if(bm3u8Url(curPlayUrl)){
			
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
		}
		else{
			if(androidMediaPlayer != null){
				androidMediaPlayer.pause();
			}
		}

		/*
		 *设置播放器状态（暂停） 
		 * */
		Constants.curSoundBox.setState("PAUSED_PLAYBACK");
		if (soundBoxStateChange != null) {
			soundBoxStateChange.onStateChange("PAUSED_PLAYBACK");
		}
	}
	
	public boolean bm3u8Url(String url){
		boolean bm3u8Url = false;
		if(url == null || url.isEmpty()){
			bm3u8Url = false;
		}else{
			//support to HTTP Live Streaming
			if(url.contains(".m3u8")){
				bm3u8Url = true;
			}
		}
		return bm3u8Url;
	}

	/**
	 * 播放控制广播的接受者,主要接收播放，停止，暂停的广播
	 */
	private class PlayStatesListener extends BroadcastReceiver
	{  
	public void onReceive(Context context,final Intent intent)
	{ 
		
	// Locks on the receiver instance so that deliveries are handled one at a time.
	synchronized (this) {

		// The extras must hold a HashMap under this key; a missing play-state entry returns early.
		Map<String,Object> contents = (HashMap<String, Object>) intent.getExtras().get("xlyt_broadcast_key");
		Object values = contents.get("xlyt_play_states");
		if(values == null) {
			return;
		}
		Integer v = (Integer) values;
			
		// Codes: 20 plays the "url" entry, 21 pauses both players and marks STOPPED, 27 pauses, 70
		// seeks, 90 sets looping.
		switch (v) {
		case 20:
			
			String playUrl = String.valueOf(contents.get("url"));
			startPlay(playUrl);
			
			break;
		case 21:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			if (androidMediaPlayer != null && androidMediaPlayer.isPlaying()) {
				androidMediaPlayer.pause();
			}
			Constants.curSoundBox.setState("STOPPED");
            soundBoxStateChange.onStateChange("STOPPED");
			
		break;
		case 27:
			pausePlay();
			break;
		case 70:

			Object pro = contents.get("xlyt_position");
			if(!"".equals(pro)){

				int procent = Integer.valueOf(pro.toString());

				// The position is in seconds and is converted to milliseconds, so 90 becomes
				// 90000; only the platform player seeks.
				androidMediaPlayer.seekTo(procent * 1000);

			}
			break;
		case 90:
			// 播放方案(播放顺序)
			//如果loop为true则表示当前是循环状态，false表示顺序播放状态
			Boolean bloop = (Boolean) contents.get("xlyt_is_loop");

			if (androidMediaPlayer != null) {
				// Looping applies only to the platform player.
				androidMediaPlayer.setLooping(bloop);
			}
			break;
		default:
			break;
		}
	}
	}
	}  

	@Override
	public void run() {

		// The loop ends when isRun is cleared by an m3u8 prepare or a live platform prepare.
		while (isRun) {
			
			try {
				// 每隔一秒更新播放进度
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				
			}
			
			if (Constants.curSoundBox.getState().equals("PLAYING")) {
				
				long position = 0;
				long total = 0;

				// Integer division gives whole seconds, so 125400 ms becomes 125; both values are
				// stored as strings.
				position = androidMediaPlayer.getCurrentPosition()/1000;
				total = androidMediaPlayer.getDuration()/1000;

				Constants.curSoundBox.setPosition(position+"");
				Constants.curSoundBox.setDuration(total+"");

			}
			
		}

	}
	
	/**
	 * Posts curSong's record id and the type, adding playpercent for type "1"; the response is not
	 * used.
	 */
	private void updateRecordData(String type) {
		String URL = HttpClentLinkNet.getInstants().updateRecordData();

		AjaxParams params = new AjaxParams();
		
		params.put("recordId", Constants.curSong.getRecordId());
		params.put("type", type);
		
		//上报播放进度
		if(type.equals("1")){
			
			params.put("data", Constants.playpercent + "");
		}
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(URL,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
}
