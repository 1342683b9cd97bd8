/*
 * First step of password recovery: takes a phone number, asks the server to send a verification
 * SMS to it, and on an "rt" of "1" opens the second step with that number. onClick checks that the
 * field is non-empty before calling checkPhone, and checkPhone repeats the check with an exact
 * 11-character length before posting. A server refusal shows the server's "des" text, and a
 * network failure shows a retry message.
 */
package com.dravovel.hfyt.findpassword;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordStep1Activity extends CActivity implements View.OnClickListener
{

	private EditText fp1_phone;
	private ImageView fp1_step1_but;
	private ImageView backImg;
	private String userName;
	private FindPasswordStep1Activity instants;
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.findpassword_layout1);
		// Kept so the anonymous callback in checkPhone can pass this activity to the dialog
		// helper.
		instants = this;
		fp1_phone = (EditText)findViewById(R.id.fp1_phone);
		fp1_step1_but = (ImageView)findViewById(R.id.fp1_step1_but);
		fp1_step1_but.setOnClickListener(this);
		backImg = (ImageView)findViewById(R.id.fp1_back_img);
		backImg.setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.fp1_step1_but:
			// Only the empty case is caught here; the 11-character length rule is enforced inside
			// checkPhone.
			if(fp1_phone.getText()==null)
			{
				DialogShow.showMessage(this, "请输入手机号！");
				return;
			}
			String phone = fp1_phone.getText().toString();
			if(StringUtils.isEmpty(phone))
			{
				DialogShow.showMessage(this, "手机号码必须为11位数字");
				return;
			}
			
			checkPhone();
			
			break;
		case R.id.fp1_back_img:
			this.finish();
		
			break;
		
		default:
			break;
		}
	}
	/**
	 * 
	* @Title:  checkPhone 
	* @Description: 发送手机号
	* @param:      
	* @return: void      
	 */
	public void checkPhone()
	{
		String url = HttpClentLinkNet.getInstants().getCheckPhoneURL();
		String phone = fp1_phone.getText().toString();
		
		// A 10-digit entry such as "1380013800" stops here with a toast, so no request is sent.
		if(StringUtils.isEmpty(phone)||phone.length()!=11)
		{
			Toast.makeText(this, "手机号码必须为11位数字", Toast.LENGTH_LONG).show();
			return;
		}
		
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("smsType", "1");
		params.put("businessType", "15");
		params.put("type", "2");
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
					JSONObject object;
					try {
						object = new JSONObject(s);	
						// getString throws when "rt" or "des" is absent, so such a reply is only
						// logged and the user stays on this screen.
						String rt = object.getString("rt");
						String des = object.getString("des");
						if("1".equals(rt))
						{
							toStep2();
						}
						else
						{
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
				DialogShow.showMessage(instants, "发送失败，请重试");
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}
	/**
	 * 
	* @Title:  toStep2 
	* @Description: 步骤1-2跳转
	* @param:      
	* @return: void      
	 */
	public void toStep2()
	{
		Intent intent = new Intent(this,FindPasswordStep2Activity.class);
		intent.putExtra("phone", fp1_phone.getText().toString());
		// Tells step two the SMS has already been sent, so it starts the resend countdown at once.
		intent.putExtra("fromstep1", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Finishing removes this step from the back stack, so leaving step two does not return
		// here.
		this.finish();
	}
}
