/*
 * Turns the JSON replies of the registration requests into success flags. Each method returns true
 * only when the reply holds an "rt" entry equal to the string "1". Unparsable JSON returns false,
 * and its exception is printed and swallowed. The save-user-info variant also records the returned
 * user in the shared Constants state and closes the wait dialog.
 */
package com.dravovel.hfyt.register;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.dravovel.hfyt.util.DialogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册信息发送结果解析
 */
public class UserRegisterParseUtil {



    /**
     * 解析发送手机号结果
     */
     public static boolean parseSendPhoneResult(String jsonString){
         boolean flag=false;
         try {
             JSONObject jsonObject=new JSONObject(jsonString);
             // A reply without "rt", or with any other value such as "0", leaves the result false.
             if(jsonObject.has("rt")){
                 String rt=jsonObject.getString("rt");
                 if("1".equals(rt)){
                     flag=true;
                 }
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }
         return flag;
     }


    /**
     * 解析检查验证码结果
     */
    public static boolean parseCheckNumResult(String jsonString){
        boolean flag=false;
        try {
            JSONObject jsonObject=new JSONObject(jsonString);
            if(jsonObject.has("rt")){
                String rt=jsonObject.getString("rt");
                if("1".equals(rt)){
                    flag=true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 解析保存用户信息结果并保存数据
     */
    public static boolean parseSaveUserInfoResult(String jsonString){
         boolean flag = false;
         try {
             JSONObject jsonObject=new JSONObject(jsonString);
             if(jsonObject.has("rt")){
                 String rt = jsonObject.getString("rt");
                 // Read before the rt check, so a reply with rt "1" but no "con" throws here and
                 // the method returns false.
                 String msgStr = jsonObject.getString("con");
                 if ("1".equals(rt)) {
                     flag = true;
                     Gson gson = new Gson();
                     // The con entry holds a JSON array of users; only the first becomes the
                     // logged-in user, and an empty array still returns true without logging in.
                     List<UserMode> userModes = gson.fromJson(msgStr, new TypeToken<List<UserMode>>(){}.getType());
                     if(userModes!=null&&userModes.size()>0){
                         Constants.userMode = userModes.get(0);
                         Constants.isLogin = true;
                     }
                     if(DialogUtils.isShowWaitDialog()){
                         DialogUtils.dismissDialog();
                     }
                 }
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }
         return flag;
    }

}
