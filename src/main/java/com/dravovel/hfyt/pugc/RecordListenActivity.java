/*
 * Plays back up to three recorded clips for one recording slot, chosen by the "position" intent
 * extra, and shows each clip's duration, progress bar and play/stop icon. LoadFram finds the slot
 * folder on external storage, records which of 1.mp3, 2.mp3 and 3.mp3 exist, measures their
 * lengths with the shared MediaPlayer, and loads the title text. Taps on the three play buttons
 * drive that one MediaPlayer through the mediaState codes. A Handler-posted runnable polls the
 * player every 800 ms to redraw the bars. Lifecycle callbacks pause the player, stop polling and
 * release the player.
 */
package com.dravovel.hfyt.pugc;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.util.TimerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RecordListenActivity extends CActivity implements View.OnClickListener {
	TextView record_listen_duration1;
	TextView record_listen_duration2;
	TextView record_listen_duration3;
	ImageView record_listen_play1;
	ImageView record_listen_play2;
	ImageView record_listen_play3;
	ProgressBar record_listen_progressbar1;
	ProgressBar record_listen_progressbar2;
	ProgressBar record_listen_progressbar3;
	MediaPlayer mediaPlayer;
	/**
	 * An empty path marks a clip whose file was not found at load time; onClick checks this before
	 * touching the player and shows a toast instead.
	 */
	String recordpath1 = "";
	String recordpath2 = "";
	String recordpath3 = "";
	/**
	 * Records which clip owns the single player: 0 is stopped, 1 and 2 are clip one playing and
	 * paused, 3 and 4 are clip two, and 5 and 6 are clip three. The odd values 1, 3 and 5 mean
	 * playing.
	 */
	int mediaState = 0;
	TextView record_listen_tittle;
	int position;

	/**
	 * The same MediaPlayer is reset before each duration probe. After this method it may hold the
	 * last clip prepared while mediaState is still 0, so the first tap reloads from the path.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.record_listen_activity);
		record_listen_duration1 = (TextView) findViewById(R.id.record_listen_duration1);
		record_listen_duration2 = (TextView) findViewById(R.id.record_listen_duration2);
		record_listen_duration3 = (TextView) findViewById(R.id.record_listen_duration3);
		record_listen_play1 = (ImageView) findViewById(R.id.record_listen_play1);
		record_listen_play1.setOnClickListener(this);
		record_listen_play2 = (ImageView) findViewById(R.id.record_listen_play2);
		record_listen_play2.setOnClickListener(this);
		record_listen_play3 = (ImageView) findViewById(R.id.record_listen_play3);
		record_listen_play3.setOnClickListener(this);
		findViewById(R.id.record_listen_back).setOnClickListener(this);
		record_listen_progressbar1 = (ProgressBar) findViewById(R.id.record_listen_progressbar1);
		record_listen_progressbar2 = (ProgressBar) findViewById(R.id.record_listen_progressbar2);
		record_listen_progressbar3 = (ProgressBar) findViewById(R.id.record_listen_progressbar3);
		mediaPlayer = new MediaPlayer();
		position = getIntent().getIntExtra("position", 0);
		// With no extra, position is 0, so the folder is HitFmRecord/record0 under the external
		// storage root.
		String curFolderName = android.os.Environment
				.getExternalStorageDirectory() + "/HitFmRecord/record"
				+ position;
		if (new File(curFolderName + "/1.mp3").exists()) {
			recordpath1 = curFolderName + "/1.mp3";
			// If setDataSource or prepare throws, the path stays set and the duration label keeps
			// its layout text.
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(curFolderName + "/1.mp3");
				mediaPlayer.prepare();
				// getDuration is in milliseconds; dividing by 1000 passes whole seconds, so a
				// 65400 ms clip becomes 65.
				record_listen_duration1.setText(TimerUtils
						.intToTime(mediaPlayer.getDuration() / 1000));
			} catch (IOException e) {

			}

		}
		if (new File(curFolderName + "/2.mp3").exists()) {
			recordpath2 = curFolderName + "/2.mp3";
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(curFolderName + "/2.mp3");
				mediaPlayer.prepare();
				record_listen_duration2.setText(TimerUtils
						.intToTime(mediaPlayer.getDuration() / 1000));
			} catch (IOException e) {

			}
		}
		if (new File(curFolderName + "/3.mp3").exists()) {
			recordpath3 = curFolderName + "/3.mp3";
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(curFolderName + "/3.mp3");
				mediaPlayer.prepare();
				record_listen_duration3.setText(TimerUtils
						.intToTime(mediaPlayer.getDuration() / 1000));
			} catch (IOException e) {

			}
		}
		record_listen_tittle = (TextView) findViewById(R.id.record_listen_tittle);
		String tittle = "";
		// The \Z delimiter makes next() return the whole file as one token; a missing or empty
		// file leaves the title blank.
		try {
			tittle = new Scanner(new File(curFolderName + "/tittle.txt"))
					.useDelimiter("\\Z").next();
		} catch (FileNotFoundException e) {
		} catch (NoSuchElementException e) {
		}
		record_listen_tittle.setText(tittle);
	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void onPause() {
		// Only playing states pause the player. mediaState is left unchanged, so onResume sees the
		// same value and resumes polling.
		if (mediaState == 1 || mediaState == 3 || mediaState == 5)
			mediaPlayer.pause();
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mediaState == 1 || mediaState == 3 || mediaState == 5)
			handler.post(runnable);
	}

	@Override
	protected void onDestroy() {
		// Pending runnables are removed before release so no queued tick queries the released
		// player.
		handler.removeCallbacks(runnable);
		mediaPlayer.release();
		super.onDestroy();
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			// 设置进度条状态
			if (mediaState == 1 || mediaState == 3 || mediaState == 5) {
				// Percent of the clip played, in integer arithmetic: 30000 ms into a 120000 ms
				// clip gives 30000*100/120000 = 25.
				int progress = mediaPlayer.getCurrentPosition() * 100
						/ mediaPlayer.getDuration();
				// Each tick redraws all three bars and icons, so a clip that lost the player to
				// another one is zeroed and shows the play icon.
				if (mediaState == 1) {
					record_listen_progressbar1.setProgress(progress);
					record_listen_progressbar2.setProgress(0);
					record_listen_progressbar3.setProgress(0);
					record_listen_play1.setImageResource(R.drawable.player_stop);
					record_listen_play2.setImageResource(R.drawable.player_play);
					record_listen_play3.setImageResource(R.drawable.player_play);
				} else if (mediaState == 3) {
					record_listen_progressbar1.setProgress(0);
					record_listen_progressbar2.setProgress(progress);
					record_listen_progressbar3.setProgress(0);
					record_listen_play1.setImageResource(R.drawable.player_play);
					record_listen_play2.setImageResource(R.drawable.player_stop);
					record_listen_play3.setImageResource(R.drawable.player_play);
				} else {
					record_listen_progressbar1.setProgress(0);
					record_listen_progressbar2.setProgress(0);
					record_listen_progressbar3.setProgress(progress);
					record_listen_play1.setImageResource(R.drawable.player_play);
					record_listen_play2.setImageResource(R.drawable.player_play);
					record_listen_play3.setImageResource(R.drawable.player_stop);
				}
				// The runnable reschedules itself only while a playing state holds. Paused states
				// end the loop and leave the bars where they were, and state 0 clears them once.
				handler.postDelayed(runnable, 800);
			} else if (mediaState == 0) {
				record_listen_progressbar1.setProgress(0);
				record_listen_progressbar2.setProgress(0);
				record_listen_progressbar3.setProgress(0);
			}
		}
	};

	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		// 播放完成后重置播放按钮
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Setting state 0 makes the next queued tick, if any, clear all bars and stop
			// rescheduling.
			mediaState = 0;
			record_listen_play1.setImageResource(R.drawable.player_play);
			record_listen_play2.setImageResource(R.drawable.player_play);
			record_listen_play3.setImageResource(R.drawable.player_play);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_listen_back:
			finish();
			break;
		case R.id.record_listen_play1:
			// Each play button follows the same pattern with its own pair of state codes. The
			// paused code resumes and the playing code pauses; any other state, including another
			// clip's codes, reloads this clip from its path.
			if (recordpath1.isEmpty()) {
				Toast.makeText(RecordListenActivity.this, "空白录音，无法播放",
						Toast.LENGTH_SHORT).show();
			} else {
				if (mediaState == 2) {// 暂停时点击播放按钮，开始播放
					mediaPlayer.start();
					mediaState = 1;
					handler.post(runnable);
					record_listen_play1.setImageResource(R.drawable.player_stop);
				} else if (mediaState == 1) {// 播放时点击，暂停
					mediaPlayer.pause();
					mediaState = 2;
					record_listen_play1.setImageResource(R.drawable.player_play);
				} else {// 停止时点击，可以播放
					// The player is reset first so it accepts a new data source whatever clip or
					// state it was in. On an IOException, mediaState and the icon stay as they
					// were.
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(recordpath1);
						mediaPlayer.prepare();
						mediaPlayer.start();
						mediaState = 1;
						// When the clip ends, the listener returns the state to 0, so the next tap
						// restarts it from the beginning.
						mediaPlayer.setOnCompletionListener(completionListener);
						record_listen_play1.setImageResource(R.drawable.player_stop);
						handler.post(runnable);
					} catch (IOException e) {

					}
				}
			}
			break;
		case R.id.record_listen_play2:
			if (recordpath2.isEmpty()) {
				Toast.makeText(RecordListenActivity.this, "空白录音，无法播放",
						Toast.LENGTH_SHORT).show();
			} else {
				// 4 and 3 are clip two's paused and playing codes.
				if (mediaState == 4) {
					mediaPlayer.start();
					mediaState = 3;
					handler.post(runnable);
					record_listen_play2.setImageResource(R.drawable.player_stop);
				} else if (mediaState == 3) {
					mediaPlayer.pause();
					mediaState = 4;
					record_listen_play2.setImageResource(R.drawable.player_play);
				} else {
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(recordpath2);
						mediaPlayer.prepare();
						mediaPlayer.start();
						mediaState = 3;
						mediaPlayer.setOnCompletionListener(completionListener);
						record_listen_play2.setImageResource(R.drawable.player_stop);
						handler.post(runnable);
					} catch (IOException e) {

					}
				}
			}
			break;
		case R.id.record_listen_play3:
			if (recordpath3.isEmpty()) {
				Toast.makeText(RecordListenActivity.this, "空白录音，无法播放",
						Toast.LENGTH_SHORT).show();
			} else {
				// 6 and 5 are clip three's paused and playing codes.
				if (mediaState == 6) {
					mediaPlayer.start();
					mediaState = 5;
					handler.post(runnable);
					record_listen_play3.setImageResource(R.drawable.player_stop);
				} else if (mediaState == 5) {
					mediaPlayer.pause();
					mediaState = 6;
					record_listen_play3.setImageResource(R.drawable.player_play);
				} else {
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(recordpath3);
						mediaPlayer.prepare();
						mediaPlayer.start();
						mediaState = 5;
						mediaPlayer.setOnCompletionListener(completionListener);
						record_listen_play3.setImageResource(R.drawable.player_stop);
						handler.post(runnable);
					} catch (IOException e) {

					}
				}
			}
			break;

		}

	}

}
