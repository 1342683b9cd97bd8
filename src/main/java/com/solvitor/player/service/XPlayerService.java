/*
 * Runs background audio playback that is driven by broadcasts. A registered receiver turns
 * incoming play, stop, pause, mute, seek and loop commands into calls on one of two players: a
 * MediaPlayer, or an HLS player for URLs ending in m3u8. State shared across these paths is
 * curPlayUrl, which decides which player each command targets, plus static fields in
 * PlayRuntimeVariable; curPlayStatus is set to 1 when playback starts and 2 when paused. Status
 * changes go out as broadcasts that MyHandler builds from message codes. While a local or
 * on-demand track plays, a background thread posts position and duration broadcasts every half
 * second.
 */
package com.solvitor.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import au.notzed.jjmpeg.mediaplayer.AndroidMediaPlayer;

import com.solvitor.player.constant.PlayRuntimeVariable;
import com.solvitor.player.constant.PlayRuntimeVariable.CurrentPlayType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 音频播放服务
 */
public class XPlayerService extends Service implements Runnable
{
	
	
	private MediaPlayer mediaPlayer;	
	/**
	 * The progress loop in run reads this flag, and clearing it ends that loop; being static, it
	 * is shared across instances.
	 */
	public static Boolean isRun=true;
	/**
	 * Starts empty, so isHls finds no m3u8 suffix and commands go to mediaPlayer until a URL is
	 * set.
	 */
	private String curPlayUrl="";
	/**
	 * The loop in run continues only while the running thread is still the one stored here, so
	 * replacing or nulling this field retires an older thread even if isRun stays true.
	 */
	private volatile Thread progressThread;
	private Intent broadcastIntent;
	private AndroidMediaPlayer hlsPlayer;     
    private PlayStatesListener receiver;
    /**
     * Created in onCreate on the service's main thread, so status broadcasts and the delayed
     * release message are handled there.
     */
    private MyHandler handler ;      
    
	ConnectivityManager conn ;
	File path;
    
    
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * Registers the command receiver once; the null check prevents duplicate registration when the
	 * service receives further start calls, and senders must hold the given permission.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// 监听播放控制广播
		if(receiver == null){
	    receiver = new PlayStatesListener();
		IntentFilter intentFilter = new IntentFilter();		
		intentFilter.addAction("xlyt_broadcast.originator.playpage");
		registerReceiver(receiver, intentFilter, "com.dravovel.hfyt.permission.PLAYER", null);
		}
		path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);  
		conn = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);  
	}
	@Override
	public void onCreate() {
		handler  = new MyHandler();
	}

	/**
	 * Switches players for a new URL: an existing MediaPlayer is stopped and released, and an HLS
	 * player in state 1 is paused. The URL suffix then picks the path; isRun is cleared first so
	 * the old progress thread can exit, then set again.
	 */
	private void start(String url){
		curPlayUrl = url;
		if(mediaPlayer!=null){
			isRun=false;
			try{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
			}catch (Exception e) {
				Log.e("zhjh_20150616", "XPlayerService.start=="+e);
			}
			
		}
		
		if(hlsPlayer!=null){
			isRun=false;
			if(hlsPlayer.getState() == 1)
				hlsPlayer.Pause();
		}
		if(isHls(url))
		{
			isRun=true;
			hlsPlayer =AndroidMediaPlayer.CreatePlayer();
			
			hlsPlayer.Play(url);
			// The HLS path has no preparation callback, so the playing state is announced right
			// after Play.
			handler.sendEmptyMessage(20);
		}
		else
		{
			isRun=true;
			playDemandMusic(url);
		}
		
	}

	/**
	 * 停止播放
	 */
	private void stopplay(int playStatus){
		// For a non-HLS URL the MediaPlayer is not paused here but released later, when the
		// handler processes message 60.
		PlayRuntimeVariable.curPlayStatus=playStatus;
		handler.sendEmptyMessage(21);
		if(isHls(curPlayUrl))
		{
			if(hlsPlayer!=null)
			{
				hlsPlayer.Pause();
			}
			
		}
		else
		{
			if(mediaPlayer!=null)
			{
				handler.sendEmptyMessage(60);
			}
		}
		
	}
	
	public boolean isHls(String url)
	{	
		// Compares the text after the last dot, ignoring case: "a/b.M3U8" gives "M3U8" and returns
		// true. With no dot, lastIndexOf is -1 and the whole string is compared.
		String substr = url.substring(url.lastIndexOf(".") + 1);
		if( "m3u8".equalsIgnoreCase(substr) )
			return true;
		return false;
	}
	/**
	 * 用MediaPlayer播放非HLS地址
	 * @param url
	 */
	private void playDemandMusic(String url)
	{
		
	
		// A paused player (status 2) is resumed in place instead of rebuilt, so the url argument
		// is ignored on that path.
		if(mediaPlayer!=null&&PlayRuntimeVariable.curPlayStatus==2)
		{
			mediaPlayer.start();
		}else{
			if(mediaPlayer!=null){
				mediaPlayer.release();
				mediaPlayer=null;
			}
			if(url==null){
				return;
			}
			Uri myUri = Uri.parse(url);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();  
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
			try {
				try {
					Log.e("mahezhen", "mediaPlayer.start play url:"+url);
					// Only http URLs are passed as plain strings; any other scheme goes through
					// the context-aware overload with the parsed Uri.
					if(url.startsWith("http://")){
						mediaPlayer.setDataSource(url);
					}else{
						mediaPlayer.setDataSource(XPlayerService.this,myUri);
					}
					// Preparation is asynchronous; playback begins in the onPrepared listener
					// below, not here.
					mediaPlayer.prepareAsync();
					// 准备超时后释放播放器
					if(handler != null){
						if(handler.hasMessages(60)){
							handler.removeMessages(60);
						}
						// Sets a 60-second preparation timeout: message 60 releases the player
						// unless onPrepared removes it first. Any earlier pending 60 is dropped,
						// so only one timeout is active.
						handler.sendEmptyMessageDelayed(60, 60*1000);
					}
					
				} catch (IllegalArgumentException e) {
		
				}			
			} catch (SecurityException e) {
		
			} catch (IllegalStateException e) {
				
			} catch (IOException e) {
				
			}
		}
		
		// Listeners are attached after both branches, so a resumed player also gets fresh listener
		// objects.
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {		
			@Override
			public void onPrepared(MediaPlayer mp) {
				if(mediaPlayer!=null){
					mediaPlayer.start();
				}
				// Only local and on-demand playback gets a progress thread; storing the new thread
				// in progressThread makes any earlier loop stop at its next check.
				if(PlayRuntimeVariable.currentPlayType == CurrentPlayType.LOCAL
						|| PlayRuntimeVariable.currentPlayType == CurrentPlayType.ON_DEMAND){
					isRun=true;
					progressThread = new Thread(XPlayerService.this);
					progressThread.start();
				}
				handler.sendEmptyMessage(20);
				if(handler != null){
					// Cancels the preparation timeout so the player that just started is not
					// released.
					if(handler.hasMessages(60)){
						handler.removeMessages(60);
					}
				}
			}
		});
			
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				//播放结束，通知播放列表
				Intent intent = new Intent("xlyt_broadcast.originator.playlist");
				sendBroadcast(intent);
				handler.sendEmptyMessage(21);
			}
			
		});
		
		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Releasing here leaves mediaPlayer null, so later commands that check for null do
				// nothing until a new start. Returning false makes MediaPlayer also call the
				// completion listener.
				if(mediaPlayer!=null){
					mediaPlayer.release();
					mediaPlayer=null;
					Log.i("error", "onError  2");
				}
				handler.sendEmptyMessage(21);
				return false;
			}
		});
		
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {		
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});
		
		mediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
			{
			}
		});
		
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				Log.i("zhjh_20141216", "what=="+what+"||extra=="+extra);
				return false;
			}
		});
	}

	@Override
	public void run() {
		// Ticks every 500 ms. Reading the player happens in the posted Runnable on the handler's
		// thread, and an IllegalStateException from a released player is swallowed there.
		while (isRun && Thread.currentThread() == progressThread) {
				try {
					Thread.sleep(500);
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
					if(mediaPlayer!=null&&mediaPlayer.isPlaying())
					{
						if(PlayRuntimeVariable.currentPlayType == CurrentPlayType.LOCAL
								|| PlayRuntimeVariable.currentPlayType == CurrentPlayType.ON_DEMAND){
							int position = mediaPlayer.getCurrentPosition();
							int total = mediaPlayer.getDuration();

							Intent intent = new Intent("xlyt_com.solvitor.player.progress");
							Bundle bundle = new Bundle();
							// Position and duration are sent as decimal strings of the
							// milliseconds MediaPlayer reports.
							bundle.putString("xlyt_position", (position)+"");
							bundle.putString("xlyt_total", (total)+"");
							intent.putExtras(bundle);
							sendBroadcast(intent);
							
						}
					}
							} catch (IllegalStateException e) {
							}
						}
					});
					
				} catch (IllegalStateException e) {
				} catch (InterruptedException e) {
				}
		}
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isRun and progressThread ends the progress loop. stopplay(0) announces state 21
		// and, on the non-HLS path, queues message 60, but the removal below drops it before it
		// runs, so that player is stopped directly further down instead.
		isRun=false;
		progressThread=null;
		stopplay(0);		
		if(handler != null){
			if(handler.hasMessages(60)){
				handler.removeMessages(60);
			}
		}		
		// Matches the registration in onStart, the only place receiver is set.
		unregisterReceiver(receiver);
		PlayRuntimeVariable.curPlayStatus=0;
		if(isHls(curPlayUrl))
		{
			if(hlsPlayer!=null)
			{
				hlsPlayer.Stop();	
			}
			
		}
		else
		{
			if(mediaPlayer!=null){
				mediaPlayer.stop();
			}		
		}
		
	}	
	
	 public void startPlay(String playUrl)
	 {
		 // The same URL with an existing player resumes only when paused (status 2) and otherwise
		 // keeps playing. After an HLS start mediaPlayer is null, so repeating the same HLS URL
		 // calls start again. Status becomes 1 in every case.
		 if(playUrl.equals(curPlayUrl)&&mediaPlayer!=null)
 		{
		 if(PlayRuntimeVariable.curPlayStatus==2)
         { 
			 mediaPlayer.start();		        	        
			 handler.sendEmptyMessage(20);
         }
 		}else{
              	 System.out.println("playUrl ==curPlayUrl>>>"+playUrl+"///"+curPlayUrl);
                       curPlayUrl = playUrl;
 					   start(curPlayUrl);
                 }
         PlayRuntimeVariable.curPlayStatus=1;
	 }
	 
	 public void pausePlay()
	 {
		 // Pauses whichever player matches curPlayUrl, records status 2 and announces state 27.
		 if(isHls(curPlayUrl))
			{
				if(hlsPlayer!=null)
					 hlsPlayer.Pause();
					
			}
			else
			{
				if(mediaPlayer!=null)
				{
					mediaPlayer.pause();
				}  
			}
	       PlayRuntimeVariable.curPlayStatus=2;
	       handler.sendEmptyMessage(27);
	 }
	

	/**
	 * Turns message codes into status broadcasts. Codes 20, 21, 27 and 50 send a map holding the
	 * same code as the state plus an update flag that is true only for 20. Code 60 releases the
	 * MediaPlayer without broadcasting, and 1001 sends state 80 with no flag.
	 */
	class MyHandler  extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HashMap<String,Object> contents;
	
			switch (msg.what) {
					
					case 20:
						contents =  new HashMap<String,Object>();
						contents.put("xlyt_play_states", 20);
						contents.put("xlyt_update_flag", true);
				        broadcastIntent = new Intent("scyt_broadcast.originator.XPlayerService" ); 
			        	broadcastIntent.putExtra("xlyt_broadcast_key", contents);
			        	sendBroadcast(broadcastIntent);  
					break;
					case 21:
						contents =  new HashMap<String,Object>();
						contents.put("xlyt_play_states", 21);
						contents.put("xlyt_update_flag", false);
						broadcastIntent = new Intent("scyt_broadcast.originator.XPlayerService" ); 
			        	broadcastIntent.putExtra("xlyt_broadcast_key", contents);
			        	sendBroadcast(broadcastIntent);  
					break;
					
					case 27:
						contents =  new HashMap<String,Object>();
						contents.put("xlyt_play_states", 27);
						contents.put("xlyt_update_flag", false);
						broadcastIntent = new Intent("scyt_broadcast.originator.XPlayerService" ); 
			        	broadcastIntent.putExtra("xlyt_broadcast_key", contents);
			        	sendBroadcast(broadcastIntent); 
					break;
					case 50:
						contents =  new HashMap<String,Object>();
						contents.put("xlyt_play_states", 50);
						contents.put("xlyt_update_flag", false);
						broadcastIntent = new Intent("scyt_broadcast.originator.XPlayerService" ); 
			        	broadcastIntent.putExtra("xlyt_broadcast_key", contents);
			        	sendBroadcast(broadcastIntent);
					break;
					case 60:
						if(mediaPlayer!=null){
							//关闭音乐播放器,释放内存空间;
							mediaPlayer.release();
							mediaPlayer=null;
						}
					break;
					case 1001:
						contents =  new HashMap<String,Object>();
						contents.put("xlyt_play_states", 80);
						broadcastIntent = new Intent("scyt_broadcast.originator.XPlayerService" ); 
			        	broadcastIntent.putExtra("xlyt_broadcast_key", contents);
			        	sendBroadcast(broadcastIntent);
					break;
				
			}
			
		}
	}
	
	private class PlayStatesListener extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized(this){
				// The extras must carry the command map under the broadcast key; without it
				// contents is null and the lookup throws.
				Map<String,Object> contents = (HashMap<String,Object>)intent.getExtras().get("xlyt_broadcast_key");
				Object values = contents.get("xlyt_play_states");
				if(values != null){
					switch ((Integer)values) {
							
							case 20:
						     //接收穿过来的参数 播放点 控制音乐播放
						     String playUrl  = String.valueOf(contents.get("url"));
						     startPlay(playUrl);
							break;
							case 21:
								stopplay(0);
							break;
							case 22:
							   // Commands 22 and 23 cooperate through phone_curPlayStatus. If
							   // music was playing, 22 pauses it and sets the flag to 0, so 23
							   // resumes it. If it was already paused, 22 sets the flag to 1, so
							   // 23 only resets it to 0 and leaves the music paused.
							   if(PlayRuntimeVariable.curPlayStatus!=2)
					    	   {
								 if(isHls(curPlayUrl))
					    		 {
									if(hlsPlayer!=null)
											 hlsPlayer.Pause();
						        	
								 }else{
									if(mediaPlayer!=null)
									{
										mediaPlayer.pause();
									}  
								 }
							    	
								 PlayRuntimeVariable.curPlayStatus=2;
								 PlayRuntimeVariable.phone_curPlayStatus=0;
								 handler.sendEmptyMessage(27);
					    	  }else{
					    		  System.out.println("静音》》》音乐已经处于暂停状态");
					    		  PlayRuntimeVariable.phone_curPlayStatus=1;
					    	  }
							break;
							case 23:
								  if(PlayRuntimeVariable.phone_curPlayStatus==0)
								  {
										if(isHls(curPlayUrl))
								    	{
								    		// For HLS, resuming calls Play again with the current
								    		// URL.
								    		if(hlsPlayer!=null)
												 hlsPlayer.Play(curPlayUrl);
											
								    	}
								    	else
								    	{
								    		if(mediaPlayer!=null)
								    		{
								    			mediaPlayer.start();
								    		}  
								    	}
								    	PlayRuntimeVariable.curPlayStatus=1;
								    	PlayRuntimeVariable.phone_curPlayStatus=1;
								        handler.sendEmptyMessage(20);
								  }else{
									  System.out.println("取消静音》》》音乐原本处于暂停状态");
									  PlayRuntimeVariable.phone_curPlayStatus=0; 
									  }	
							break;
							case 27:
								System.out.println("暂停》》》》");
								Log.i("zhjh_20141224", "33==XPlayerService.pause");
								pausePlay();
							break;
							case 70:
								Object pro = contents.get("xlyt_position");
								Boolean bIsLubo = (Boolean)contents.get("xlyt_is_lubo");
								if(values !=null &&  !"".equals(pro)){
									// The position arrives as text. When xlyt_is_lubo is false and
									// the type is neither live nor AAC, it is a percentage: 30 on
									// a 200000 ms track seeks to 200000*30/100 = 60000 ms. When
									// xlyt_is_lubo is true, the value goes to seekTo unchanged.
									int procent = Integer.valueOf(pro.toString());
									if(!bIsLubo && (	PlayRuntimeVariable.currentPlayType  !=  CurrentPlayType.LIVE  ) 
											&& PlayRuntimeVariable.currentPlayType != CurrentPlayType.AAC_PLAY){
										if(mediaPlayer != null){
											int curPosition = mediaPlayer.getDuration() * procent / 100;
											mediaPlayer.seekTo(curPosition);
										}
										
									}
									if(bIsLubo ){
										if(mediaPlayer != null){
											mediaPlayer.seekTo(procent);
										}
										
									}
									
								}
								//播控界面回调显示
								handler.sendEmptyMessage(20);
								
							break;
							case  90: //是否循环播放
				    			 Boolean bloop = (Boolean)contents.get("xlyt_is_loop");
				    			 
				    			 if(mediaPlayer != null){
				    				 // Looping is set only on the current MediaPlayer; HLS
				    				 // playback is unaffected, and a player created later by
				    				 // playDemandMusic starts without it.
				    				 mediaPlayer.setLooping(bloop);
				    			 }
				    			 
				    			 handler.sendEmptyMessage(20);
				    		break;
					}
				}
			}
			
		}		
	}

}
