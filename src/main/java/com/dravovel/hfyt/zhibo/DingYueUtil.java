/*
 * Subscribes or unsubscribes a live channel for the device whose id is stored under "devid". It
 * first checks that the device exists and is online or reachable by telnet, then verifies the
 * device password. deviceState stores the request in fields, and setActivationData and checkPwd
 * run the password check. On success, sendDy chooses subscribe or cancel from tag, posts to the
 * server and parses the JSON reply. It then updates the ZhiBo, sends message 1003 carrying "zhibo"
 * and "pos" to the caller's handler, and starts a background channel sync when the device is
 * online. All request state lives in fields of a shared singleton, so each deviceState call
 * overwrites what earlier pending callbacks will read.
 */
package com.dravovel.hfyt.zhibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.setting.PwdParseDataUtil;
import com.dravovel.hfyt.util.CheckPassWordUtil;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.ICallBack;
import com.dravovel.hfyt.view.PwdInputDialog;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DingYueUtil {
	/**
	 * Shared instance returned by getInstance; the password-retry listener in checkPwd calls
	 * checkPwd on this static instance rather than on the object that created the dialog.
	 */
	private static DingYueUtil instance = null;
	private Activity context;
	private PwdInputDialog dialog = null;
	private PwdInputDialog fdialog = null;
	private String pwdT;
	private String dId;
	private ZhiBo zhibo = null;
	private String providerCode = "";
	private String tag = "";
	private Handler handler;
	private int pos = -1;
	
	public DingYueUtil(Activity context) {
		this.context = context;
	}
	
	public static DingYueUtil getInstance(Activity context) {
		if (instance == null) {
			instance = new DingYueUtil(context);
		}
		// Rebinding on every call means later dialogs, toasts and preferences use the most
		// recently passed activity.
		instance.context = context;
		return instance;
	}
	
	/**
	 * tag "1" cancels a subscription and "0" adds one; any other tag passes all checks, but sendDy
	 * then sends nothing. pos is only echoed back in the result message.
	 */
	public void deviceState(String tag, ZhiBo zhibo, String providerCode, int pos, Handler handler) {
		this.tag = tag;
		this.zhibo = zhibo;
		this.providerCode = providerCode;
		this.pos = pos;
		this.handler = handler;
		
		dId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
		
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context, dId + "telnet");
		// A device that FrameService cannot find is treated as offline.
		boolean isOffLine = true;
    	if (dev != null) {
    		isOffLine = dev.isOffLine();
		}
    	
    	//判断设备是否为空，在线状态，防火墙设置
		if (StringUtils.isEmpty(dId)) {
			DialogShow.dialogShow3(context, "提示",context.getResources().getString(R.string.not_find_device_state), null);
		} else if (isOffLine){//要判断是否设置防火墙
			// An offline device still proceeds when the per-device flag dId + "telnet" is true.
			if (isTelnet) {
				setActivationData(dId);
			} else {
				DialogShow.dialogShow3(context, "提示", context.getResources().getString(R.string.device_offline_state), null);
			}
		} else {
			setActivationData(dId);
		}
	}
	
	private void setActivationData(String devid) {
		// The stored password is read per device under devid + "pwd"; a null or empty value is
		// passed to the checker as "".
		pwdT = SharePreferenceDataUtil.getSharedStringData(context, devid + "pwd");
		if (StringUtils.isNotEmpty(pwdT)) {
			checkPwd(context, pwdT, false);
		} else {
			checkPwd(context, "", false);
		}
	}
	
	/**
	 * Result "1" means the password was accepted and "3" means the device has no password
	 * function; both go on to sendDy. Any other result prompts for input. isFirst is false on the
	 * first check, which builds a new dialog; it is true when re-checking from that dialog, so the
	 * open dialog is reused.
	 */
	private void checkPwd(final Context cxt, String pwd, final boolean isFirst) {
		CheckPassWordUtil cp = CheckPassWordUtil.getInstance(cxt, pwd);
		cp.setCallback(new CheckPassWordUtil.CheckPwdCallBack() {
			
			@Override
			public void checkPwd(String result, String pwd) {
				
				if("1".equals(result)) {
					if(dialog != null){
						dialog.dismiss();
					}
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					
					sendDy();
					
				} else if("3".equals(result)) {// 密码功能未打开
					//清除本地密码

					SharePreferenceDataUtil.setSharedStringData(context, dId
							+ "pwd", "");
					// The local copy is cleared together with the "setpwd" flag so later checks
					// start from an empty password.
					SharePreferenceDataUtil.setSharedBooleanData(context, dId
							+ "setpwd", false);
					
					sendDy();
					
				} else {
					
					if(isFirst) {
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						
						// dialog was assigned by the earlier non-first branch, since isFirst is
						// true only when called from that dialog's confirm listener.
						dialog.setCallBackInfo(1003);
						
					}else{
						dialog = new PwdInputDialog(context,
								1003);
						dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
							
							public void onClickConfirmListener(String retInfo) {
								pwdT = retInfo;
								// Re-checks the typed password with isFirst true, so a wrong entry
								// only marks the same dialog with code 1003 instead of opening
								// another.
								instance.checkPwd(context, pwdT, true);
								if(!DialogUtils.isShowWaitDialog()){
									DialogUtils.showWaitDialog(context, "加载中...", -1L);
								}
							}
							public void onClickCancel() {
								dialog.myDismiss();
							}
							public void forgetPwdClick() {
								fdialog = new PwdInputDialog(context,
										1002);
								fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
									
									public void onClickConfirmListener(String retInfo) {
										// 输入设备号后六位可关闭密码验证
										String mac = dId.substring(
												dId.length() - 6,
												dId.length());
										// The last six characters of dId are compared
										// case-insensitively with the input, so an id ending
										// "A1B2C3" accepts "a1b2c3". An id shorter than six
										// characters makes substring throw
										// StringIndexOutOfBoundsException.
										if (mac.equalsIgnoreCase(retInfo)) {
											closePwdCheck(dId);

										} else {
											fdialog.setCallBackInfo(1002);
										}
									}
									public void onClickCancel() {
										fdialog.myDismiss();
									}
									public void forgetPwdClick() {
										
									}
								});
								fdialog.show();
							}
						});
						dialog.show();
					}
				}
			}
		});
	}
	
	/**
	 * 取消密码
	 * @param devId
	 */

	private void closePwdCheck(final String devId) {

		// Posts only deviceId; on failure only the superclass handler runs, so the user sees no
		// message.
		final String rquUrl = HttpClentLinkNet.getInstants().getPwdCancelUrl();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("deviceId", devId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(rquUrl, ajaxParams,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							HashMap<String, String> obj = PwdParseDataUtil
									.paraseActivationResult(String.valueOf(t));
							canelPwdData(obj, devId);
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
	 * When rt is "1", the stored password and "setpwd" flag are cleared and a notice is shown, but
	 * the pending subscribe or cancel is not resent.
	 */
	private void canelPwdData(HashMap<String, String> obj, String devid) {
		String rt = obj.get("rt");
		if ("1".equals(rt)) {
			if (null != fdialog) {
				fdialog.myDismiss();
			}
			SharePreferenceDataUtil.setSharedStringData(context, devid + "pwd", "");
			SharePreferenceDataUtil.setSharedBooleanData(context, devid
					+ "setpwd", false);
			DialogShow.dialogShow3(context, "提示", "成功！原密码已被重置，密码功能已关闭！", new ICallBack() {

				public boolean OnCallBackDispath(boolean bSucceed,
						Object result) {
					return false;
				}
			});
		} else {
			DialogShow.showMessage(context, "取消密码验证失败");
		}
	}
	
	//判断订阅取消订阅
	private void sendDy() {
		if ("1".equals(tag)) {
			CancelDingYue();
		} else if ("0".equals(tag)) {
			DingYue();
		}
	}
	
	//取消订阅
	private void CancelDingYue() {
		AjaxParams params = new AjaxParams();
		// With no ZhiBo set, no request is made and nothing is shown to the user.
		if (zhibo != null) {
			String ids = zhibo.getSubscribeId();
			params.put("ids", ids);
			String url = HttpClentLinkNet.getInstants().getCancelPingDaoPath();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							Log.i("test", "取消订阅返回:   " + t.toString());
							cancelDingYueCallBack(parseCancelDingYue(t.toString()));
						} else {//返回为null
							Log.i("luohl", "取消订阅返回:  "+"返回null ");
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
		}
	}
	
	//取消订阅请求成功后的回调
	private void cancelDingYueCallBack(Object obj) {
		// A null here comes from parseCancelDingYue failing to read "rt" or "des", and it is only
		// logged.
		if (obj == null) {
			Log.e("error", "取消订阅返回#####null...");
		} else {
			HashMap<String, String> valueMap = (HashMap) obj;
			String rt1 = valueMap.get("rt");
			
			if ("1".equals(rt1)) {
				// The device is looked up again because its online state may have changed since
				// deviceState ran.
				DeviceDisplay device = FrameService.getCurrentDevice(dId, false);
				if (device != null && !device.isOffLine()) {//在线执行数据同步
					 DyDataSync();
				}
				DialogShow.showMessage(context, "取消订阅成功");
				Message msg = new Message();
				// getData creates the bundle attached to this message, so the puts below travel
				// with msg.
				Bundle intent = msg.getData();

				zhibo.setIsSubscribe("0");
				intent.putSerializable("zhibo", zhibo);
				intent.putInt("pos", pos);
				// Subscribe and cancel both use what 1003; the receiver tells them apart by the
				// ZhiBo's isSubscribe value, "0" here and "1" after subscribing.
				msg.what = 1003;
				handler.sendMessage(msg);
				
		} else {//失败
			DialogShow.showMessage(context, "取消订阅失败");
		}
		}
	}
	
	//数据同步
	private void DyDataSync() {
		// The sync call runs on a new thread rather than on the thread delivering the HTTP
		// callback.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DeviceControlImpl.getInstance(dId).setChannelSync();
			}
		}).start();
	}
	
	/**
	 * Both "rt" and "des" are required; if either is missing, getString throws JSONException and
	 * null is returned.
	 */
	private Object parseCancelDingYue(String str) {
		try {
			HashMap<String, String> valueMap = new HashMap<String, String>();
			JSONObject j = new JSONObject(str);
			valueMap.put("rt", j.getString("rt"));
			valueMap.put("des", j.getString("des"));
			return valueMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void DingYue() {
		// The device id is reread from preferences here instead of using the dId field set in
		// deviceState.
		final String devid = SharePreferenceDataUtil.getSharedStringData(
				context, "devid");
		String url = "";

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("deviceId", devid);
		ajaxParams.put("providerCode", providerCode);
		// The column id is always sent as "-1"; the channel is identified by its name and play
		// URL.
		ajaxParams.put("columnId", "-1");
		ajaxParams.put("columnName", zhibo.getName());
		ajaxParams.put("playUrl", zhibo.getPlayUrl());
		
		String phone = "";
		// phone stays empty unless a user is logged in and a user model is present.
		if(Constants.isLogin&&null!=Constants.userMode){
			phone = Constants.userMode.getPhone();
		}
		ajaxParams.put("phone", phone);
		url = HttpClentLinkNet.getInstants().getAddPingDaoPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							Log.i("test", "订阅频道返回:   " + t.toString());
							addDingYueCallBack(parsePingDao(t.toString()));
						} else {// 订阅返回null
							Log.i("luohl", "订阅频道返回:   "+"返回null ");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	//订阅请求成功后的回调处理
	private void addDingYueCallBack(Object obj) {
		if (obj == null) {
			Log.e("error", "增加订阅返回*****null... ");
		} else {
			HashMap<String, String> valueMap = (HashMap) obj;
			
			String rt = valueMap.get("rt");
			// This id comes from the reply's "id" field, via parsePingDao, and is stored so
			// CancelDingYue can later send it as "ids".
			String sudId = valueMap.get("ids");

			if ("1".equals(rt)) {// 成功
				DialogShow.showMessage(context, "订阅成功");
				Message msg = new Message();
				Bundle intent = msg.getData();

				zhibo.setIsSubscribe("1");
				zhibo.setSubscribeId(sudId);
				
				intent.putSerializable("zhibo", zhibo);
				intent.putInt("pos", pos);
				msg.what = 1003;
				handler.sendMessage(msg);
				
				DeviceDisplay device = FrameService.getCurrentDevice(dId, false);
				if (device != null && !device.isOffLine()) {//在线执行数据同步
					DyDataSync();
				}
			} else {//失败
				DialogShow.showMessage(context, "订阅失败");
			}
		}
	}
	
	/**
	 * The reply must contain "rt", "des" and "id"; "id" is stored under the key "ids", and any
	 * missing field makes the whole parse return null.
	 */
	private Object parsePingDao(String str) {
		try {
			HashMap<String, String> valueMap = new HashMap<String, String>();
			JSONObject j = new JSONObject(str);
			valueMap.put("rt", j.getString("rt"));
			valueMap.put("des", j.getString("des"));
			valueMap.put("ids", j.getString("id"));
			return valueMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
