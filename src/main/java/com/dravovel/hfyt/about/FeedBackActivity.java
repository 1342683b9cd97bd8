/*
 * Collects written feedback, cuts it to 140 characters and POSTs it with the device model, the
 * Android release, the app version received in the "version" extra and a fixed platform type. A
 * header icon mirrors the playback state of Constants.curSoundBox. onResume stores that state as a
 * tag and starts or stops the icon's animation, and onClick reads the tag to either refuse or open
 * the matching player screen. A successful send closes the screen; a failed one shows a retry
 * message and keeps the text for another attempt.
 */
package com.dravovel.hfyt.about;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.player.MyRectangleView;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	/**
	 * Its tag holds "1" for playing, "0" for paused or "-1" for idle; it is set in onResume and
	 * read in onClick.
	 */
	ImageView feedback_state;
	AnimationDrawable rocketAnimation;
	MyRectangleView send_message_btn;
	private EditText msg = null;// 反馈内容
	private ProgressDialog pd = null;// 加载圈
	private String uploadCon;
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		findViewById(R.id.backimg).setOnClickListener(this);
		feedback_state = (ImageView) findViewById(R.id.feedback_state);
		feedback_state.setOnClickListener(this);
		// The animation resource is set as the background so getBackground can be cast to
		// AnimationDrawable.
		feedback_state.setBackgroundResource(R.drawable.animation1);
		rocketAnimation = (AnimationDrawable) feedback_state.getBackground();
		send_message_btn = (MyRectangleView) findViewById(R.id.send_message_btn);
		send_message_btn.setOnClickListener(this);
		send_message_btn.setRectangleColor(getResources().getColor(
				R.color.button_color));
		send_message_btn.settextColor(getResources().getColor(
				R.color.button_text_color));
		send_message_btn.settextStr("发送");
		send_message_btn.setbFill(true);

		msg = (EditText) findViewById(R.id.feedbackcontentet1);// 反馈内容
		// Null when the caller sends no extra; it is then posted as softNo unchanged.
		version = this.getIntent().getStringExtra("version");// 当前版本
	}

	@Override
	protected void onResume() {
		// Any state other than PLAYING or PAUSED_PLAYBACK, including null, is treated as idle.
		if (Constants.curSoundBox.getState() != null
				&& Constants.curSoundBox.getState().equals(
						"PLAYING")) {
			feedback_state.setTag("1");
			rocketAnimation.start();
		} else if (Constants.curSoundBox.getState() != null
				&& Constants.curSoundBox.getState().equals(
						"PAUSED_PLAYBACK")) {
			feedback_state.setTag("0");
			rocketAnimation.stop();
		} else {
			feedback_state.setTag("-1");
			rocketAnimation.stop();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimg:
			finish();
			break;
		case R.id.feedback_state:
			// Idle means there is no player screen to open, so only a toast is shown.
			if (feedback_state.getTag().equals("-1")) {
				Toast.makeText(FeedBackActivity.this, "暂无播放",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent;
			// Column id "-2" selects the recording player; every other id opens the regular
			// player.
			if (Constants.curSoundBox.getColumnId().equals(
					"-2")) {
				intent = new Intent(FeedBackActivity.this,
						RecordPlayerActivity.class);
			} else {
				intent = new Intent(FeedBackActivity.this,
						MyPlayerActivitys.class);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.new_push_right_in,
					R.anim.new_push_left_out);
			break;
		case R.id.send_message_btn:
			uploadCon = msg.getText().toString();
			// A 150-character message keeps characters 0 to 139; shorter input passes unchanged.
			if (uploadCon.length() > 140) {
				uploadCon = uploadCon.substring(0, 140);
			}
			// Checked after truncation, so empty input never reaches the server.
			if (!StringUtils.isEmpty(uploadCon)) {
				updateContent();
			} else {
				Toast.makeText(FeedBackActivity.this, "亲，说点什么吧。",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	public void updateContent() {

		String url = HttpClentLinkNet.getInstants().getFeedBackPath();
		AjaxParams params = new AjaxParams();
		// hardNo is filled with the Android release string and softNo with the app version.
		params.put("boxModel", android.os.Build.MODEL);
		params.put("hardNo", android.os.Build.VERSION.RELEASE);
		params.put("softNo", version);
		params.put("platFormType", "1");
		params.put("content", uploadCon);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						FeedBackActivity.this.finish();
						DialogShow.showMessage(FeedBackActivity.this,
								"已收到，感谢您的反馈");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The activity stays open on failure, so the typed text can be sent again.
						DialogShow.showMessage(FeedBackActivity.this, "发送失败，请重试");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public void dismissDialog() {

		// Does nothing when no dialog exists or it is already hidden.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

}
