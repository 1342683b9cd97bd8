/*
 * Shows scrolling lyrics for the song a player reports. On load it reads a provider code and song
 * id from the launching intent, fetches the lyric text over HTTP and registers a receiver for
 * "android.playmsg.infos" broadcasts. The HTTP callback stores the text in songLrc and posts
 * message 103, whose handler loads the text into the view and sets the first vertical offset. Each
 * PLAYING broadcast updates currentTime in milliseconds and posts message 104, which scrolls the
 * view only after 103 has set isStart. A broadcast with a different song id clears the view and
 * fetches again.
 */
package com.dravovel.hfyt.lyric;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LyricActivity extends CActivity {
	private String providerCode ;
	private String songId;
	private PlayMsgInfoReceiver infoReceiver ;		//反馈信息接收器
	private LyricView lyricView;
	private String songLrc = "";
	private int progress = 0;
	/**
	 * Pixel gap added to the view's word size when computing the line height for the initial
	 * offset.
	 */
	private int INTERVAL = 30;			//歌词行间隔
	/**
	 * Playback position in milliseconds, built from the whole seconds in each broadcast.
	 */
	private int currentTime = 0;
	/**
	 * Stays false until message 103 has loaded lyrics, so scroll messages that arrive earlier are
	 * ignored.
	 */
	private boolean isStart = false;
	@Override
	protected void InitView() {
	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.lyric_activity_lly);
		providerCode = getIntent().getStringExtra("providerCode");
		songId = getIntent().getStringExtra("songId");
		lyricView = (LyricView) findViewById(R.id.mylyric);
		getSongLrc();
		//註冊廣播接收器
		infoReceiver = new PlayMsgInfoReceiver();
    	IntentFilter infoFilter = new IntentFilter("android.playmsg.infos");
    	// Registered once per LoadFram, and must be matched by the unregisterReceiver call in
    	// onDestroy.
    	registerReceiver(infoReceiver, infoFilter);
	}
	@Override
	protected void setId() {
		
	} 
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in LoadFram.
		unregisterReceiver(infoReceiver);
		super.onDestroy();
	}
	// handler类接收消息
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {   
	        switch (msg.what) {   
	        	// Once lyrics arrive, this loads them and moves the view so the line for
	        	// currentTime sits near the top. For example, with index 2 and a word size of 20,
	        	// the offset is 30 - 2*(20+30-1) = -68.
	        	case 103 :
	        		SerchLrc(songLrc);
	        		// UI组件的属性
	        		lyricView.SetTextSize(20);
	        		// 竖直坐标开始平移
	        		lyricView.setOffsetY(30 - lyricView.SelectIndex(currentTime)
	        				* (lyricView.getSIZEWORD() + INTERVAL - 1));
	        		isStart = true;
	        		break;
	        	case 104 :
	        		// 如果开始读歌词
	        		if (isStart) {
	        			// Updates the selected line for the current time before applying the
	        			// scroll step returned by SpeedLrc.
	        			lyricView.SelectIndex(currentTime);
	        			// 调用ui重新画
	        			lyricView.setOffsetY(lyricView.getOffsetY()
	        					- lyricView.SpeedLrc());
	        			lyricView.invalidate();
	        		}
	        		break;
	        	default:
	        		break;
	        }   
	      }   
	 };
	 /**
	  * Replaces the view's lyrics with str and resets the offset to 50; an empty string clears the
	  * text.
	  */
	 public void SerchLrc(String str) {
			    lyricView.read(str);
				// UI组件的属性
		        lyricView.SetTextSize(20);
				// 竖直坐标开始平移
		        lyricView.setOffsetY(50);
				}

	private void getSongLrc() {
		 	// Avoids stacking a second wait dialog when a fetch starts while one is already
		 	// showing, such as on a song change.
		 	if(!DialogUtils.isShowWaitDialog()){
		 		DialogUtils.showWaitDialog(this, "加载中...", 10000);
		 	}		 	
		 	String url=  HttpClentLinkNet.getInstants().getSongLrcUrl(providerCode, songId);
		 	HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object arg0) {
				if(arg0!=null){
					String str = arg0.toString();
					if(StringUtils.isNotEmpty(str)){
						try {
							// Expects JSON with string fields rt and data. A missing field throws
							// JSONException, which is only logged and leaves songLrc unchanged.
							JSONObject jsonobject = new JSONObject(str);
							String rt=jsonobject.getString("rt");
							String data = jsonobject.getString("data");
							if(StringUtils.isNotEmpty("rt")&&"1".equals(rt)){
								if(StringUtils.isNotEmpty(data)){
									// A reply containing the no-lyrics text empties songLrc and
									// posts nothing, so isStart keeps its value.
									if(data.contains("暂无歌词")){
										songLrc="";
									}else{
										songLrc=data;
										// Message 103 is handled on the thread that created the
										// handler, which here is the activity's thread, where the
										// view can be updated.
										Message msg1 = new Message();
							        	msg1.what = 103;
							        	handler.sendMessage(msg1);
									}
								}else{
									songLrc="";
								}
					        	
							}else{
								songLrc="";
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
				}
				super.onSuccess(arg0);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
		
			
		}
	/**
	 * 获取播放状态且更新歌词
	 * 
	 */
	private class PlayMsgInfoReceiver extends BroadcastReceiver{

    	@Override
    	public void onReceive(Context context, Intent intent) {
    		SoundBoxInfo soundbox = (SoundBoxInfo)intent.getSerializableExtra("info");
    		
    		// 歌曲变化时重新获取歌词
    		if(soundbox!=null){
    			// A new song id switches the fetch target and clears the shown lyrics before
    			// requesting new ones.
    			if(!songId.equals(soundbox.getSongId())){
    				providerCode = soundbox.getProviderCode();
    				songId = soundbox.getSongId();
    				SerchLrc("");
    				getSongLrc();
    			}
    		}
    		if (soundbox != null) {
				 if("PLAYING".equals(soundbox.getState())){
					 String position="";
					 // A position of "12.5" becomes "12", giving currentTime 12000. A position
					 // without a dot leaves currentTime unchanged.
					 if(soundbox.getPosition().contains(".")){
					 position=soundbox.getPosition().substring(0,soundbox.getPosition().indexOf("."));
					 }
					 if(StringUtils.isNotEmpty(position)){
						 currentTime = Integer.valueOf(position)*1000;
					 }
					 // Gives the percentage of the song played; for example, 30 of 200 seconds
					 // gives 15.
					 progress = getSeekValue(Double.parseDouble(soundbox.getPosition()),Double.parseDouble(soundbox.getDuration()));
					 handler.sendEmptyMessageAtTime(104, 200);
				 }
			}
		}
		
	}
	/**
	 * Integer percent, truncated toward zero by the int cast.
	 */
	private int getSeekValue(double curentProgress,double maxProgress){
		 int result = (int) ((curentProgress / maxProgress) * 100); 
		return result;		
	}
}
