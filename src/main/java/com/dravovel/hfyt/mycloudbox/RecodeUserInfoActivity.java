/*
 * Collects a phone number, birthday and address on a profile form and posts them with the
 * nickname, avatar URL and openid from the launching Intent. LoadFram reads those extras, wires
 * the views and loads the avatar through ImageLoader. onClick routes the back icon to finish, the
 * birthday label to a date picker and the finish button to validation. A valid phone triggers
 * requestPerfect, which posts the form. A reply whose "rt" is "1" stores the first parsed UserMode
 * as the logged-in user in the shared Constants state.
 */
package com.dravovel.hfyt.mycloudbox;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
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
import com.dravovel.hfyt.player.MyRectangleView;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RecodeUserInfoActivity extends CActivity implements View.OnClickListener{

	private EditText userPhone;
	private TextView userBirthday;
	private EditText userAddress;
	private TextView userSex;
	/**
	 * Kept as "year-month-day" joined by dashes, because showSetDate splits it on "-" and expects
	 * three numeric parts.
	 */
	private String birthday;
	private String nickName;
	private String headImgUrl="";
	private String openid;
	private String phone;
	private String address;
	
	@Override
	protected void InitView() {
	}
	@Override
	protected void LoadFram() {
		this.setContentView(R.layout.recode_user_info);
		Intent intent=getIntent();
		// getStringExtra returns null for a missing extra, so headImgUrl, nickName or openid can
		// be null. The checks below only guard the views, and these values are still sent as
		// request params.
		headImgUrl=intent.getStringExtra("headimgurl");
		nickName=intent.getStringExtra("nickname");
		openid=intent.getStringExtra("openid");
		birthday=intent.getStringExtra("birthday");
		TextView wxUserName=(TextView)findViewById(R.id.userName);
		if(nickName!=null){
			wxUserName.setText(nickName);
		}
		userSex=(TextView)findViewById(R.id.userSex);
		ImageView wxUserImg=(ImageView)findViewById(R.id.wxUserImg);
	    MyRectangleView finishBtn=(MyRectangleView)findViewById(R.id.finishBtn);
	    finishBtn.setOnClickListener(this);
	    finishBtn.setRectangleColor(getResources().getColor(R.color.device_bg));
	    finishBtn.settextStr("完成");
	    finishBtn.setbFill(true);
	    
	    userPhone=(EditText)findViewById(R.id.userPhone);
	    userBirthday=(TextView)findViewById(R.id.userBirthday);
	    // With no birthday extra, the label keeps its layout text, and userInfoPerfect later reads
	    // that text as the birthday to send.
	    if(StringUtils.isEmpty(birthday)){
	    }else {
	    	userBirthday.setText(birthday);
		}
	    userBirthday.setOnClickListener(this);
	    userAddress=(EditText)findViewById(R.id.userAddress);
	    findViewById(R.id.my_cloudbox_back_img).setOnClickListener(this);
	    
	    ImageLoader imageLoader = ImageLoader.getInstance(); 
	    imageLoader.init(ImageLoaderConfiguration.createDefault(this)); 
	    if(headImgUrl!=null){
        	// RoundedBitmapDisplayer(100) rounds the avatar corners with a radius of 100 pixels,
        	// and the image is cached both in memory and on disk.
        	DisplayImageOptions options=new DisplayImageOptions.Builder()
        	.displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(true)
        	.cacheOnDisk(true).build();
            imageLoader.displayImage(headImgUrl, wxUserImg,options); 
        }
        finishBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_cloudbox_back_img:
			finish();
			break;
		case R.id.userBirthday:
			// A new dialog is built on each tap, so it always opens on the current birthday value.
			Dialog dialog = showSetDate();
			dialog.setTitle("");
			dialog.show();  
			break;
		case R.id.finishBtn:
			userInfoPerfect();
			break;
		default:
			break;
		}
	}
	private void userInfoPerfect() {
		// Values are re-read from the views at submit time, so the birthday sent is the label
		// text, not the birthday field.
		phone=userPhone.getText().toString().trim();
		birthday=userBirthday.getText().toString().trim();
		address=userAddress.getText().toString().trim();
		// Only the trimmed length is checked, and an empty entry and a wrong length get the same
		// message.
		if(StringUtils.isEmpty(phone)){
			Toast.makeText(this, "手机号码必须为11位数字", Toast.LENGTH_LONG).show();
		}else if(phone.length()!=11){
			Toast.makeText(this, "手机号码必须为11位数字", Toast.LENGTH_LONG).show();
		}else {
			requestPerfect();
		}
	}
	
	/**
	 * Reads the phone, birthday and address fields that userInfoPerfect fills, so it must run
	 * after that method.
	 */
	public void requestPerfect(){
		 String url = HttpClentLinkNet.getInstants().getWeChatNoInfo();

        final AjaxParams params = new AjaxParams();
        params.put("weixinId", openid);
        params.put("phone", phone);
        params.put("nickName", nickName);
        params.put("icon", headImgUrl);
        params.put("name", nickName);
        // Sex is sent as "1" only when the label reads exactly "女" after trimming, and "0" for
        // anything else, including empty text.
        if(userSex.getText().toString().trim().equals("女")){
        	params.put("sex", "1");
        }else{
        	params.put("sex", "0");
        }
        params.put("birthday", birthday);
        params.put("address", address);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// A null body shows the failure toast. A reply whose rt is not "1" does nothing,
				// and the screen stays open.
				if (t != null) {
					String js=t.toString();
					try {
						JSONObject cp=new JSONObject(js);
						String rt=cp.getString("rt");
						String msgStr=cp.getString("con");
						// getString throws when a key is absent, so a reply missing "rt", "con" or
						// "des" lands in the catch block and is only printed, with no toast.
						cp.getString("des");
						if ("1".equals(rt)){
							Gson gson = new Gson();
							// The "con" text is parsed by Gson as a JSON array of UserMode, and
							// only the first element is used.
							List<UserMode> list = gson.fromJson(msgStr, new TypeToken<List<UserMode>>(){}.getType());
							if(list!=null&&list.size()>0){
								Constants.userMode=list.get(0);
								Constants.isLogin = true;
								// A null xvipId means the VIP details still need fetching.
								// Otherwise the user is flagged as VIP directly.
								if(list.get(0).getXvipId()==null){
									CommonTools.getNewXVipInfo(RecodeUserInfoActivity.this);//获取Vip详细信息
								}else{
									Constants.user_is_vip=true;
								}
							}
							// Reached whenever rt is "1", even if the list was empty and no user
							// was stored.
							RecodeUserInfoActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(RecodeUserInfoActivity.this, "信息完善失败", Toast.LENGTH_LONG).show();
				}
			}
        });
	}
	/**
	 * Reads the date back from the picker and zero-pads it. DatePicker months are zero-based, so
	 * March 5, 2020 (month 2) becomes "2020-03-05".
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			StringBuffer sb = new StringBuffer();
			sb.append(String.format("%d-%02d-%02d",
					view.getYear(), view.getMonth() + 1,
					view.getDayOfMonth()));
			userBirthday.setText(sb);
			birthday=sb.toString();
		}
	};	
	
	/**
	 * Seeds the picker with today unless birthday is set. For example, "1990-07-15" gives year
	 * 1990, month 6 and day 15. A value without three numeric dash-separated parts throws here.
	 */
	public Dialog showSetDate(){
		Calendar mycalendar = Calendar.getInstance();
		int mYear = mycalendar.get(Calendar.YEAR);
		int mMonth = mycalendar.get(Calendar.MONTH);
		int mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		if(StringUtils.isNotEmpty(birthday)){
			String[] str=birthday.split("-");
			mYear=Integer.valueOf(str[0]);
			mMonth=Integer.valueOf(str[1])-1;
			mDay=Integer.valueOf(str[2]);
		}
		return new DatePickerDialog(this, onDateSetListener, mYear, mMonth, mDay);
	}
}
