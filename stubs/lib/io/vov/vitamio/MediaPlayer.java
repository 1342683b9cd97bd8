/*
 * Replacement for Vitamio's MediaPlayer (Vitamio is not served): hands each call on to
 * android.media.MediaPlayer, which does the work (HTTP live streams included), and passes its prepared, info
 * and error reports on to this player's listeners.
 */
package io.vov.vitamio;

import java.io.IOException;

import android.content.Context;
import android.media.AudioManager;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer player = new android.media.MediaPlayer();
	private OnPreparedListener onPrepared;
	private OnInfoListener onInfo;
	private OnErrorListener onError;

	public MediaPlayer(Context context) {
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				if (onPrepared != null) {
					onPrepared.onPrepared(MediaPlayer.this);
				}
			}
		});
		player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return onInfo != null && onInfo.onInfo(MediaPlayer.this, what, extra);
			}
		});
		player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return onError != null && onError.onError(MediaPlayer.this, what, extra);
			}
		});
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPrepared = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		onInfo = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onError = listener;
	}

	public void reset() {
		player.reset();
	}

	public void setDataSource(String path) throws IOException {
		player.setDataSource(path);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void release() {
		player.release();
	}

	/** android.media.MediaPlayer plays through its own audio track: there is none to set up, so no buffer. */
	public long audioTrackInit() {
		return 0;
	}

	public void audioInitedOk(long bufferSize) {
	}
}
