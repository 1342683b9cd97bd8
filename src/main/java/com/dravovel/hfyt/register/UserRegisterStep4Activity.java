/*
 * Final registration step: collects a nickname and password, posts them together with the
 * step-three values carried in the intent, and logs the user in on success. The submit tap
 * validates lengths, then saveUserPassword sends the request. The reply handler parses rt, des and
 * con and stores the first returned user in Constants. It then saves the login phone, and also the
 * password when automatic login is enabled in shared preferences, and opens the main screen. A
 * rejected reply shows the server's des text, and a network failure shows a retry message.
 */
package com.dravovel.hfyt.register;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiEditText;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.SettingTopView;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterStep4Activity extends CActivity implements View.OnClickListener {
    private UserRegisterStep4Activity instants;
    private SettingTopView topView;
    private ImageView imgBack;
    private EmojiEditText nickName;
    private EditText passWord;
    private ImageView reg_step4_but;

    private String phone;
    private String name;
    private String sex;
    private String birth;
    private String addr;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.register_layout4);

        instants = this;

        Intent intent = getIntent();
        // These are empty strings when step three was skipped.
        phone = intent.getStringExtra("phone");
        name = intent.getStringExtra("name");
        sex = intent.getStringExtra("sex");
        birth = intent.getStringExtra("birth");
        addr = intent.getStringExtra("addr");

        imgBack = (ImageView)findViewById(R.id.reg4_back_img);
        imgBack.setOnClickListener(this);
        nickName = (EmojiEditText)findViewById(R.id.reg4_name);
        passWord = (EditText)findViewById(R.id.reg4_password);
        reg_step4_but = (ImageView)findViewById(R.id.reg_step4_but);
        reg_step4_but.setOnClickListener(this);

    }

    @Override
    protected void InitView() {

    }

    @Override
    protected void setId() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg4_back_img:
                finish();
                break;
            case R.id.reg_step4_but:
                String nickNameStr = nickName.getText().toString();
                try {
                    // Uses the same GB2312 byte count as step three: an ASCII character counts one
                    // and a GB2312 Chinese character two, so a three-character Chinese nickname
                    // reaches the minimum of 6.
                    nickNameStr=new String(nickNameStr.getBytes("GB2312"),"iso-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int nameLength = nickNameStr.length();
                if(nameLength>=6&&nameLength<=16){
                    // The password length is a plain character count, without the byte conversion.
                    int passwordLength = passWord.getText().toString().length();
                    if(passwordLength>=6&&passwordLength<=20){
                        //提交消息
                        saveUserPassword();
                    }else{
                        DialogShow.showMessage(this, "密码长度为6-20位字母、数字和符号");
                    }
                }else{
                    DialogShow.showMessage(this, "昵称长度为6-16个字符");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查输入正确性
     */
    public int checkInput(){
        // Returns 0 when all is valid, otherwise a code: 1 or 2 for a too short or too long
        // nickname, 3 for no nickname text, 4 or 5 for a too short or too long password, 6 for no
        // password text. Later checks overwrite earlier codes, so a password problem hides a
        // nickname problem.
        int checkRes = 0;
        String nickNameStr = "";
        if(nickName.getText()!=null){
            nickNameStr = nickName.getText().toString();
            try {
                nickNameStr=new String(nickNameStr.getBytes("GB2312"),"iso-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int nameLength = nickNameStr.length();
            if(nameLength<6){
                checkRes=1;
            }
            if(nameLength>16){
                checkRes=2;
            }
        }else{
            checkRes=3;
        }

        if(passWord.getText()!=null){
            if(passWord.getText().toString().length()<6){
                checkRes=4;
            }
            if(passWord.getText().toString().length()>20){
                checkRes=5;
            }
        }else{
            checkRes=6;
        }
        return checkRes;
    }

    /**
     * 保存用户完整信息
     */
    public void saveUserPassword(){
        String url = HttpClentLinkNet.getInstants().getRegUserInfoURL();
        AjaxParams params = new AjaxParams();
        params.put("phone", phone);
        params.put("password", passWord.getText().toString());
        // The nickname is sent as typed, not the byte-converted copy used for validation.
        params.put("nickName", nickName.getText().toString());
        // The icon is always posted empty at registration.
        params.put("icon", "");
        params.put("name",name);
        params.put("sex", sex);
        params.put("birthday", birth);
        params.put("address", addr);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String msg = String.valueOf(t);
                if(!StringUtils.isEmpty(msg)){
                    try {
                        JSONObject jsonobj = new JSONObject(msg);

                        // getString throws when a key is missing, so a reply lacking any of rt,
                        // des or con ends in the catch below with no message to the user.
                        String  rt = jsonobj.getString("rt");
                        String  des = jsonobj.getString("des");
                        String  con = jsonobj.getString("con");

                        if ("1".equals(rt)) {
                            Gson gson = new Gson();
                            List<UserMode> userModes = gson.fromJson(con, new TypeToken<List<UserMode>>(){}.getType());
                            // An rt of "1" with an empty user list leaves the user on this screen
                            // with no feedback.
                            if(userModes!=null&&userModes.size()>0){
                                Constants.userMode = userModes.get(0);
                                Constants.isLogin = true;
                                //保存登录手机号
                                SharePreferenceDataUtil.setSharedStringData(instants, "loginphone", Constants. userMode.getPhone());
                                //如果是自动登录，保存密码信息
                                boolean isAutoLogin = SharePreferenceDataUtil.getSharedBooleanData(instants,  "isautologin");
                                // Without the auto-login flag only the phone is stored, never the
                                // password.
                                if(isAutoLogin){
                                    SharePreferenceDataUtil.setSharedStringData(instants,"loginpassword", passWord.getText().toString());
                                }
                                Intent intent = new Intent(instants,MainActivity.class);
                                // CLEAR_TOP removes activities above an existing MainActivity in
                                // the task, and finish closes this step as well.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }else{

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
                // Covers request failures only; a server rejection arrives in onSuccess with an rt
                // other than "1".
                DialogShow.showMessage(UserRegisterStep4Activity.this, "发送失败，请重试");
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }




}
