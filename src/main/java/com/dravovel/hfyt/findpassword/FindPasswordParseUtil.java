/*
 * Turns the JSON text returned by the password-recovery requests into a success flag: each parser
 * reads the "rt" code and reports true only when it is the string "1". Input that is not valid
 * JSON, or that lacks a key being read, is logged and yields false rather than throwing. The reset
 * parser also writes the returned user into the shared Constants state and closes the wait dialog,
 * so callers see the login state change as a side effect.
 */
package com.dravovel.hfyt.findpassword;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.dravovel.hfyt.util.DialogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordParseUtil 
{
	/**
	 * 
	* @Title:  parseSendPhoneResult 
	* @Description: 解析发送手机结果
	* @param:  @param molders
	* @param:  @return      
	* @return: boolean      
	 */
	public static boolean parseSendPhoneResult(String molders)
	{
		
		boolean result = false;
		JSONObject object;
		try {
			object = new JSONObject(molders);		
			// A missing "rt" leaves the result false without an exception.
			if(object.has("rt"))//返回码
			{
				String rt = object.getString("rt");
				if("1".equals(rt))
				{
					result = true;
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return result;
	}
	
	/***
	 * 
	* @Title:  parseCheckNumResult 
	* @Description: 验证码验证
	* @param:  @param molders
	* @param:  @return      
	* @return: boolean      
	 */
	public static boolean parseCheckNumResult(String molders)
	{
		
		boolean result = false;
		JSONObject object;
		try {
			object = new JSONObject(molders);		
			if(object.has("rt"))//返回码
			{
				String rt = object.getString("rt");
				if("1".equals(rt))
				{
					result = true;
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return result;
	}
	
	/**
	 * 
	* @Title:  parseResetPasswordResult 
	* @Description: 解析重置密码结果
	* @param:  @param molders
	* @param:  @return      
	* @return: boolean      
	 */
	public static boolean parseResetPasswordResult(String molders)
	{
		
		boolean result = false;
		JSONObject object;
		try {
			object = new JSONObject(molders);		
			if(object.has("rt"))//返回码
			{
				String rt = object.getString("rt");
				// "con" is read before the code is checked, so a body without it throws and
				// returns false even when "rt" is "1".
				String msgStr = object.getString("con");
				if("1".equals(rt))
				{
					result = true;
					Gson gson = new Gson();   
					List<UserMode> list = gson.fromJson(msgStr, new TypeToken<List<UserMode>>() {}.getType());
					// An empty or null user list still returns true but leaves the stored user
					// unchanged.
					if(list!=null&&list.size()>0)
					{
						Constants.userMode = list.get(0);
						Constants.isLogin = true;
					}
					if(DialogUtils.isShowWaitDialog())
					{
						DialogUtils.dismissDialog();
					}
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return result;
	}
}
