package com.solvitor.player.mplayer;

import android.media.MediaPlayer;
import android.util.Log;

import com.solvitor.player.constant.PlayRuntimeVariable;
import com.solvitor.player.constant.PlayerConstant;

import java.util.Timer;
import java.util.TimerTask;

public class MLPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
	private MediaPlayer mediaPlayer;
	private boolean iffirst = false;
	private boolean isChanging = false;

	private String playState = "NO_MEDIA_PRESENT";
	private int songType = 302;

	private Timer mTimer;
	private TimerTask mTimerTask;

	private MyPlayerListener mPlayerListener;

	public MLPlayer() {
		initPlayer(PlayRuntimeVariable.curPlayUrl);
		songType = PlayRuntimeVariable.CURRENT_SONG_TYPE;
	}

	public interface MyPlayerListener {
		public void errorInfo(String msg);

		public void updateProgress(int curPosition, int duration);

		public void onLoadingUpdate(int percent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i("dev_20141216", "onPrepared called");
		play();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mPlayerListener.onLoadingUpdate(percent);
		Log.i("dev_20141216", "play percent==" + percent + "%");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playState = "ERROR";
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("dev_20141216", "onCompletion called");
	}

	public void initPlayer(String url) {
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		try {
			mediaPlayer.setDataSource(url);
		} catch (Exception e) {
			e.printStackTrace();
			playState = "ERROR";
			return;
		}
		mediaPlayer.prepareAsync();
		playState = "TRANSITIONING";
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			playState = "PLAYING";

		}
	}

	public void pasue() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			playState = "PAUSED_PLAYBACK";
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playState = "STOPPED";
		}
	}

	public void setSeekTo(int msec) {
		if (PlayerConstant.LIVE != songType)
			mediaPlayer.seekTo(msec);

	}

	public MyPlayerListener getmPlayerListener() {
		return mPlayerListener;
	}

	public void setmPlayerListener(MyPlayerListener mPlayerListener) {
		this.mPlayerListener = mPlayerListener;
	}

	public boolean isChanging() {
		return isChanging;
	}

	public void setChanging(boolean isChanging) {
		this.isChanging = isChanging;
	}

	/**
	 * 获取当前播放器状态
	 */
	public String getplayState() {
		return playState;
	}

}
