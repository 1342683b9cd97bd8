/*
 * Replacement for jjmpeg's AndroidMediaPlayer (jjmpeg is not served): plays a stream by handing it on to
 * android.media.MediaPlayer. getState() gives 0 before anything is played, 1 playing, 2 paused, 3 stopped
 * (also after the stream ended or failed).
 */
package au.notzed.jjmpeg.mediaplayer;

import java.io.IOException;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class AndroidMediaPlayer {

	private static final int NONE = 0;
	private static final int PLAYING = 1;
	private static final int PAUSED = 2;
	private static final int STOPPED = 3;

	private final MediaPlayer player = new MediaPlayer();
	private int state = NONE;
	private boolean prepared;
	private String url;

	public static AndroidMediaPlayer CreatePlayer() {
		return new AndroidMediaPlayer();
	}

	private AndroidMediaPlayer() {
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (state == PLAYING) {
					mp.start();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				state = STOPPED;
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				state = STOPPED;
				return true;
			}
		});
	}

	public int getState() {
		return state;
	}

	/** Plays the stream; the stream that was paused goes on from where it stood. */
	public void Play(String url) {
		if (state == PAUSED && url.equals(this.url)) {
			state = PLAYING;
			if (prepared) {
				player.start();
			}
			return;
		}
		this.url = url;
		prepared = false;
		try {
			player.reset();
			player.setDataSource(url);
			state = PLAYING;
			player.prepareAsync();
		} catch (IOException e) {
			state = STOPPED;
		}
	}

	public void Pause() {
		if (state == PLAYING) {
			if (prepared) {
				player.pause();
			}
			state = PAUSED;
		}
	}

	public void Stop() {
		player.reset();
		prepared = false;
		state = STOPPED;
	}
}
