/*
 * Final step of password recovery: takes a new password for the phone number passed from step two
 * and posts it to the reset endpoint. onClick maps the code from checkInput either to a message or
 * to savePassword. On an "rt" of "1", the first user in the reply becomes the logged-in user in
 * Constants. The phone number is saved to shared preferences, and so is the password when
 * auto-login is on. A broadcast then asks the main screen to open, and this screen closes.
 */
package com.dravovel.hfyt.findpassword;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordStep3Activity extends CActivity implements
		View.OnClickListener {

	private EditText fp3_password;
	private ImageView fp3_step3_but;
	private FindPasswordStep3Activity instants;
	private String phone;
	private String userId;
	private ImageView backImg;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.findpassword_layout3);
		instants = this;
		phone = getIntent().getStringExtra("phone");
		if(Constants.userMode!=null)
		{
			// Read from any user already held in Constants; with none, userId stays null.
			userId = Constants.userMode.getId();
		}
		
		fp3_password = (EditText) findViewById(R.id.fp3_password);
		fp3_step3_but = (ImageView) findViewById(R.id.fp3_step3_but);
		fp3_step3_but.setOnClickListener(this);
		backImg = (ImageView) findViewById(R.id.fp3_back_img);
		backImg.setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fp3_step3_but:

			switch (checkInput()) {
			case 0:
				savePassword();
				break;
			case 1:
				DialogShow.showMessage(this, "密码长度不够");
				break;
			case 2:
				DialogShow.showMessage(this, "密码长度太长");
				break;
			case 3:
				DialogShow.showMessage(this, "请输入密码");
				break;
			default:
				break;
			}
			break;
		case R.id.fp3_back_img:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Title: checkInput
	 * @Description: 检查输入内容,0 验证成功，1 ，密码长度不够，2 密码长度太长 ,3 请输入密码
	 * @return int 0验证成功，1 密码长度不够，2 密码长度太长，3 请输入密码
	 */
	public int checkInput() {
		int result = 0;
		if (fp3_password.getText() != null) {
			// Length is measured after trimming, so "  abc  " counts as 3 and gives 1; an empty
			// field also gives 1.
			if (fp3_password.getText().toString().trim().length() < 6)
				result = 1;
			// Both checks run in order, but a length above 20 cannot also be below 6, so at most
			// one sets the result; the accepted range is 6 to 20 inclusive.
			if (fp3_password.getText().toString().trim().length() > 20)
				result = 2;
		} else
			result = 3;

		return result;
	}
	/**
	 * 
	* @Title:  savePassword 
	* @Description: 保存密码
	* @param:      
	* @return: void      
	 */
	public void savePassword()
	{
		String url = HttpClentLinkNet.getInstants().getResetPasswordURL();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		// The untrimmed text is sent, so surrounding spaces that passed checkInput become part of
		// the new password.
		params.put("password", fp3_password.getText().toString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				String s = String.valueOf(t);
				
				if(!StringUtils.isEmpty(s))
				{
					try {
						JSONObject object = new JSONObject(s);
						String rt = object.getString("rt");
						String des = object.getString("des");
						// All three keys are read before the code is checked; any missing one
						// throws and shows the retry message.
						String con = object.getString("con");
						if ("1".equals(rt)) {
							Gson gson = new Gson();   
							List<UserMode> list = gson.fromJson(con, new TypeToken<List<UserMode>>() {}.getType());
							// With an empty user list nothing is saved and the screen stays open
							// with no message.
							if(list!=null&&list.size()>0)
							{
								Constants.userMode = list.get(0);
								Constants.isLogin = true;
								// A non-empty vip id marks the user as vip; otherwise the flag
								// keeps its earlier value.
								if(list.get(0).getXvipId()!=null&&!"".equals(list.get(0).getXvipId()))
								{
									Constants.user_is_vip = true;//判断是否是vip
								}
								SharePreferenceDataUtil.setSharedStringData(FindPasswordStep3Activity.this, "loginphone",Constants.userMode.getPhone());
								boolean isAutoLogin = SharePreferenceDataUtil.getSharedBooleanData(FindPasswordStep3Activity.this, "isautologin");
								if(isAutoLogin)
								{
									// The entered password is stored only when the auto-login
									// preference is already true.
									SharePreferenceDataUtil.setSharedStringData(FindPasswordStep3Activity.this, "loginpassword",fp3_password.getText().toString());
								}
								Intent intent = new Intent("com.dravovel.htfy.openMyCloudBoxMainFragment");
								sendBroadcast(intent);
								finish();
							}
							
						}
						else
						{
							DialogShow.showMessage(instants, des);
						}
					} catch (JSONException e) {
						DialogShow.showMessage(instants, "发送失败，请重试");
						e.printStackTrace();
					}
				}	
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogShow.showMessage(instants, "发送失败，请重试");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 
	* @Title:  toLogin 
	* @Description: 跳转到登录页面
	* @param:      
	* @return: void      
	 */
	public void toLogin()
	{
		// Needs Constants.userMode to be non-null, since getPhone is called on it directly.
		SharePreferenceDataUtil.setSharedStringData(this, "loginphone",Constants.userMode.getPhone());
		Intent intent = new Intent("com.dravovel.htfy.openMyCloudBoxMainFragment");
		sendBroadcast(intent);
		this.finish();
	}
}
