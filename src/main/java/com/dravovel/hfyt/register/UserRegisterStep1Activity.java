/*
 * Runs the first registration screen: the user types a phone number, requests an SMS code, enters
 * the code and a password, and on submit the code is checked with the server before the account is
 * created. onClick drives everything. The getCode button starts a 60-second countdown run by the
 * shared handler and runnable. register1_next leads through checkVerifyCode to saveUserInfo, which
 * on success stores the returned user in Constants, saves login details to shared preferences,
 * calls getMusicClassify and, two seconds later, opens MyMsgEditActivity. View tags "0"/"1" serve
 * as enabled flags for buttons, while bRegisterAlready and bWaiting block repeat submissions and,
 * after success, every click.
 */
package com.dravovel.hfyt.register;

import android.content.Intent;
import android.os.Handler;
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
import com.dravovel.hfyt.log.LogUtils;
import com.dravovel.hfyt.mymsg.MyMsgEditActivity;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.dravovel.hfyt.player.MD5Util;
import com.dravovel.hfyt.player.MyRectangleView;
import com.dravovel.hfyt.util.Base64Encoder;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.CryptUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterStep1Activity extends CActivity implements android.view.View.OnClickListener {

    EditText input_phone_num;
    EditText input_verify_code;
    EditText input_password;
    View password_delete;
    View phone_num_delete;
    MyRectangleView getCode, register_sucess;
    ImageView password_type;
    TextView register1_next;

    /**
     * When true, onClick returns at once; it is set only after a successful registration, so the
     * screen ignores all input while waiting to move on.
     */
    boolean bWaiting = false;
    /**
     * Set before the code-check request is sent and cleared on each failure path, so a second tap
     * on register1_next cannot start a parallel check or registration. It stays true after a
     * successful registration.
     */
    boolean bRegisterAlready = false;

    /**
     * Seconds left before another code may be requested; the runnable counts it down to 0 and then
     * restores it to 60.
     */
    int reSend = 60;
    private Handler handler = new Handler();
    /**
     * Countdown tick for the getCode button. Each run paints the button grey, shows the remaining
     * seconds and sets the tag to "0" so onClick ignores it. It then decrements reSend and reposts
     * itself after one second. When the count reaches 0 the button turns red, shows its original
     * label and gets tag "1" again.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            getCode.setRectangleColor(0xff909090);
            getCode.settextStr("重新发送(" + reSend + ")");
            getCode.invalidate();
            getCode.setTag("0");
            reSend--;
            if (reSend == 0) {
                reSend = 60;
                // removeCallbacks drops any other pending copy of this runnable. A second copy can
                // be queued when a request callback posts it while a countdown is already
                // scheduled, and without this the leftover copy would restart the grey countdown
                // at 60.
                handler.removeCallbacks(runnable);
                getCode.setRectangleColor(0xffe60012);
                getCode.settextStr("获取验证码");
                getCode.invalidate();
                getCode.setTag("1");
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Left empty; all view lookup and listener wiring is done in LoadFram.
     */
    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.register_layout1);
        register1_next = (TextView) findViewById(R.id.register1_next);
        register1_next.setOnClickListener(this);
        // register1_next starts disabled (tag "0") until setregister1_nextcolor sees all three
        // fields filled.
        register1_next.setTag("0");
        getCode = (MyRectangleView) findViewById(R.id.getCode);
        getCode.setOnClickListener(this);
        getCode.setRectangleColor(getResources().getColor(R.color.button_color));
        getCode.settextColor(getResources().getColor(R.color.button_text_color));
        getCode.settextStr("获取验证码");
        getCode.setbFill(true);
        // Tag "1" means a code may be requested; the runnable flips it to "0" while counting down.
        getCode.setTag("1");
        // Success banner; saveUserInfo makes it visible once the account is created.
        register_sucess = (MyRectangleView) findViewById(R.id.register_sucess);
        register_sucess.setRectangleColor(0xff909090);
        register_sucess.settextStr("注册成功，请完善资料");
        register_sucess.setbFill(true);

        input_phone_num = (EditText) findViewById(R.id.input_phone_num);
        input_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Inserts a space after the third and eighth characters, so the number reads like "138
            // 1234 5678". The 13-character length that checkPhoneNum requires includes these two
            // spaces.
            @Override
            public void afterTextChanged(Editable s) {
                setregister1_nextcolor();
                if (input_phone_num.getText().length() > 0) {
                    phone_num_delete.setVisibility(View.VISIBLE);
                } else {
                    phone_num_delete.setVisibility(View.GONE);
                }

                // Example: typing "1381" gives length 4 with '1' at index 3. The loop runs i from
                // 0 to 4, copies "138", adds a space at i == 3, then copies old index 3 at i == 4,
                // giving "138 1". setText fires this watcher again, but index 3 is now a space, so
                // it does not recurse further.
                if (input_phone_num.getText().length() > 3 && input_phone_num.getText().toString().charAt(3) != ' ') {
                    String temp = "";
                    for (int i = 0; i < input_phone_num.getText().length() + 1; i++) {
                        if (i < 3) {
                            temp = temp + input_phone_num.getText().toString().charAt(i);
                        } else if (i == 3) {
                            temp = temp + " ";
                        } else {
                            temp = temp + input_phone_num.getText().toString().charAt(i - 1);
                        }
                    }
                    input_phone_num.setText(temp);
                    // setText puts the caret at the start, so it is moved back to the end to let
                    // typing continue.
                    input_phone_num.setSelection(input_phone_num.getText().length());
                }
                // Same insertion at index 8. Example: "138 12345" becomes "138 1234 5".
                if (input_phone_num.getText().length() > 8 && input_phone_num.getText().toString().charAt(8) != ' ') {

                    String temp = "";
                    for (int i = 0; i < input_phone_num.getText().length() + 1; i++) {
                        if (i < 8) {
                            temp = temp + input_phone_num.getText().toString().charAt(i);
                        } else if (i == 8) {
                            temp = temp + " ";
                        } else {
                            temp = temp + input_phone_num.getText().toString().charAt(i - 1);
                        }
                    }
                    input_phone_num.setText(temp);
                    input_phone_num.setSelection(input_phone_num.getText().length());
                }
            }
        });
        input_verify_code = (EditText) findViewById(R.id.input_verify_code);
        input_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setregister1_nextcolor();
            }
        });
        input_password = (EditText) findViewById(R.id.input_password);
        input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setregister1_nextcolor();
                if (input_password.getText().length() > 0) {
                    password_delete.setVisibility(View.VISIBLE);
                } else {
                    password_delete.setVisibility(View.GONE);
                }
                String temp = "";
                for (int i = 0; i < input_password.getText().length(); i++) {
                    if (input_password.getText().toString().charAt(i) < 'ÿ') {
                        temp = temp + input_password.getText().toString().charAt(i);
                    }
                }
                if (!input_password.getText().toString().equals(temp)) {
                    input_password.setText(temp);
                    input_password.setSelection(input_password.getText().length());
                }
            }
        });
        password_type = (ImageView) findViewById(R.id.password_type);
        password_type.setOnClickListener(this);
        // Tag "1" marks the password as shown in plain text; onClick toggles it.
        password_type.setTag("1");
        phone_num_delete = findViewById(R.id.phone_num_delete);
        phone_num_delete.setOnClickListener(this);
        password_delete = findViewById(R.id.password_delete);
        password_delete.setOnClickListener(this);
        findViewById(R.id.register_icon_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Once registration succeeds, every click, including back, is swallowed here.
        if (bWaiting) {
            return;
        }
        switch (v.getId()) {
            case R.id.register_icon_back:
                finish();
                break;
            case R.id.password_type:
                // Tag "1" means the text is currently visible, so this click switches to masked
                // (tag "0"); the else branch switches back.
                if (password_type.getTag().equals("1")) {
                    //密文
                    password_type.setImageResource(R.drawable.miwen);
                    password_type.setTag("0");
                    input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    //明文
                    password_type.setImageResource(R.drawable.mingwen);
                    password_type.setTag("1");
                    input_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the caret, so it is put back at the end
                // of the text.
                input_password.setSelection(input_password.getText().length());
                break;
            case R.id.phone_num_delete:
                input_phone_num.setText("");
                phone_num_delete.setVisibility(View.GONE);
                break;
            case R.id.password_delete:
                input_password.setText("");
                password_delete.setVisibility(View.GONE);
                break;
            case R.id.getCode:
                // A code can be requested only when no countdown is running (tag "1") and the
                // number passes checkPhoneNum. The countdown starts immediately, without waiting
                // for the server reply.
                if (getCode.getTag().equals("1")) {
                    if (checkPhoneNum(input_phone_num.getText().toString())) {
                        getVerifyCode();
                        handler.post(runnable);
                    }
                }
                break;
            case R.id.register1_next:
                // Tag "1" means all three fields are non-empty. The phone, code-length and
                // password checks then run in that order, and each failure shows a toast and
                // stops.
                if (register1_next.getTag().equals("1")) {
                    if (checkPhoneNum(input_phone_num.getText().toString())) {
                        if (input_verify_code.getText().length() != 6) {
                            Toast.makeText(this, "验证码只能是6位数字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!checkPassword(input_password.getText().toString())) {
                            Toast.makeText(this, "密码为6-20位字母、数字和字符", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Skips the request while an earlier check or registration is still
                        // pending or has already succeeded.
                        if (!bRegisterAlready) {
                            checkVerifyCode();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enables register1_next (white text, tag "1") only when phone, code and password are all
     * non-empty; otherwise it is grey with tag "0". Each of the three text watchers calls it.
     */
    public void setregister1_nextcolor() {
        if (input_phone_num.getText().length() > 0 && input_verify_code.getText().length() > 0 && input_password.getText().length() > 0) {
            register1_next.setTextColor(0xffffffff);
            register1_next.setTag("1");
        } else {
            register1_next.setTextColor(0xff909090);
            register1_next.setTag("0");
        }
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode() {
        // Removes the display spaces from the phone number before sending it. The token is "HFYT_"
        // plus the Base64 of the current local time to the minute, encrypted by
        // CryptUtil.aesEncryptParameter.
        String url = HttpClentLinkNet.ip + "/smsGateway/sms/sendVerificationCode";
        AjaxParams params = new AjaxParams();
        params.put("businessType", "1001");
        params.put("mobilNumber", input_phone_num.getText().toString().replace(" ", ""));
        params.put("plantName", "HFYT");
        params.put("params", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dayStr = formatter.format(new Date());
        String encodeStr = "HFYT_" + Base64Encoder.encode(dayStr);
        String aesStr = CryptUtil.aesEncryptParameter(encodeStr);
        params.put("token", aesStr);

        LogUtils.i("获取验证码url：" + url + " ,参数：" + params.toString());

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String js = String.valueOf(t);
                        LogUtils.i("获取验证码成功：" + js);
                        try {
                            JSONObject json = new JSONObject(js);
                            String rt = json.getString("rt");
                            String des = json.getString("des");
                            // When rt is "0", reSend is set to 1 and the runnable is posted. Its
                            // next run shows 1, drops to 0 and re-enables the button, cutting the
                            // countdown short. The server's des text is shown as a toast. Any
                            // other rt leaves the countdown running.
                            if (rt.equals("0")) {
                                reSend = 1;
                                handler.post(runnable);
                                Toast.makeText(UserRegisterStep1Activity.this, des, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A failed request also ends the countdown this way, so the user can try
                        // again at once, and the library's error message is shown.
                        reSend = 1;
                        handler.post(runnable);
                        LogUtils.i("获取验证码失败：" + errorNo + "," + strMsg);
                        Toast.makeText(UserRegisterStep1Activity.this, strMsg, Toast.LENGTH_SHORT).show();
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * 检查验证码
     */
    public void checkVerifyCode() {
        // Flag is raised before the request is sent, so repeated taps are ignored until a failure
        // clears it.
        bRegisterAlready = true;
        String url = HttpClentLinkNet.ip + "/smsGateway/sms/checkVerificationCode";
        AjaxParams params = new AjaxParams();
        params.put("businessType", "1001");
        params.put("mobilNumber", input_phone_num.getText().toString().replace(" ", ""));
        params.put("plantName", "HFYT");
        params.put("randomCode", input_verify_code.getText().toString());

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String s = String.valueOf(t);
                        if (!StringUtils.isEmpty(s)) {
                            try {
                                JSONObject json = new JSONObject(s);
                                String rt = json.getString("rt");
                                // Here rt "1" means the code matched, and registration follows
                                // immediately. Any other value re-allows submission and shows a
                                // toast.
                                if ("1".equals(rt)) {
                                    //验证成功 ，注册用户
                                    saveUserInfo();
                                } else {
                                    bRegisterAlready = false;
                                    Toast.makeText(UserRegisterStep1Activity.this, "验证码验证失败，请核对！", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        bRegisterAlready = false;
                        Toast.makeText(UserRegisterStep1Activity.this, "验证码验证失败，请核对！", Toast.LENGTH_SHORT).show();
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * 保存用户注册信息
     */
    public void saveUserInfo() {
        // The nickname is the last eight characters of MD5Util.MD5 applied to the space-free phone
        // number. Profile fields are sent empty, and MyMsgEditActivity is opened later to fill
        // them in.
        final String phone = input_phone_num.getText().toString().replace(" ", "");
        String url = HttpClentLinkNet.getInstants().getRegUserInfoURL();
        AjaxParams params = new AjaxParams();
        params.put("phone", phone);
        params.put("password", input_password.getText().toString());
        String curMd5 = MD5Util.MD5(phone);
        params.put("nickName", curMd5.substring(curMd5.length() - 8, curMd5.length()));
        params.put("icon", "");
        params.put("name", "");
        params.put("sex", "");
        params.put("birthday", "");
        params.put("address", "");

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String s = String.valueOf(t);
                        if (!StringUtils.isEmpty(s)) {
                            try {
                                JSONObject json = new JSONObject(s);
                                String rt = json.getString("rt");
                                String des = json.getString("des");
                                String con = json.getString("con");
                                // The con field is parsed as a JSON list of UserMode, and only its
                                // first entry becomes the logged-in user. An empty or null list
                                // leaves the screen active with bRegisterAlready still true.
                                if ("1".equals(rt)) {
                                    List<UserMode> list = new Gson().fromJson(con, new TypeToken<List<UserMode>>() {
                                    }.getType());
                                    if (list != null && list.size() > 0) {
                                        Constants.userMode = list.get(0);
                                        Constants.isLogin = true;
                                        // Stores the phone number from the server's user record
                                        // and the typed password under "loginphone" and
                                        // "loginpassword".
                                        SharePreferenceDataUtil.setSharedStringData(UserRegisterStep1Activity.this, "loginphone", Constants.userMode.getPhone());
                                        SharePreferenceDataUtil.setSharedStringData(UserRegisterStep1Activity.this, "loginpassword", input_password.getText().toString());
                                        // Blocks further clicks, shows the banner and fetches the
                                        // music categories. The edit screen is started two seconds
                                        // later; this activity is not finished.
                                        bWaiting = true;
                                        register_sucess.setVisibility(View.VISIBLE);
                                        getMusicClassify();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(UserRegisterStep1Activity.this, MyMsgEditActivity.class);
                                                intent.putExtra("bRegister", true);
                                                startActivity(intent);
                                            }
                                        }, 2000);
                                    }
                                } else {
                                    // A non-"1" result re-allows submission and shows the server's
                                    // des message.
                                    bRegisterAlready = false;
                                    Toast.makeText(UserRegisterStep1Activity.this, des, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        bRegisterAlready = false;
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * Expects the formatted text, spaces included: 13 characters starting with '1'. Null or empty
     * input shows a "enter phone number" toast; any other mismatch shows a "wrong number" toast;
     * both return false.
     */
    public boolean checkPhoneNum(String phoneNum) {
        if (phoneNum == null || phoneNum.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (phoneNum.length() != 13 || phoneNum.charAt(0) != '1') {
                Toast.makeText(this, "手机号错误", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Accepts only 6 to 20 characters with none above U+00FF; null or empty returns false. The
     * password watcher already strips characters at or above U+00FF, so this length check is what
     * usually fails.
     */
    public static boolean checkPassword(String password) {
        if (password != null && !password.isEmpty()) {
            if (password.length() < 6 || password.length() > 20) {
                return false;
            } else {
                for (int i = 0; i < password.length(); i++) {
                    if (password.charAt(i) > 'ÿ') {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }


    /**
     * Fetches the new user's music categories and stores two comma-separated name lists in shared
     * preferences under "showTypes" and "moreTypes".
     */
    public void getMusicClassify() {
        String url = HttpClentLinkNet.getInstants().getMusicClassify();
        AjaxParams params = new AjaxParams();
        params.put("userId", Constants.userMode.getId());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (t != null && StringUtils.isNotEmpty(t.toString())) {
                            String jsStr = t.toString();
                            ArrayList<String> curShowList = new ArrayList<String>();
                            ArrayList<String> curHideList = new ArrayList<String>();
                            String curName = "";
                            try {
                                JSONObject jsObj = new JSONObject(jsStr);
                                // If rt is missing or not "1", both lists stay empty, and empty
                                // strings are still written below, replacing earlier values.
                                if (jsObj.has("rt") && jsObj.getString("rt").equals("1")) {
                                    JSONArray showList = jsObj.getJSONArray("showList");
                                    for (int i = 0; i < showList.length(); i++) {
                                        // Each typeValue is mapped through
                                        // CommonTools.getmusicTypeName, and values that map to an
                                        // empty name are dropped.
                                        curName = CommonTools.getmusicTypeName(showList.getJSONObject(i).getString("typeValue"));
                                        if (!curName.isEmpty()) {
                                            curShowList.add(curName);
                                        }
                                    }
                                    JSONArray hiddenList = jsObj.getJSONArray("hiddenList");
                                    for (int i = 0; i < hiddenList.length(); i++) {
                                        curName = CommonTools.getmusicTypeName(hiddenList.getJSONObject(i).getString("typeValue"));
                                        if (!curName.isEmpty()) {
                                            curHideList.add(curName);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }

                            String showTypes = "";
                            // Joins with commas and no trailing separator; for example, the names
                            // A, B and C give "A,B,C".
                            for (int i = 0; i < curShowList.size(); i++) {
                                showTypes = showTypes + curShowList.get(i);
                                if (i != (curShowList.size() - 1)) {
                                    showTypes = showTypes + ",";
                                }
                            }
                            SharePreferenceDataUtil.setSharedStringData(UserRegisterStep1Activity.this, "showTypes", showTypes);

                            String moreTypes = "";
                            for (int i = 0; i < curHideList.size(); i++) {
                                moreTypes = moreTypes + curHideList.get(i);
                                if (i != (curHideList.size() - 1)) {
                                    moreTypes = moreTypes + ",";
                                }
                            }
                            SharePreferenceDataUtil.setSharedStringData(UserRegisterStep1Activity.this, "moreTypes", moreTypes);
                        }
                        // Set on every successful response, even when nothing was parsed; the
                        // failure path leaves it untouched.
                        Constants.bRefreshmain = true;
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }



}
