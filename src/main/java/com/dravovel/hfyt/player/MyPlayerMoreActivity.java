/*
 * Shows a secondary player panel for adjusting music volume, favoriting the current item and
 * switching its loop mode, all driven by the shared Constants state (curSoundBox, curZhiBo,
 * userMode, isLogin). LoadFram binds the views, syncs the seek bar to the stream volume and asks
 * for the initial favorite state. Live items use a direct HTTP query; songs use PlayFavoriteUtil.
 * Favorite results come back through the FavoriteListener set up in initFavoriteUtil and are drawn
 * by setFvouriteUI. Loop-mode changes apply at once through MyPlayer for local playback, or run on
 * a device through ModelTask, and both paths finish by redrawing with setPlayModeUI.
 */
package com.dravovel.hfyt.player;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.playpage.PlayFavoriteUtil;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every control and its own listener for the volume seek bar.
 */
public class MyPlayerMoreActivity extends CActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	ImageView player_sound_min;
	ImageView player_sound_max;
	SeekBar player_voiceSeekBar;
	ImageView player_favourite_image;
	/**
	 * Read once from the "zhiBoFlag" intent extra; true routes the favorite actions to curZhiBo
	 * instead of curSoundBox.
	 */
	boolean zhiBoFlag;
	ImageView player_circle_image;
	TextView player_favourite_text;
	TextView player_circle_text;
	AudioManager mAudioManager;
	/**
	 * Upper bound of STREAM_MUSIC, used both as the seek bar maximum and as the target of the
	 * max-volume button.
	 */
	int maxVolume;
	/**
	 * Created in initFavoriteUtil, which must run before anything below calls checkFavorite or the
	 * favorite methods.
	 */
	PlayFavoriteUtil playFavorite;

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.myplayer_more);

		player_sound_min = (ImageView) findViewById(R.id.player_sound_min);
		player_sound_min.setOnClickListener(this);
		player_sound_max = (ImageView) findViewById(R.id.player_sound_max);
		player_sound_max.setOnClickListener(this);
		player_favourite_image = (ImageView) findViewById(R.id.player_favourite_image);
		// The image tag holds the favorite state: "0" is not favorited and "1" is favorited.
		// onClickFavorite reads it and setFvouriteUI writes it.
		player_favourite_image.setTag("0");
		findViewById(R.id.player_favourite).setOnClickListener(this);

		player_circle_image = (ImageView) findViewById(R.id.player_circle_image);
		// For column ids "-1" and "-2" the loop-mode control gets no listener, so it cannot be
		// tapped.
		if (!Constants.curSoundBox.getColumnId().equals("-1")
				&& !Constants.curSoundBox.getColumnId().equals("-2"))
			findViewById(R.id.player_circle).setOnClickListener(this);

		player_favourite_text = (TextView) findViewById(R.id.player_favourite_text);
		player_circle_text = (TextView) findViewById(R.id.player_circle_text);

		player_voiceSeekBar = (SeekBar) findViewById(R.id.player_voiceSeekBar);
		player_voiceSeekBar.setOnSeekBarChangeListener(this);
		findViewById(R.id.player_layout).setOnClickListener(this);

		findViewById(R.id.player_cancel_text).setOnClickListener(this);

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Setting the max before the progress keeps the current volume from being clamped to the
		// bar's default range.
		player_voiceSeekBar.setMax(maxVolume);
		player_voiceSeekBar.setProgress(currentVolume);
		zhiBoFlag = getIntent().getBooleanExtra("zhiBoFlag", false);

		// Stretches the activity window to the full screen width.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		initFavoriteUtil();
		// Without a logged-in user no query is made, and the icon keeps its unfavorited default
		// from the tag set above.
		if (Constants.isLogin && Constants.userMode != null) {
			if (zhiBoFlag) {
				isClickFavorite();
			} else {
				playFavorite.checkFavorite(
						Constants.curSoundBox.getProviderCode(),
						Constants.curSoundBox.getSongId());
			}
		}
		setPlayModeUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each button moves the seek bar and also sets the volume directly. setProgress triggers
		// onProgressChanged as well, which sets the same value a second time.
		case R.id.player_sound_min:
			player_voiceSeekBar.setProgress(0);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			break;
		case R.id.player_sound_max:
			player_voiceSeekBar.setProgress(maxVolume);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
					0);
			break;
		case R.id.player_favourite:
			onClickFavorite();
			break;
		case R.id.player_circle:
			// Repeats the column-id guard from LoadFram, so the mode never changes for these
			// columns even if the view is clicked another way.
			if (Constants.curSoundBox.getColumnId().equals("-1")
					|| Constants.curSoundBox.getColumnId().equals("-2"))
				break;
			if (!DeviceState.isDeviceState(this))
				break;
			// "1" means the item is currently single-repeat and "2" means any other mode. For
			// example, playmode "repeat" gives tag "2", which switches to single-repeat below.
			final String tag = Constants.curSoundBox.getPlaymode().equals(
					"repeat-single") ? "1" : "2";
			if (Constants.curSoundBox != null
					&& Constants.curSoundBox.getDeviceid().equalsIgnoreCase(
							Constants.LOCAL_PLAY_FLAG)) {
				// Local playback switches at once: the mode string, Constants.curPlayMode (50 for
				// single, 51 for list) and the MyPlayer looping flag change together.
				if (tag.equals("2")) {
					Constants.curPlayMode = 50;
					Constants.curSoundBox.setPlaymode("repeat-single");
					MyPlayer.getInstance(this).setIsLooping(true);
					Toast.makeText(this, "单曲循环", Toast.LENGTH_SHORT).show();
				} else {
					Constants.curPlayMode = 51;
					Constants.curSoundBox.setPlaymode("repeat");
					MyPlayer.getInstance(this).setIsLooping(false);
					Toast.makeText(this, "列表循环", Toast.LENGTH_SHORT).show();
				}
				setPlayModeUI();
			} else {
				// Other devices are switched on a background thread, and the shared mode is only
				// updated in ModelTask.onPostExecute if the device call succeeds.
				new ModelTask().execute(tag);
			}
			break;
		case R.id.player_cancel_text:
			finish();
			break;
		// Tapping the outer layout closes the panel the same way the cancel text does.
		case R.id.player_layout:
			finish();
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Runs for user drags and for programmatic setProgress calls alike, so the bar and the
		// stream volume stay equal.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Volume keys change the stream one step with the system volume UI, then read the new level
	 * back so the bar follows it. Returning true keeps the default key handling from also running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			int currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			player_voiceSeekBar.setProgress(currentVolume);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			int currentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			player_voiceSeekBar.setProgress(currentVolume);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Consumes the matching key-up of the volume keys so only onKeyDown acts on them.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 查询是否被收藏
	 */
	private void isClickFavorite() {
		// Queries by the user's phone number and the live broadcast id.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobileId", Constants.userMode.getPhone());
		ajaxParams.put("broadcastingId", Constants.curZhiBo.getId());
		String url = HttpClentLinkNet.getInstants().getIsFavoriteUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// An empty or missing body leaves the icon as it is.
						if (t == null || !StringUtils.isNotEmpty(t.toString()))
							return;
						String js = t.toString();
						String ret;
						try {
							// An "rt" value of "0" is taken as favorited. Any other value shows
							// unfavorited, and a malformed body only logs the parse error.
							ret = new JSONObject(js).getString("rt");
							setFvouriteUI("0".equals(ret));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * Picks add or remove from the image tag, and for each picks the live or song variant from
	 * zhiBoFlag. Users who are not logged in are sent to CommonTools.loginInfo instead.
	 */
	private void onClickFavorite() {
		if (Constants.isLogin && Constants.userMode != null) {
			if (player_favourite_image.getTag().equals("0")) {
				if (zhiBoFlag) {
					playFavorite.favoriteZhiBo(Constants.userMode.getPhone(),
							Constants.curZhiBo.getPlayUrl(),
							Constants.curZhiBo.getId(),
							Constants.curZhiBo.getName(),
							Constants.curZhiBo.getLogoUrl());
					// Only additions are tracked, labelled as live or single-track behaviour.
					AppTracker.trackerSimpleBehaviorMessage(
							MyPlayerMoreActivity.this,
							AppTracker.ActionType.FAVOURITE, Constants.curZhiBo.getName(),
							"直播", Constants.curZhiBo.getFm());
				} else {
					playFavorite.favoriteSong(0, Constants.curSoundBox
							.getColumnId(), Constants.curSoundBox
							.getProviderCode(), Constants.curSoundBox
							.getProviderName(), Constants.curSoundBox
							.getColumnName(), Constants.curSoundBox.getSongId(),
							Constants.curSoundBox.getSongName(),
							Constants.curSoundBox.getCurrUrl(),
							Constants.curSoundBox.getSongPicUrl());
					AppTracker.trackerSimpleBehaviorMessage(
							MyPlayerMoreActivity.this,
							AppTracker.ActionType.FAVOURITE,
							Constants.curSoundBox.getSongName(), "单曲",
							Constants.curSoundBox.getColumnName());
				}
			} else {
				// Live items use favoriteZhiBo for removal too, and the listener tells the two
				// outcomes apart by its des argument.
				if (zhiBoFlag) {
					playFavorite.favoriteZhiBo(Constants.userMode.getPhone(),
							Constants.curZhiBo.getPlayUrl(),
							Constants.curZhiBo.getId(),
							Constants.curZhiBo.getName(),
							Constants.curZhiBo.getLogoUrl());
				} else {
					playFavorite.cancelFavoriteSong(0,
							Constants.curSoundBox.getColumnId(),
							Constants.curSoundBox.getProviderCode(),
							Constants.curSoundBox.getSongId());
				}
			}
		} else {
			CommonTools.loginInfo(this);
		}

	}

	private void initFavoriteUtil() {
		playFavorite = new PlayFavoriteUtil(this);
		playFavorite.setFavoriteListener(new PlayFavoriteUtil.FavoriteListener() {
			@Override
			public void favoriteZhiBo(boolean ret, String des) {
				// des "1" means the item is now favorited and any other value means it was
				// removed. When ret is false the icon is left unchanged.
				if (ret) {
					if (des.equals("1")) {
						setFvouriteUI(true);
						Toast.makeText(MyPlayerMoreActivity.this, "收藏成功！",
								Toast.LENGTH_LONG).show();
					} else {
						setFvouriteUI(false);
						Toast.makeText(MyPlayerMoreActivity.this, "取消收藏！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MyPlayerMoreActivity.this, "收藏失败！",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void favorite(boolean ret, int pos, String columnId) {
				if (ret) {
					Toast.makeText(MyPlayerMoreActivity.this, "收藏成功！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MyPlayerMoreActivity.this, "收藏失败！",
							Toast.LENGTH_SHORT).show();
				}
				// A failed add also sets the icon to unfavorited.
				setFvouriteUI(ret);
			}

			@Override
			public void checkFavorite(boolean ret) {
				setFvouriteUI(ret);
			}

			@Override
			public void cancelFavorite(boolean ret, int pos, String columnId,
					String songId) {
				if (ret) {
					Toast.makeText(MyPlayerMoreActivity.this, "已取消收藏！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MyPlayerMoreActivity.this, "取消收藏失败！",
							Toast.LENGTH_SHORT).show();
				}
				// A failed cancel draws the icon as favorited again.
				setFvouriteUI(!ret);
			}
		});
	}

	/**
	 * <p>
	 * Description: 初始化界面收藏图标
	 * </p>
	 */
	public void setFvouriteUI(boolean bFavourite) {
		// Changes the image, tag and label together so the tag that onClickFavorite reads always
		// matches what is shown.
		if (bFavourite) {
			player_favourite_image.setImageResource(R.drawable.collection_yes);
			player_favourite_image.setTag("1");
			player_favourite_text.setText("已收藏");
		} else {
			player_favourite_image.setImageResource(R.drawable.collection_no);
			player_favourite_image.setTag("0");
			player_favourite_text.setText("收藏");
		}
	}

	/**
	 * Any mode other than "repeat-single" is shown as list loop.
	 */
	public void setPlayModeUI() {
		if (Constants.curSoundBox.getPlaymode().equals("repeat-single")) {
			player_circle_image
					.setImageResource(R.drawable.player_single_cycle);
			player_circle_text.setText("单曲循环");
		} else {
			player_circle_image.setImageResource(R.drawable.player_loop);
			player_circle_text.setText("列表循环");
		}
	}

	/**
	 * Takes the tag computed in onClick: "2" asks the device for single repeat and anything else
	 * asks for list repeat. doInBackground returns false without a device call when device is
	 * null.
	 */
	public class ModelTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (device == null)
				return false;
			if (params[0].equals("2")) {
				return DeviceControlImpl.getInstance(getCurDeviceId())
						.repeatSingle();
			} else {
				return DeviceControlImpl.getInstance(getCurDeviceId())
						.repeatList();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Flips the shared mode string relative to its current value, and only when the device
			// call returned true. The UI is redrawn either way, so after a failure it still shows
			// the unchanged mode.
			if (Constants.curSoundBox.getPlaymode().equals("repeat-single")) {
				if (result) {
					Constants.curSoundBox.setPlaymode("repeat");
					Toast.makeText(MyPlayerMoreActivity.this, "列表循环",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (result) {
					Constants.curSoundBox.setPlaymode("repeat-single");
					Toast.makeText(MyPlayerMoreActivity.this, "单曲循环",
							Toast.LENGTH_SHORT).show();
				}
			}
			setPlayModeUI();
		}

	}

	/**
	 * The device id comes from shared preferences under the "devid" key and is read again on each
	 * call.
	 */
	private String getCurDeviceId() {
		return SharePreferenceDataUtil.getSharedStringData(this, "devid");
	}

}
