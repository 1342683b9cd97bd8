/*
 * Lets a logged-in user change the password, with old and new password fields that each have a
 * clear button and a show/hide toggle, plus a submit label. The submit label's tag is "1" only
 * while both fields are non-empty; setchange_pwd_commitcolor keeps that tag and the label's color
 * in step after every edit. On submit, the old password must equal the one saved in shared
 * preferences, the new one must differ from it and pass the register screen's checkPassword, and
 * only then does savePassword post the phone and new password. A successful reply replaces the
 * global user, the login and VIP flags and the saved credentials, then closes the screen.
 */
package com.dravovel.hfyt.mycloudbox;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.register.UserRegisterStep1Activity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends CActivity  implements View.OnClickListener{
	TextView change_pwd_commit;
	ImageView change_pwd_miwen1;
	ImageView change_pwd_miwen2;
	ImageView change_pwd_clear1;
	ImageView change_pwd_clear2;
	EditText change_pwd_input_oldpwd;
	EditText change_pwd_input_newpwd;
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.change_password);
		change_pwd_commit=(TextView)findViewById(R.id.change_pwd_commit);
		change_pwd_commit.setOnClickListener(this);
		change_pwd_miwen1=(ImageView)findViewById(R.id.change_pwd_miwen1);
		change_pwd_miwen1.setOnClickListener(this);
		// With tag "1" the first press masks the old password and shows the miwen icon; tag "0"
		// makes the next press reveal it again.
		change_pwd_miwen1.setTag("1");
		change_pwd_miwen2=(ImageView)findViewById(R.id.change_pwd_miwen2);
		change_pwd_miwen2.setOnClickListener(this);
		change_pwd_miwen2.setTag("1");
		change_pwd_clear1=(ImageView)findViewById(R.id.change_pwd_clear1);
		change_pwd_clear1.setOnClickListener(this);
		change_pwd_clear2=(ImageView)findViewById(R.id.change_pwd_clear2);
		change_pwd_clear2.setOnClickListener(this);
		change_pwd_input_oldpwd=(EditText)findViewById(R.id.change_pwd_input_oldpwd);
		change_pwd_input_oldpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Called first so the submit state follows the current text; when the filter below
				// rewrites the field, this watcher runs again and recomputes it.
				setchange_pwd_commitcolor();
				if(change_pwd_input_oldpwd.getText().length()>0){
					change_pwd_clear1.setVisibility(View.VISIBLE);
				}else{
					change_pwd_clear1.setVisibility(View.GONE);
				}
				
				//过滤汉字
				String temp="";
				for(int i=0;i<change_pwd_input_oldpwd.getText().length();i++){
					if(change_pwd_input_oldpwd.getText().toString().charAt(i)<255){
						temp+=change_pwd_input_oldpwd.getText().toString().charAt(i);
					}
				}
				if(!change_pwd_input_oldpwd.getText().toString().equals(temp)){
					change_pwd_input_oldpwd.setText(temp);
					change_pwd_input_oldpwd.setSelection(change_pwd_input_oldpwd.getText().length());
				}
			}
		});
		change_pwd_input_newpwd=(EditText)findViewById(R.id.change_pwd_input_newpwd);
		change_pwd_input_newpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Same steps as the old-password watcher: submit state, clear button, then the
				// filter that drops characters with codes of 255 and above.
				setchange_pwd_commitcolor();
				if(change_pwd_input_newpwd.getText().length()>0){
					change_pwd_clear2.setVisibility(View.VISIBLE);
				}else{
					change_pwd_clear2.setVisibility(View.GONE);
				}
				
				//过滤汉字
				String temp="";
				for(int i=0;i<change_pwd_input_newpwd.getText().length();i++){
					if(change_pwd_input_newpwd.getText().toString().charAt(i)<255){
						temp+=change_pwd_input_newpwd.getText().toString().charAt(i);
					}
				}
				if(!change_pwd_input_newpwd.getText().toString().equals(temp)){
					change_pwd_input_newpwd.setText(temp);
					change_pwd_input_newpwd.setSelection(change_pwd_input_newpwd.getText().length());
				}
			}
		});
		findViewById(R.id.change_pwd_back).setOnClickListener(this);
		
		// Gives the submit label tag "0" and gray text before any typing; without it getTag in
		// onClick would return null and the equals call would fail.
		setchange_pwd_commitcolor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pwd_back:
			finish();
			break;
		case R.id.change_pwd_commit:
			// Tag "1" means both fields are non-empty; otherwise the press is ignored.
			if (change_pwd_commit.getTag().equals("1")) {// 完成
				String password=SharePreferenceDataUtil.getSharedStringData(this,"loginpassword");
				// The old password is checked locally against the value saved under
				// "loginpassword", not by the server.
				if(!change_pwd_input_oldpwd.getText().toString().equals(password)){
					Toast.makeText(ChangePasswordActivity.this, "旧密码有误", Toast.LENGTH_SHORT).show();
					break;
				}
				// Since the old input has just matched the saved password, this rejects a new
				// password equal to the old one.
				if(change_pwd_input_newpwd.getText().toString().equals(password)){
					Toast.makeText(ChangePasswordActivity.this, "新旧密码不能相同", Toast.LENGTH_SHORT).show();
					break;
				}
				// The length rule is the register screen's checkPassword, so both screens accept
				// the same passwords.
				if(!UserRegisterStep1Activity.checkPassword(change_pwd_input_newpwd.getText().toString())){
					Toast.makeText(ChangePasswordActivity.this, "新密码长度有误", Toast.LENGTH_SHORT).show();
					break;
				}
				savePassword();
			}
			break;
		case R.id.change_pwd_miwen1:
			if(change_pwd_miwen1.getTag().equals("1")){
				change_pwd_miwen1.setImageResource(R.drawable.miwen);
				change_pwd_miwen1.setTag("0");
				change_pwd_input_oldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置成密文显示
			}else{
				change_pwd_miwen1.setImageResource(R.drawable.mingwen);
				change_pwd_miwen1.setTag("1");
				change_pwd_input_oldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置成明文显示
			}
			// Changing the transformation method moves the cursor, so it is put back at the end of
			// the text.
			change_pwd_input_oldpwd.setSelection(change_pwd_input_oldpwd.getText().length());
			break;
		case R.id.change_pwd_clear1:
			// Clearing the text also fires afterTextChanged, which grays the submit label and sets
			// its tag to "0".
			change_pwd_input_oldpwd.setText("");
			change_pwd_clear1.setVisibility(View.GONE);
			break;
		case R.id.change_pwd_miwen2:
			if(change_pwd_miwen2.getTag().equals("1")){
				change_pwd_miwen2.setImageResource(R.drawable.miwen);
				change_pwd_miwen2.setTag("0");
				change_pwd_input_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置成密文显示
			}else{
				change_pwd_miwen2.setImageResource(R.drawable.mingwen);
				change_pwd_miwen2.setTag("1");
				change_pwd_input_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置成明文显示
			}
			change_pwd_input_newpwd.setSelection(change_pwd_input_newpwd.getText().length());
			break;
		case R.id.change_pwd_clear2:
			change_pwd_input_newpwd.setText("");
			change_pwd_clear2.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Both fields non-empty gives white text and tag "1"; otherwise gray 0xff909090 and tag "0",
	 * which onClick treats as disabled.
	 */
	public void setchange_pwd_commitcolor() {
		if (change_pwd_input_oldpwd.getText().length()>0 && change_pwd_input_newpwd.getText().length()>0) {
			change_pwd_commit.setTextColor(0xFFFFFFFF);
			change_pwd_commit.setTag("1");
		} else {
			change_pwd_commit.setTextColor(0xff909090);
			change_pwd_commit.setTag("0");
		}
	}
	
	/**
	 * Needs Constants.userMode to be set, since the request identifies the account by its phone
	 * number.
	 */
	public void savePassword() {
		String url = HttpClentLinkNet.getInstants()
				.getResetPasswordURL();
		AjaxParams params = new AjaxParams();
		params.put("phone", Constants.userMode.getPhone());
		params.put("password", change_pwd_input_newpwd.getText().toString());

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					/**
					 * 传值失败.
					 */
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						
						Toast.makeText(ChangePasswordActivity.this, "修改密码失败，请重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					/**
					 * 传参数成功，获取到返回值.
					 */
					@Override
					public void onSuccess(Object t) {
						// An empty reply does nothing. Otherwise the reply must be JSON with rt,
						// des and con; a missing key throws JSONException and shows the failure
						// toast.
						String s = String.valueOf(t);
						if (StringUtils.isEmpty(s)) {} else {
							try {
								JSONObject json = new JSONObject(s);
								String rt = json.getString("rt");
								String des = json.getString("des");
								String con = json.getString("con");
								// On rt "1", con is parsed as a list of UserMode and its first
								// element becomes the global user; the VIP flag is only ever set
								// here, when that user has a non-empty XvipId, and never cleared.
								if ("1".equals(rt)) {
									List<UserMode> list = new Gson().fromJson(con,
											new TypeToken<List<UserMode>>() {}.getType());
									// If con is an empty list, no toast is shown and the screen
									// stays open.
									if (null != list && list.size() > 0) {
										Constants.userMode = list.get(0);
										Constants.isLogin = true;
										if (null != list.get(0).getXvipId()
												&& !"".equals(list
														.get(0).getXvipId())) {
											Constants.user_is_vip = true;
										}
										
										// The stored password is replaced, so the next local
										// old-password check compares against the new one.
										SharePreferenceDataUtil.setSharedStringData(ChangePasswordActivity.this, "loginphone", Constants.userMode.getPhone());
										SharePreferenceDataUtil.setSharedStringData(ChangePasswordActivity.this, "loginpassword", change_pwd_input_newpwd.getText().toString());
										Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
										finish();
									}
								} else {
									// Any other rt shows the server's des message and keeps the
									// screen open.
									Toast.makeText(ChangePasswordActivity.this, des, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(ChangePasswordActivity.this, "修改密码失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}
						super.onSuccess(t);
					}

				});
	}
}
