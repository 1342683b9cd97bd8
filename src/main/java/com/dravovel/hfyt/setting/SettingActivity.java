/*
 * Settings screen for the currently selected sound box, whose id is read from shared preferences
 * under "devid". The name, Wi‑Fi, password and AP rows open their screens when DeviceState allows.
 * A switch toggles a per-device telnet flag together with the matching CloudBoxDao record.
 * Firmware checks post the box model and the hardware and software versions to the update service,
 * and the shared isNewFirmware flag decides whether the answer only updates the "new" badge and
 * broadcasts the URL or starts the upgrade flow. The upgrade flow reads the device's upgrade state
 * on a worker thread and hands the result to mHandle, which opens one of two firmware screens.
 */
package com.dravovel.hfyt.setting;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.UpdateItem;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.TimerUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.SettingTopView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设置页面
 *
 */

public class SettingActivity extends CActivity implements View.OnClickListener {

    private SettingTopView topView;

    // 修改设置名字区域
    private RelativeLayout devNameRly;

    // wifi
    private RelativeLayout wifiRly;

    // 密码
    private RelativeLayout pwdRly;

    // 升级
    private RelativeLayout firwareRly;

    // ap设置
    private RelativeLayout apSettingRly;
    private TextView deviceNameTxt;

    private ImageView telnetBtn;
    /**
     * Mirrors the stored preference keyed by devId plus "telnet". The toggle reloads it from
     * preferences before flipping it.
     */
    private boolean isTelnet = false;
    private String devId = "";
    private String deviceName = "";
    /**
     * URL and software number from the last update reply. mHandle copies both into the firmware
     * screen's intent, so they must be set before getFirmwareState runs.
     */
    private String  hardUpdateUrl= "";
    private String  softNo= "";
    private int flag = -1;
    /**
     * Upgrade state number written by the worker thread in getFirmwareState just before it posts
     * message 802. mHandle reads it to fill the "state" extra.
     */
    private String stateFlag = "";
    /**
     * Set when a version request is sent and read only when its reply arrives. True routes the
     * reply to isNewFirm, which updates the badge; false routes it to firmwareVersion, which
     * starts the upgrade flow.
     */
    private boolean isNewFirmware = false;
    private TextView firmwareVersion;
    private ImageView setFirmwareNew;

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.setting_activity);
        devNameRly = (RelativeLayout) findViewById(R.id.index_1);
        wifiRly = (RelativeLayout) findViewById(R.id.index_2);
        pwdRly = (RelativeLayout) findViewById(R.id.index_3);
        firwareRly = (RelativeLayout) findViewById(R.id.index_4);
        apSettingRly = (RelativeLayout) findViewById(R.id.index_6);
        topView = (SettingTopView) findViewById(R.id.setting_rlt);
        topView.setTitleStr("设置");
        topView.setCallBack(new SettingTopView.SetCallBack() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onBackClick() {
                SettingActivity.this.finish();
                overridePendingTransition(0, R.anim.new_push_right_out);

            }
        });
        deviceNameTxt = (TextView) findViewById(R.id.set_device_name_txt);
        telnetBtn = (ImageView) findViewById(R.id.set_telnet_btn);
        // The telnet icon reflects the flag stored for the current device id; for example, id
        // "abc" reads the key "abctelnet".
        devId = SharePreferenceDataUtil.getSharedStringData(SettingActivity.this,
                "devid");
        isTelnet = SharePreferenceDataUtil.getSharedBooleanData(SettingActivity.this,
                devId + "telnet");
        if (isTelnet) {
            telnetBtn.setBackgroundResource(R.drawable.wifi_open);
        } else {
            telnetBtn.setBackgroundResource(R.drawable.wifi_close);
        }
        firmwareVersion = (TextView) findViewById(R.id.set_firmware_version);
        setFirmwareNew = (ImageView) findViewById(R.id.set_firmware_new);
        telnetBtn.setOnClickListener(this);
        devNameRly.setOnClickListener(this);
        wifiRly.setOnClickListener(this);
        pwdRly.setOnClickListener(this);
        firwareRly.setOnClickListener(this);
        apSettingRly.setOnClickListener(this);
    }

    @Override
    protected void setId() {
        // Asks the application for the id registered under "SettingActivity" and stores it in the
        // inherited id field.
        id = CntCenteApp.getApplication().getActivityId("SettingActivity");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Rows 1, 6, 2 and 3 open their screens only when DeviceState.isDeviceState returns
            // true; otherwise the click does nothing.
            case R.id.index_1:
                if(DeviceState.isDeviceState(SettingActivity.this)){
                    // 设备是否在线
                    intent = new Intent(SettingActivity.this, SettingDevNameActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.index_6:
                if(DeviceState.isDeviceState(SettingActivity.this)){
                    intent = new Intent(SettingActivity.this, ApSettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.index_2:
                if(DeviceState.isDeviceState(SettingActivity.this)){
                    intent = new Intent(SettingActivity.this, WifiSettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.index_3:
                if(DeviceState.isDeviceState(SettingActivity.this)){
                    intent = new Intent(SettingActivity.this, SettingPwdActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.index_4:
                // The firmware row proceeds only when TimerUtils.isRepeatTooShort returns true. It
                // stores the current device in the device field and sends the version request with
                // isNewFirmware false, so the reply starts the upgrade flow. getFirmwareState
                // later reads this same field.
                if(TimerUtils.isRepeatTooShort()){
                    devId = SharePreferenceDataUtil.getSharedStringData(SettingActivity.this,
                            "devid");
                    device = FrameService.getCurrentDevice(devId, false);
                    if (device != null && device.getDevice() != null) {
                        isNewFirmware = false;
                        Log.i("Firmware==", "00==SettingActivity.device ==" + device.getDevice().toString());
                        sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice().getHwvers(), device.getDevice().getSoftvers());
                    }
                }
                break;
            case R.id.set_telnet_btn: {
                // With no device id, the toggle shows a notice and leaves the stored flag
                // untouched.
                if (StringUtils.isNotEmpty(devId)) {

                    isTelnet = SharePreferenceDataUtil.getSharedBooleanData(
                            SettingActivity.this, devId
                                    + "telnet");
                    if (isTelnet) {
                        // Switching off saves false, shows the closed icon and deletes the box
                        // record for this id.
                        SharePreferenceDataUtil.setSharedBooleanData(
                                SettingActivity.this, devId
                                        + "telnet", false);
                        telnetBtn.setBackgroundResource(R.drawable.wifi_close);
                        CloudBoxDao.deleteBox(this, devId);
                    } else {
                        SharePreferenceDataUtil.setSharedBooleanData(
                                SettingActivity.this, devId
                                        + "telnet", true);
                        telnetBtn.setBackgroundResource(R.drawable.wifi_open);

                        // device here is the field set by the firmware row; onResume uses a local
                        // variable of the same name. If the field is null, the flag is still saved
                        // as true but no record is added.
                        if (null == device) {
                            Log.i("boxtrace", "---> CatogeryMusicActivity 音箱为null...");
                            return;
                        }

                        Log.i("test", "音箱ip : " + device.getDevice().getIpaddr());

                        ArrayList<SoundBoxState> boxs = CloudBoxDao
                                .queryAllBox(this);
                        // A record is added only when no stored box has this device's id and the
                        // id is not Constants.LOCAL_PLAY_FLAG. The record is stored under devId
                        // with the deviceName read in onResume.
                        if (!havaDevInDB(boxs, device.getDevice().getDeviceid())
                                && !Constants.LOCAL_PLAY_FLAG.equals(device.getDevice().getDeviceid())) {
                            CloudBoxDao.insertBox(SettingActivity.this,
                                    devId, deviceName);
                        }
                    }
                } else {
                    DialogShow.dialogShow3(SettingActivity.this,"提示",
                            getResources().getString(R.string.not_find_device_state),
                            null);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Rereads the device id and telnet flag on each resume.
        devId = SharePreferenceDataUtil.getSharedStringData(SettingActivity.this,
                "devid");
        isTelnet = SharePreferenceDataUtil.getSharedBooleanData(SettingActivity.this,
                devId + "telnet");
        // Local variable, so the device field is not updated here. The request sent with
        // isNewFirmware true only refreshes the new-version badge.
        DeviceDisplay device = FrameService.getCurrentDevice(devId, false);
        if (device != null && device.getDevice() != null) {
            isNewFirmware = true;
            sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice().getHwvers(), device.getDevice().getSoftvers());
        }
        if (device != null && device.getDevice() != null) {
            deviceName = device.getDevice().getDeviceName();
            device.getDevice().getSoftvers();
        }
        // An empty name leaves the text view unchanged.
        if (StringUtils.isNotEmpty(deviceName)) {
            deviceNameTxt.setText(deviceName);
        }
        super.onResume();
    }

    /**
     * Compares each stored box id with dnaflag in turn, returning true at the first match and
     * false for an empty list.
     */
    public boolean havaDevInDB(ArrayList<SoundBoxState> boxs,
                               String dnaflag) {
        boolean haved = false;
        for (SoundBoxState d : boxs) {
            if (d.getDeviceid().equals(dnaflag)) {
                return true;
            }
        }
        return haved;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide-out animation as the title bar's back button,
        // and the event still goes on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                finish();
                overridePendingTransition(0, R.anim.new_push_right_out);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The softNo parameter shadows the field of the same name; the field is set only from the
     * reply.
     */
    public void sendDeviceVersionReq(String mode, String hardNo, String softNo) {
        String url = HttpClentLinkNet.getInstants().getUpdateDevicePath();
        AjaxParams params = new AjaxParams();
        params.put("boxModel", mode);
        params.put("hardNo", hardNo);
        params.put("softNo", softNo);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null reply becomes an empty string before parsing.
                String str = "";
                if (t != null) {
                    str = String.valueOf(t);
                }
                Log.i("Firmware==", "11==SettingActivity.firmware info ==" + str);
                // isNewFirmware is read when the reply arrives, so if a later request has changed
                // the flag, that change decides how this reply is handled.
                if (isNewFirmware) {
                    isNewFirm(AboutMeParseUtil.getFirmwareVersion(str));
                } else {
                    firmwareVersion(AboutMeParseUtil.getFirmwareVersion(str));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure logs and shows a toast asking to retry, and it leaves the badge and the
                // stored URL unchanged.
                Log.i("AboutMeActivity", "获取固件信息失败！");
                Toast.makeText(SettingActivity.this, "获取固件信息失败，请重试！", Toast.LENGTH_SHORT).show();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void firmwareVersion(JsonResult<UpdateItem> updateDev) {
        // Stores the URL and software number from the reply's result map for mHandle to pass on.
        // The flow continues only when DeviceState allows.
        hardUpdateUrl = (String) updateDev.getRetMap().get("url");
        softNo = (String) updateDev.getRetMap().get("softNo");
        if (DeviceState.isDeviceState(SettingActivity.this)) {
            updateFirmware(hardUpdateUrl);
        }
    }

    private void updateFirmware(String url) {
        // A non-empty URL means an update exists: the wait dialog is shown once and the device's
        // upgrade state is checked. Otherwise a toast reports that the current version is the
        // latest.
        if (StringUtils.isNotEmpty(url)) {
            if (!DialogUtils.isShowWaitDialog()) {
                DialogUtils.showWaitDialog(SettingActivity.this, "加载中...", -1L);
            }
            getFirmwareState();
        } else {
            Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports whether the current Wi‑Fi network name starts with "YT-". Without connection info
     * the name stays empty and the result is false.
     */
    private boolean isCurrentConnWifi() {
        boolean isWiFi = false;
        WifiManager wifiManager = (WifiManager) SettingActivity.this.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String wifiId = "";
        if (wifiInfo != null) {
            wifiId = wifiInfo.getSSID();
        }
        String starList = "YT-";
        isWiFi = wifiId.startsWith(starList);
        return isWiFi;
    }

    public void getFirmwareState() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs the upgrade state check off the main thread and posts the outcome to
                // mHandle, which touches views and starts activities. States 0, 1, 5, 6, 7 and 8
                // post 801. Any other state, for example 3, is saved as "3" in stateFlag and posts
                // 802.
                int initState = DeviceControlImpl.getInstance(devId)
                        .checkUpgradeState_my(device.getDevice());
                Log.i("Firmware==", "22==SettingActivity.initState ==" + initState);
                if (initState == 1 || initState == 0 || initState == 5 || initState == 6 || initState == 7 || initState == 8) {
                    Message msg = new Message();
                    msg.what = 801;
                    mHandle.sendMessage(msg);
                } else {
                    stateFlag = String.valueOf(initState);
                    Message msg = new Message();
                    msg.what = 802;
                    mHandle.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so messages
     * from getFirmwareState are handled there. Both cases close the wait dialog if it is showing
     * and pass the URL and software number. 802 opens FirmwareStateActivity with the state string,
     * and 801 opens FirmwareActivity with isSuccess "false".
     */
    private Handler mHandle = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 802: {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    Intent intent = new Intent(SettingActivity.this, FirmwareStateActivity.class);
                    intent.putExtra("firmwareUrl", hardUpdateUrl);
                    intent.putExtra("softNo", softNo);
                    intent.putExtra("state", stateFlag);
                    startActivity(intent);
                    break;
                }
                case 801: {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    Intent intent = new Intent(SettingActivity.this, FirmwareActivity.class);
                    intent.putExtra("firmwareUrl", hardUpdateUrl);
                    intent.putExtra("softNo", softNo);
                    intent.putExtra("isSuccess", "false");
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void isNewFirm(JsonResult<UpdateItem> updateDev) {
        // Shows the new-version mark and hides the version text when the reply has a URL, and does
        // the reverse when it has none. The URL is broadcast in both cases.
        hardUpdateUrl = (String) updateDev.getRetMap().get("url");
        softNo = (String) updateDev.getRetMap().get("softNo");
        if (StringUtils.isNotEmpty(hardUpdateUrl)) {
            setFirmwareNew.setVisibility(View.VISIBLE);
            firmwareVersion.setVisibility(View.GONE);
        } else {
            setFirmwareNew.setVisibility(View.INVISIBLE);
            firmwareVersion.setVisibility(View.VISIBLE);
        }
        sendDeviceIntent(hardUpdateUrl);

    }

    private void sendDeviceIntent(String url) {
        // Sends the URL under the action "android.device.state" as the "firmwareUrl" extra, even
        // when it is empty or null.
        Intent infoIntent = new Intent("android.device.state");
        infoIntent.putExtra("firmwareUrl", url);
        sendBroadcast(infoIntent);
    }
}
