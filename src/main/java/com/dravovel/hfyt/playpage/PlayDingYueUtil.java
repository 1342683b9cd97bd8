/*
 * Adds or removes a channel subscription for the current device, after a password check.
 * deviceState stores the request fields and the result handler, and reads the device id from
 * shared preferences. If the id is empty or the device is offline without the telnet flag, it
 * shows a notice and stops; otherwise setActivationData checks the password. After a passed check,
 * sendDy sends a subscribe or cancel request chosen by tag. On a reply with rt "1", a message with
 * what 809 goes to the handler, and online devices also start a channel sync.
 */
package com.dravovel.hfyt.playpage;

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
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.setting.PwdParseDataUtil;
import com.dravovel.hfyt.util.CheckPassWordUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.PwdInputDialog;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放 添加订阅工具类
 */
public class PlayDingYueUtil {

	private Activity context;
	private String dId;
	private PwdInputDialog dialog=null;
	private PwdInputDialog fdialog=null;
	private String pwdT;
	/**
	 * There is one shared instance, and its fields last across calls, so each deviceState call
	 * overwrites the values of the previous request.
	 */
	private static PlayDingYueUtil instance=null;
	private String tag="";
	private String columnId="";
	private String providerCode="";
	private String subId="";
	private String columnName="";
	private String playUrl="";
	private Handler handler;
	
	public PlayDingYueUtil(Activity context){
		this.context=context;
	}
	
	/**
	 * Reuses the single instance but swaps in the newest Activity. Later dialogs and preference
	 * access then use the latest caller.
	 */
	public static PlayDingYueUtil getInstance(Activity context){
		if(instance==null)instance=new PlayDingYueUtil(context);
		else instance.context=context;
		return instance;
	}
	
	/**
	 * A tag of "1" cancels and "0" subscribes; any other tag passes the password check but sends
	 * nothing. channelId is stored as columnId and programCodeId as providerCode.
	 */
	public void deviceState(String tag,String subId, String channelId, String channelName, String playUrl, String programCodeId, Handler handler) {
		Log.i("zhjh_20140822", "1111111===tag=="+tag+",subId=="+subId+",columnId=="+channelId +",columnName=="+channelName +",providerCode=="+programCodeId+",playUrl=="+playUrl);
		this.columnId=channelId;
		this.columnName=channelName;
		this.playUrl=playUrl;
		this.tag=tag;
		this.providerCode=programCodeId;
		this.subId=subId;
		this.handler=handler;
		this.dId = SharePreferenceDataUtil.getSharedStringData(context,"devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
  		// The telnet flag is stored under the device id plus "telnet". isOffLine stays true when
  		// no device is found, so an unknown device is treated as offline.
  		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context, dId+"telnet");
  		boolean isOffLine = true;
  		if(dev!=null) {
			isOffLine = dev.isOffLine();
		}
		// The empty-id check comes first. For example, an offline device whose telnet flag is
		// false gets the offline notice, while one with the flag true still goes on to the
		// password check.
		if(StringUtils.isEmpty(dId)) {
			DialogShow.dialogShow3(context,"提示",context.getResources().getString(R.string.not_find_device_state));
		} else if(isOffLine) {
			if(isTelnet) setActivationData(dId);
			else DialogShow.dialogShow3(context, "提示", context.getResources().getString(R.string.device_offline_state));
		} else setActivationData(dId);
	}
	
	//判断密码输入 并发送数据
	private void setActivationData(String devid){
		// The password is stored under the device id plus "pwd". A missing or empty value is
		// checked as the empty string.
		pwdT=SharePreferenceDataUtil.getSharedStringData(context, devid+"pwd");
		if(StringUtils.isNotEmpty(pwdT)){
			checkPwd(context,pwdT,false);
		}else{
			checkPwd(context,"",false);
		}
	}
	
	/**
	 * 检测密码
	 */
	private void checkPwd(Context cxt,String pwd,final boolean isFirst){
		// A result of "1" closes any open dialog and sends the request. "3" clears the stored
		// password and the setpwd flag, then sends. Any other result prompts for a password.
		// isFirst is false for the first attempt, which builds a new dialog, and true for retries
		// started from that dialog.
		CheckPassWordUtil.getInstance(cxt, pwd).setCallback(new CheckPassWordUtil.CheckPwdCallBack() {
			
			@Override
			public void checkPwd(String result,final String pwd) {
				
				if("1".equals(result)){
					if(dialog!=null)dialog.dismiss();
					sendDy();
				}else if("3".equals(result)){
					SharePreferenceDataUtil.setSharedStringData(context, dId+"pwd", "");
					SharePreferenceDataUtil.setSharedBooleanData(context, dId+"setpwd", false);
					sendDy();
				}else{
					if(isFirst){
						// On a retry the dialog from the earlier call already exists, so it is
						// only switched back to mode 1003 rather than recreated.
						dialog.setCallBackInfo(1003);
					}else{
						dialog=new PwdInputDialog(context, 1003);
						dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
							
							@Override
							public void onClickConfirmListener(String retInfo) {
								pwdT=retInfo;
								// Re-runs the check with the typed password and isFirst true, so a
								// wrong entry reuses this dialog instead of opening another.
								instance.checkPwd(context,pwdT,true);
								
							}
							
							@Override
							public void onClickCancel() {
								dialog.myDismiss();
							}

							@Override
							public void forgetPwdClick() {
								// The forgot-password path opens a second dialog in mode 1002 and
								// compares its entry with the end of the device id.
								fdialog=new PwdInputDialog(context, 1002);
								fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
									
									@Override
									public void onClickConfirmListener(String retInfo) {
										// The last six characters of the device id are compared,
										// ignoring case: an id ending "0A1B2C" matches an entry of
										// "0a1b2c". The id needs at least six characters.
										String mac=dId.substring(dId.length()-6, dId.length());
										if(mac.equalsIgnoreCase(retInfo)){
											closePwdCheck(dId);
										}else{
											fdialog.setCallBackInfo(1002);
										}
									}
									
									@Override
									public void onClickCancel() {
										fdialog.myDismiss();
									}

									@Override
									public void forgetPwdClick() {
										
									}
								});
								fdialog.show();
							};
						}
							);
							dialog.show();
						}
					}
				}
			});
	}
	
	/**
	 * 取消密码验证
	 */
	private void closePwdCheck(final String devId){
		// Posts the deviceId. The reply is parsed by PwdParseDataUtil and handled in canelPwdData;
		// a network failure only reaches the base callback and shows nothing.
		String url=HttpClentLinkNet.getInstants().getPwdCancelUrl();
		AjaxParams p=new AjaxParams();
		p.put("deviceId", devId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, p, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				if(t!=null){ 
					canelPwdData(PwdParseDataUtil.paraseActivationResult(String.valueOf(t)),devId);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	private void canelPwdData(HashMap<String, String> obj,String devid) {
		String rt=(String)obj.get("rt");
		// On rt "1" it clears the stored password and the setpwd flag, so the next
		// setActivationData checks an empty password.
		if("1".equals(rt)){
			if(fdialog!=null)fdialog.myDismiss();
			SharePreferenceDataUtil.setSharedStringData(context, devid+"pwd", "");
			SharePreferenceDataUtil.setSharedBooleanData(context, devid+"setpwd", false);
			DialogShow.dialogShow3(context, "提示", "成功！原密码已被重置，密码功能已关闭！");
		}else{
			DialogShow.showMessage(context, "取消密码验证失败");
		}
	}

	/**
	 * 发送订阅和取消订阅请求
	 */
	private void sendDy() {
		// Relies on the tag stored by the latest deviceState call.
		if("1".equals(tag)){
			CancelDingYue();
		}else if("0".equals(tag)){
			DingYue();
		}
	}
	
	/**
	 * 取消订阅
	 */
	private void CancelDingYue(){
		// The device, provider and column ids are appended as path segments: a base path, then
		// "dev1/p2/c3" for those three values.
		String url=HttpClentLinkNet.getInstants().getCancelPingDaoPath()+dId+"/"+providerCode+"/"+columnId;
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					Log.i("test", "取消订阅返回:   "+t.toString());
					cancelDingYueCallBack(parseCancelDingYue(t.toString()));
				}else{
					Log.i("luohl", "取消订阅返回:  返回null ");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * 取消订阅回调
	 */
	@SuppressWarnings("unchecked")
	private void cancelDingYueCallBack(Object obj) {
		// obj is null when the reply is not JSON or lacks rt or des.
		if(obj==null){
			Log.e("error","取消订阅返回#####null...");
		}else{
			HashMap<String, String> map=(HashMap<String, String>)obj;
			String rt=(String) map.get("rt");
			if("1".equals(rt)){
					// The sync runs only for a device that is currently online, but the success
					// notice and the handler message are sent either way.
					DeviceDisplay device=FrameService.getCurrentDevice(dId, false);
						if(device!=null && !device.isOffLine() ){
							DyDataSync();
						}
						DialogShow.showMessage(context, "取消订阅成功");
					// The handler receives what 809, with dyflag "cancel" and the subId given to
					// deviceState.
					Message msg = new Message();
					Bundle intent = msg.getData();
					intent.putString("dyflag", "cancel");
					intent.putString("subId", subId);
					msg.what = 809;
					handler.sendMessage(msg);
					
			}else{
				DialogShow.showMessage(context, "取消订阅失败");
			}
		}
	}
	
	private void DyDataSync() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The channel sync runs off the calling thread.
				DeviceControlImpl.getInstance(dId).setChannelSync();
			}
		}).start();
	}

	/**
	 * 解析取消订阅返回json 数据
	 */
	private Object parseCancelDingYue(String str){
		// getString throws when rt or des is missing, so such a reply yields null, the same as
		// malformed JSON.
		try {
			JSONObject json=new JSONObject(str);
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("rt", json.getString("rt"));
			map.put("des", json.getString("des"));
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 发送订阅请求
	 */
	private void DingYue() {
		// Reads the device id from preferences again instead of using dId. phone stays empty
		// unless a user is logged in and a user mode exists.
		String devid = SharePreferenceDataUtil.getSharedStringData(context,"devid");
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("deviceId", devid);
		ajaxParams.put("providerCode", providerCode);
		ajaxParams.put("columnId", columnId);
		ajaxParams.put("columnName", columnName);
		ajaxParams.put("playUrl", playUrl);
		String phone = "";
		if(Constants.isLogin && Constants.userMode != null){
			phone = Constants.userMode.getPhone();
		}
		ajaxParams.put("phone", phone);
		String url = HttpClentLinkNet.getInstants().getAddPingDaoPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					Log.i("test", "订阅频道返回:   "+t.toString());
					addDingYueCallBack(parsePingDao(t.toString()));
				}else{
					Log.i("luohl", "订阅频道返回:   返回null ");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 订阅回调
	 */
	@SuppressWarnings("unchecked")
	private void addDingYueCallBack(Object obj) {
		if(obj == null)Log.e("error","增加订阅返回*****null... ");
		else{
			HashMap<String, String> map = (HashMap<String, String>)obj;
			String rt = map.get("rt");
			String ids = map.get("ids");
			if("1".equals(rt)){
				DialogShow.showMessage(context,"订阅成功");
				DeviceDisplay device=FrameService.getCurrentDevice(dId, false);
				if(device!=null && !device.isOffLine()){
					DyDataSync();
				}
				Message msg = new Message();
				Bundle intent = msg.getData();
				intent.putString("dyflag", "add");
				// For a subscription, the handler gets the id returned by the server, not the
				// stored subId.
				intent.putString("subId", ids);
				msg.what = 809;
				handler.sendMessage(msg);
			}else {
				DialogShow.showMessage(context,"订阅失败");
			}
		}
	}
	private Object parsePingDao(String str){
		try {
			JSONObject js = new JSONObject(str);
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("rt", js.getString("rt"));
			map.put("des", js.getString("des"));
			// The reply's "id" is stored under "ids". All three keys must be present, or the
			// result is null.
			map.put("ids", js.getString("id"));
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
