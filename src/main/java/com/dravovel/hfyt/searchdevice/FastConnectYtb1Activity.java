package com.dravovel.hfyt.searchdevice;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.player.MyPlayerActivitys;

/**
 * 快速连接第一步：让云听宝进入配网状态，确认后继续
 */
public class FastConnectYtb1Activity extends CActivity implements View.OnClickListener {

	private ImageView fast_connect1_state;
	private ImageView fast_connect_checked;
	private AnimationDrawable rocketAnimation;
	private boolean bChecked = false;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.fast_connect_ytb1);
		findViewById(R.id.fast_connect1_back).setOnClickListener(this);
		findViewById(R.id.fast_connect1_continue).setOnClickListener(this);
		fast_connect_checked = (ImageView) findViewById(R.id.fast_connect_checked);
		fast_connect_checked.setOnClickListener(this);
		fast_connect_checked.setImageResource(R.drawable.fast_connect_uncheck);
		fast_connect1_state = (ImageView) findViewById(R.id.fast_connect1_state);
		fast_connect1_state.setOnClickListener(this);
		fast_connect1_state.setBackgroundResource(R.drawable.animation1);
		rocketAnimation = (AnimationDrawable) fast_connect1_state.getBackground();
	}

	@Override
	protected void onResume() {
		showPlayState(fast_connect1_state, rocketAnimation);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_connect1_back:
			finish();
			break;
		case R.id.fast_connect_checked:
			bChecked = !bChecked;
			fast_connect_checked.setImageResource(bChecked ? R.drawable.fast_connect_check
					: R.drawable.fast_connect_uncheck);
			break;
		case R.id.fast_connect1_continue:
			if (!bChecked) {
				Toast.makeText(this, "请先确认云听宝已进入配网状态", Toast.LENGTH_SHORT).show();
				break;
			}
			startActivity(new Intent(this, FastConnectYtb2Activity.class));
			break;
		case R.id.fast_connect1_state:
			openPlayer(this, fast_connect1_state);
			break;
		default:
			break;
		}
	}

	/** 底部播放状态图标：播放中转动，暂停停住，没有播放时标 -1 */
	static void showPlayState(ImageView state, AnimationDrawable animation) {
		String s = Constants.curSoundBox == null ? null : Constants.curSoundBox.getState();
		if ("PLAYING".equals(s)) {
			state.setTag("1");
			animation.start();
		} else if ("PAUSED_PLAYBACK".equals(s)) {
			state.setTag("0");
			animation.stop();
		} else {
			state.setTag("-1");
			animation.stop();
		}
	}

	/** 点底部播放状态图标：打开正在播放的播放页 */
	static void openPlayer(CActivity activity, ImageView state) {
		if ("-1".equals(state.getTag())) {
			Toast.makeText(activity, "暂无播放", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent;
		if ("-2".equals(Constants.curSoundBox.getColumnId())) {
			intent = new Intent(activity, RecordPlayerActivity.class);
		} else {
			intent = new Intent(activity, MyPlayerActivitys.class);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
	}
}
