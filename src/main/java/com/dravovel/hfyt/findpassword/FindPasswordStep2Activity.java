/*
 * Second step of password recovery: shows the phone number passed from step one, lets the user
 * resend the SMS code, and posts the typed code for checking before opening step three. A
 * java.util.Timer ticks every second on its own thread and posts messages to the handler, which
 * updates the resend button on the UI thread; the shared count field carries the remaining seconds
 * between them. The resend button's focusable flag doubles as the cooldown state: startCount
 * clears it and message 111 restores it. The submit button is made unclickable while a check is in
 * flight and is re-enabled by messages 111 and 112, by a failed request, or by toStep3.
 */
package com.dravovel.hfyt.findpassword;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordStep2Activity extends CActivity implements
		View.OnClickListener {

	private Button fp2_check;
	private EditText fp2_check_num;
	private TextView fp2_hint;
	private Button fp2_step2_but;
	private String phone;
	/**
	 * Seconds left before a resend is allowed; written by the timer thread and read by the
	 * handler.
	 */
	private int count;
	private Timer timer;
	private FindPasswordStep2Activity instants;
	private ImageView backImg;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.findpassword_layout2);
		instants = this;
		phone = getIntent().getStringExtra("phone");
		boolean fromStep1 = getIntent().getBooleanExtra("fromstep1", false);
		fp2_check = (Button) findViewById(R.id.fp2_check);
		fp2_check.setOnClickListener(this);
		fp2_hint = (TextView) findViewById(R.id.fp2_hint);
		fp2_hint.setText("验证码短信发送至" + phone);
		fp2_check_num = (EditText) findViewById(R.id.fp2_check_num);

		fp2_step2_but = (Button) findViewById(R.id.fp2_step2_but);
		fp2_step2_but.setOnClickListener(this);

		backImg = (ImageView) findViewById(R.id.fp2_back_img);
		backImg.setOnClickListener(this);

		// When opened from step one the SMS was just sent, so the cooldown starts without another
		// request.
		if (fromStep1)
			startCount();
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fp2_check:
			// While the countdown runs, startCount has made the button non-focusable, so taps are
			// ignored until message 111 restores it.
			if (fp2_check.isFocusable())
				checkPhone();
			break;
		case R.id.fp2_step2_but: {
			if (fp2_check_num.getText() == null) {
				DialogShow.showMessage(this, "请输入验证码！");
				return;
			}

			String checkNum = fp2_check_num.getText().toString();
			if (StringUtils.isEmpty(checkNum)) {
				DialogShow.showMessage(this, "请输入验证码！");
				return;
			}
			// Blocks repeat submissions until a reply or the end of the countdown makes it
			// clickable again.
			fp2_step2_but.setClickable(false);
			sendCheckNum();
			break;
		}
		case R.id.fp2_back_img:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Title: checkPhone
	 * @Description: 发送验证码到手机号
	 * @param:
	 * @return: void
	 */
	public void checkPhone() {
		String url = HttpClentLinkNet.getInstants().getCheckPhoneURL();

		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("smsType", "1");
		params.put("businessType", "15");
		params.put("type", "2");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String s = String.valueOf(t);
						if (!StringUtils.isEmpty(s)) {
							JSONObject object;
							try {
								object = new JSONObject(s);
								String rt = object.getString("rt");
								String des = object.getString("des");
								if ("1".equals(rt)) {
									// Only a successful resend restarts the cooldown; a refusal
									// shows "des" and leaves the button usable.
									startCount();
								} else {
									DialogShow.showMessage(instants, des);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}
	/**
	 * 
	* @Title:  sendCheckNum 
	* @Description: 发送验证码
	* @param:      
	* @return: void      
	 */
	public void sendCheckNum()
	{
		String url = HttpClentLinkNet.getInstants().getCheckNumURL();

		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("code", fp2_check_num.getText().toString());
		params.put("smsType", "1");
		params.put("businessType", "15");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String s = String.valueOf(t);
						if (!StringUtils.isEmpty(s)) {
							boolean r = FindPasswordParseUtil.parseCheckNumResult(s);
							if (r) {
								toStep3();
							} else {
								// A rejected code goes through the handler, which re-enables the
								// submit button and reports the wrong code.
								handler.sendEmptyMessage(112);
							}
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogShow.showMessage(instants, "发送失败，请重试");
						fp2_step2_but.setClickable(true);
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * 计时
	 * 
	 */
	public void startCount() {

		fp2_check.setBackgroundResource(R.drawable.check_num_bg2);
		fp2_check.setTextColor(getResources().getColor(
				R.color.c_535353));
		fp2_check.setFocusable(false);
		// Cancelling the previous timer keeps two tasks from decrementing count at once after a
		// resend.
		if(timer!=null)
		{
			timer.cancel();
			timer = null;
		}
		count = 60;
		timer = new Timer();
		// The first tick runs immediately: 60 drops to 59 and shows "59秒后可重发"; the 60th tick,
		// about 59 seconds later, reaches 0 and sends 111.
		timer.schedule(new ButTa1sk(), 0, 1000);

	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it runs on the main looper and may touch views; codes 110, 111 and 112 are sent from the
	 * timer task and the code-check callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 110) {
				fp2_check.setText(count + "秒后可重发");
			} else if (msg.what == 111) {
				fp2_step2_but.setClickable(true);
				fp2_check.setBackgroundResource(R.drawable.check_num_bg1);
				fp2_check.setTextColor(getResources().getColor(R.color.reg_step2_word_color));
				fp2_check.setText("重发验证码");
				fp2_check.setFocusable(true);
				// Stopping the timer here ends the ticks once count reaches zero.
				timer.cancel();
			}
			else if (msg.what == 112) {
				fp2_step2_but.setClickable(true);
				DialogShow.showMessage(instants, "验证码不正确");
			}
		}
	};

	public class ButTa1sk extends TimerTask {

		@Override
		public void run() {

			count--;
			handler.obtainMessage();
			if (count == 0) {

				handler.sendEmptyMessage(111);
			} else {

				handler.sendEmptyMessage(110);
			}
		}

	}
	/**
	 * 
	* @Title:  toStep3 
	* @Description: 跳转到步骤3
	* @param:      
	* @return: void      
	 */
	public void toStep3()
	{
		Intent intent = new Intent(this,FindPasswordStep3Activity.class);
		intent.putExtra("phone", phone);
		startActivity(intent);
		fp2_step2_but.setClickable(true);
		this.finish();
	}
}
