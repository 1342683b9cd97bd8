/*
 * Manages a four-character password for the device whose id is stored under "devid". A toggle
 * image switches protection on or off, one panel sets a first password and another changes an
 * existing one. The preference keys deviceId+"setpwd" and deviceId+"pwd" record whether a password
 * is set and what it is. Setting or changing posts deviceId and pass to the setting URL, and
 * setActivationData applies the parsed "rt" value. Turning protection off needs the old password,
 * checked through CheckPassWordUtil, or the reset code from the device id; then a post to the
 * cancel URL lets canelPwdData clear the stored state.
 */
package com.dravovel.hfyt.setting;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.CheckPassWordUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.view.CancelPwdCheckDialog;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.PwdInputDialog;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SettingPwdActivity extends CActivity implements View.OnClickListener {

	private ImageView pwdBtn;
	private LinearLayout settingPwdLly;
	private EditText newPwdEdt;
	private EditText confirmPwdEdt;
	private TextView modifyPwdError;
	private Button confirmBtn;
	private LinearLayout confirmLly;
	private EditText setNewPwdEdt;
	private EditText setConfirmPwdEdt;
	private TextView setPwdError;
	private LinearLayout setNewPwdLly;
	/**
	 * True when a password is already stored, so confirm reads newPwdEdt and confirmPwdEdt. False
	 * means confirm reads the first-set fields setNewPwdEdt and setConfirmPwdEdt.
	 */
	private boolean changePwdFlag = true;
	private String deviceId = "";
	/**
	 * Password dialog opened when turning protection off. canelPwdData shows its result messages
	 * only while this is non-null.
	 */
	private PwdInputDialog dialog = null;
	/**
	 * Whether the toggle is shown as on. It can be true with no password stored, after the user
	 * switches on but before a confirm succeeds.
	 */
	private boolean pwdFlag = false;
	/**
	 * Forgot-password dialog opened from dialog. It takes the reset code in place of the old
	 * password.
	 */
	private PwdInputDialog fdialog = null;
	/**
	 * Set just before closePwdCheck: true on the reset-code path, false on the correct-password
	 * path. canelPwdData uses it to choose its success message.
	 */
	private boolean isForget = true;

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.set_pwd_activity);
		deviceId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		boolean isSetPwd = SharePreferenceDataUtil.getSharedBooleanData(this,
				deviceId + "setpwd");
		pwdBtn = (ImageView) this.findViewById(R.id.pwd_btn);
		pwdBtn.setOnClickListener(this);
		settingPwdLly = (LinearLayout) this.findViewById(R.id.setting_pwd_lly);
		newPwdEdt = (EditText) this.findViewById(R.id.new_pwd_edt);
		confirmPwdEdt = (EditText) this.findViewById(R.id.confirm_pwd_edt);
		modifyPwdError = (TextView) this.findViewById(R.id.modify_pwd_error);
		confirmBtn = (Button) this.findViewById(R.id.set_pwd_confirm);
        confirmBtn.setOnClickListener(this);
        confirmLly = (LinearLayout) this.findViewById(R.id.set_pwd_lly);
        findViewById(R.id.setting_pwd_back).setOnClickListener(this);
        setNewPwdEdt = (EditText) this.findViewById(R.id.set_new_pwd_edt);
        setConfirmPwdEdt = (EditText) this.findViewById(R.id.set_confirm_pwd_edt);
        setPwdError = (TextView) this.findViewById(R.id.set_pwd_error);
        setNewPwdLly = (LinearLayout) this.findViewById(R.id.new_set_pwd_lly);
		// Initial state comes only from the stored flag. Example: "setpwd" true gives an open
		// toggle, the change panel and the confirm button, with the first-set panel hidden.
		if (isSetPwd) {
			pwdFlag = true;
			changePwdFlag = true;
			pwdBtn.setBackgroundResource(R.drawable.wifi_open);
			setNewPwdLly.setVisibility(View.GONE);
			settingPwdLly.setVisibility(View.VISIBLE);
			confirmLly.setVisibility(View.VISIBLE);
		} else {
			pwdFlag = false;
			changePwdFlag = false;
			pwdBtn.setBackgroundResource(R.drawable.wifi_close);
			settingPwdLly.setVisibility(View.GONE);
			confirmLly.setVisibility(View.GONE);
			setNewPwdLly.setVisibility(View.GONE);
		}
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_pwd_back:
			finish();
			break;
		case R.id.pwd_btn:
			if (DeviceState.isDeviceState(this)) {
				boolean isSetPwd = SharePreferenceDataUtil
						.getSharedBooleanData(this, deviceId + "setpwd");
				if (pwdFlag) {
					// Three toggle cases. On with a stored password asks for confirmation and then
					// a password. On without one just switches off locally. Off switches on and
					// shows the first-set panel.
					if (isSetPwd) {
						CancelPwdCheckDialog cancelPwd = new CancelPwdCheckDialog();
						cancelPwd.showPwdDialog(this);
						cancelPwd
								.setCallback(new CancelPwdCheckDialog.DialogCallBack() {

									@Override
									public void cancelPwd() {
										dialog = new PwdInputDialog(
												SettingPwdActivity.this,
												1003);
										dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

											@Override
											public void onClickConfirmListener(
													String retInfo) {
												String pwdT = retInfo;
												checkPwd(
														SettingPwdActivity.this,
														pwdT, true);
											}

											@Override
											public void forgetPwdClick() {
												fdialog = new PwdInputDialog(
														SettingPwdActivity.this,
														1002);
												fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

													@Override
													public void onClickConfirmListener(
															String retInfo) {
														// The last six characters of the device id reset the password
														String mac = deviceId
																.substring(
																		deviceId.length() - 6,
																		deviceId.length());
														// Case is ignored, so upper- and lower-case letters
														// both match. substring needs deviceId to have at
														// least six characters.
														if (mac
																.equalsIgnoreCase(retInfo)) {
															isForget = true;
															closePwdCheck(deviceId);
														} else {
															// A wrong code keeps the dialog open and passes 1002
															// back to it.
															fdialog.setCallBackInfo(1002);
														}
													}

													@Override
													public void forgetPwdClick() {
													}

													@Override
													public void onClickCancel() {
														fdialog.myDismiss();
													}

												});
												fdialog.show();
											}

											@Override
											public void onClickCancel() {
												dialog.myDismiss();
											}
										});
										dialog.show();
									}
								});
					} else {
						pwdFlag = false;
						changePwdFlag = false;
						pwdBtn.setBackgroundResource(R.drawable.wifi_close);
						settingPwdLly.setVisibility(View.GONE);
						confirmLly.setVisibility(View.GONE);
						setNewPwdLly.setVisibility(View.GONE);
					}
				} else {
					pwdFlag = true;
					// Stays false so the next confirm reads the first-set panel.
					changePwdFlag = false;
					pwdBtn.setBackgroundResource(R.drawable.wifi_open);
					confirmLly.setVisibility(View.VISIBLE);
					setNewPwdLly.setVisibility(View.VISIBLE);
					settingPwdLly.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.set_pwd_confirm:
			if (DeviceState.isDeviceState(this)) {
				if (changePwdFlag) {
					String newPwdStr = newPwdEdt.getText().toString().trim();
					String confirmPwdStr = confirmPwdEdt.getText().toString()
							.trim();
					SharePreferenceDataUtil
							.getSharedStringData(this, deviceId + "pwd");
					// Checks run in order: empty, length exactly 4, then match, and only the first
					// failure's text is shown. Example: "123" gets the length error, and "1234"
					// against "1235" gets the mismatch error.
					if (!"".equals(newPwdStr)) {
						if (newPwdStr.length() == 4) {
							if (newPwdStr.equals(confirmPwdStr)) {
								sendActivationReq(deviceId, newPwdStr);
							} else {
								modifyPwdError.setVisibility(View.VISIBLE);
								modifyPwdError.setText("两次密码输入不一致");
							}
						} else {
							modifyPwdError.setVisibility(View.VISIBLE);
							modifyPwdError.setText("密码位数有误,请重新输入");
						}
					} else {
						modifyPwdError.setVisibility(View.VISIBLE);
						modifyPwdError.setText("新密码不能为空");
					}
				} else {
					// The first-set panel uses the same three checks but writes its errors to
					// setPwdError.
					String setNewStr = setNewPwdEdt.getText().toString().trim();
					String setConfirmStr = setConfirmPwdEdt.getText().toString().trim();
					if (!"".equals(setNewStr)) {
						if (setNewStr.length() == 4) {
							if (setNewStr.equals(setConfirmStr)) {
								sendActivationReq(deviceId, setNewStr);
							}else{
								setPwdError.setVisibility(View.VISIBLE);
								setPwdError.setText("两次密码输入不一致");
							}
						}else{
							setPwdError.setVisibility(View.VISIBLE);
							setPwdError.setText("密码位数有误,请重新输入");
						}
					}else{
						setPwdError.setVisibility(View.VISIBLE);
						setPwdError.setText("新密码不能为空");
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts deviceId and pass to the setting URL. Only a non-null response reaches
	 * setActivationData. A failed request goes to the base onFailure and changes nothing here.
	 */
	public void sendActivationReq(final String devid,final String pwd) {
		String url = HttpClentLinkNet.getInstants().getSettingPwdUrl();	
	    AjaxParams params = new AjaxParams();
	    params.put("deviceId", devid);  
	    params.put("pass", pwd);
	    HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
	    	params, new AjaxCallBack<Object>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);						
				}
				@Override
				public void onSuccess(Object t) {
					if (t != null) {
						setActivationData(PwdParseDataUtil
										.paraseActivationResult(String
												.valueOf(t)),devid,pwd);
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
	 * Only "rt" equal to "1" counts as success; any other value, or a missing key, takes the
	 * failure branch. On success the screen moves to the change-password state, clears the change
	 * fields and stores both pwd and setpwd true.
	 */
	public void setActivationData(HashMap<String, String> obj,String devid,String pwd) {
		String rt = obj.get("rt");
		if ("1".equals(rt)) {
			pwdFlag = true;
			changePwdFlag = true;
			newPwdEdt.setText("");
			confirmPwdEdt.setText("");
			pwdBtn.setBackgroundResource(R.drawable.wifi_open);
			setNewPwdLly.setVisibility(View.GONE);
			settingPwdLly.setVisibility(View.VISIBLE);
			confirmLly.setVisibility(View.VISIBLE);
			modifyPwdError.setVisibility(View.GONE);
			SharePreferenceDataUtil.setSharedStringData(this, devid+"pwd", pwd);
			SharePreferenceDataUtil.setSharedBooleanData(this, devid+"setpwd", true);
			Toast.makeText(this,"设置成功" , Toast.LENGTH_SHORT).show();
		} else {
			// Failure resets only pwdFlag. changePwdFlag chooses which of the two toasts is shown.
			pwdFlag = false;
			if(changePwdFlag){
				Toast
				.makeText(this,
						"设置失败，请重试.", Toast.LENGTH_SHORT)
				.show();
			}else{
				Toast
				.makeText(this,
						"修改失败，请重试.", Toast.LENGTH_SHORT)
				.show();
			}
		}
	}
	
	/**
	 * Posts only deviceId to the cancel URL and passes a non-null parsed response to canelPwdData.
	 */
	private void closePwdCheck(final String devId) {
		String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
		AjaxParams params = new AjaxParams();
		params.put("deviceId", devId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							canelPwdData(
									PwdParseDataUtil
											.paraseActivationResult(String
													.valueOf(t)), devId);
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
	 * On "rt" equal to "1", any open dialogs are dismissed and the message is chosen by isForget.
	 * The flags, panels and both preference keys are then reset to the off state.
	 */
	public void canelPwdData(HashMap<String, String> obj,String devid) {
		String rt = obj.get("rt");
		if ("1".equals(rt)) {
			if(dialog != null){
				dialog.myDismiss();
				if(fdialog != null){
					fdialog.myDismiss();
				}
				if(isForget){
					DialogShow.dialogShow3(this, "提示", "成功！原密码已被重置，密码功能已关闭！");
				}else{
					Toast.makeText(this, "成功！密码功能已关闭！", Toast.LENGTH_SHORT).show();
				}
			}
			changePwdFlag = false;
			pwdFlag = false;
			pwdBtn.setBackgroundResource(R.drawable.wifi_close);
			settingPwdLly.setVisibility(View.GONE);
			confirmLly.setVisibility(View.GONE);
			SharePreferenceDataUtil.setSharedStringData(this, devid+"pwd", "");
			SharePreferenceDataUtil.setSharedBooleanData(this, devid+"setpwd", false);
		}else{
			// Any other result shows a failure dialog and keeps the stored password state.
			DialogShow.dialogShow3(this, "失败！","可能由于网络不稳定,数据提交失败,请稍后再试.");
		}
	}
	
/**
 * Runs the password check through CheckPassWordUtil. Result "1" means correct, so protection is
 * turned off with isForget false. "3" clears the local flags and stored keys with no cancel
 * request. Any other value is handled as a wrong password. For example, a wrong entry from the
 * open dialog arrives with isFirst true and only passes 1003 back to that dialog.
 */
public void checkPwd(Context cxt, final String pwd,final boolean isFirst){	
		
		CheckPassWordUtil.getInstance(cxt, pwd).setCallback(new CheckPassWordUtil.CheckPwdCallBack() {
			
			@Override
			public void checkPwd(String result,String pwd) {
				if ("1".equals(result)) {
					if(dialog != null){
						dialog.dismiss();
					}
					// Must be set before closePwdCheck, since canelPwdData reads it when the
					// response arrives.
					isForget=false;
					closePwdCheck(deviceId);
				} else if("3".equals(result)){
					changePwdFlag = false;
					pwdFlag = false;
					pwdBtn.setBackgroundResource(R.drawable.wifi_close);
					settingPwdLly.setVisibility(View.GONE);
					confirmLly.setVisibility(View.GONE);
					SharePreferenceDataUtil.setSharedStringData(SettingPwdActivity.this, deviceId+"pwd", "");
					SharePreferenceDataUtil.setSharedBooleanData(SettingPwdActivity.this, deviceId+"setpwd", false);
				}else{
					// When isFirst is true, the caller's dialog is still showing. Otherwise a new
					// dialog is built whose confirm calls back in with isFirst true, so later
					// wrong entries reuse it.
					if(isFirst){
						dialog.setCallBackInfo(1003);
					}else{
						dialog = new PwdInputDialog(SettingPwdActivity.this, 1003);
						dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

							@Override
							public void onClickConfirmListener(
									String retInfo) {
								SettingPwdActivity.this.checkPwd(SettingPwdActivity.this,retInfo,true);
							}

							@Override
							public void forgetPwdClick() {
								fdialog = new PwdInputDialog(SettingPwdActivity.this, 1002);
								fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

									@Override
									public void onClickConfirmListener(
											String retInfo) {
										String mac = deviceId.substring(deviceId.length()-6, deviceId.length());
										if(mac.equalsIgnoreCase(retInfo)){
											isForget=true;
											closePwdCheck(deviceId);
										}else{
											fdialog.setCallBackInfo(1002);
										}
						              }

									@Override
									public void forgetPwdClick() {
									}

									@Override
									public void onClickCancel() {
										fdialog.myDismiss();
									}
									
								});
								fdialog.show();
							}

							@Override
							public void onClickCancel() {
								dialog.myDismiss();
							}
						});
						dialog.show();
					}
				}
			}
		});
	}

}
