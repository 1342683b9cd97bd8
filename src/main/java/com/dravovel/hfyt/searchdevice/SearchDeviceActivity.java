/*
 * Shows the devices found by a search, lets the user switch the active device, and opens settings
 * screens for each device. LoadFram wires the views and the centre search control. That control's
 * callback rebuilds deviceList from FrameService, filters it with filterArrayList, and switches
 * between the list layout and the empty layout. Tapping the current online device opens a settings
 * dialog, and tapping any other row runs selectDecvie, which stops playback, saves the new id
 * under "devid" and broadcasts it. Terminal settings can require a server password check
 * (getDevPwdState, then setActivationData, then checkPwd), with a reset path through
 * closePwdCheck, while CutDownTimeReceiver keeps totalTime for the timed-close screen.
 */
package com.dravovel.hfyt.searchdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.pingdao.PingDaoActivity;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.setting.PwdParseDataUtil;
import com.dravovel.hfyt.setting.SettingActivity1;
import com.dravovel.hfyt.timingplay.TimingCloseActivity;
import com.dravovel.hfyt.timingplay.TimingPlayActivity;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CheckPassWordUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.dravovel.hfyt.view.PwdInputDialog;
import com.dravovel.hfyt.view.SearchDevicesView;
import com.dravovel.hfyt.view.SearchSettingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索设备列表和设备搜索
 */
public class SearchDeviceActivity extends CActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    /**
     * Search animation counter; startSearchDev resets it to 0 and its background thread then
     * advances it.
     */
    private int progress = 0;
    private SearchDevicesView searchDeviceView; //中心搜索设备控件

    private ImageView searchDevBackImg; //返回按钮
    private ListView listView; //设备列表
    private View searchDevListLly; //设备列表所外圈布局
    private View noSearchDevListLly; //没有设备所外圈布局
    private TextView topTitleTxt; //当前设备的名称
    private SearchDeviceAdapter searchAdapter;
    /**
     * Backs searchAdapter, which was built around this exact list object, so it is only cleared
     * and refilled in place and never reassigned.
     */
    private List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>(); //设备列表数据
    /**
     * Staging list where the service's device list is filtered before being copied into
     * deviceList.
     */
    private List<DeviceDisplay> tempdeviceList = new ArrayList<DeviceDisplay>();
    private CutDownTimeReceiver cutdownReceiver;
    /**
     * Device id from the last countdown broadcast, compared with the saved "devid" in
     * CutDownTimeReceiver.
     */
    private String timeDeviceId = "";
    /**
     * Remaining countdown in whole minutes for the saved device, passed to TimingCloseActivity; it
     * stays 0 until a matching broadcast arrives.
     */
    private int totalTime = 0;
    /**
     * Password entry dialog in mode 1003, kept in a field so checkPwd can later show an error on
     * it or dismiss it after the server replies.
     */
    private PwdInputDialog dialog = null;
    /**
     * Forgotten-password dialog in mode 1002, dismissed by canelPwdData once the server confirms
     * the reset.
     */
    private PwdInputDialog fdialog = null;
    @Override
    protected void InitView() {


    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.search_device_activity);
        searchDeviceView = (SearchDevicesView) findViewById(R.id.search_device_view);
        // Clears the skip-drawing flag so the search view's own drawing code runs.
        searchDeviceView.setWillNotDraw(false);
        searchDevListLly = findViewById(R.id.search_dev_list_lly);
        noSearchDevListLly = findViewById(R.id.no_search_dev_list_lly);
        listView = (ListView) findViewById(R.id.search_device_list_view);


        // The adapter receives the deviceList reference, which is why the list is refilled rather
        // than replaced.
        searchAdapter = new SearchDeviceAdapter(this, deviceList);
        listView.setOnItemClickListener(this);
        searchDevBackImg = (ImageView) findViewById(R.id.search_dev_back_img);
        searchDevBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.search_go_and_see_view).setOnClickListener(this);

        topTitleTxt = (TextView) findViewById(R.id.search_dev_title);
        fast_connect_ytb = (TextView) findViewById(R.id.fast_connect_ytb);
        fast_connect_ytb.setOnClickListener(this);
        listView.setAdapter(searchAdapter);
        // The settings icon on a row opens the same action dialog as tapping the current device,
        // for that row's position.
        searchAdapter.setSettingDevInf(new SearchDeviceAdapter.SettingDeviceInf() {
            @Override
            public void onClickSetting(int pos) {
                settingDevice(pos);
            }
        });
        searchDeviceView.setClickStart(new SearchDevicesView.OnClickCenterStart() {
            @Override
            public void onClickeStart(boolean isStart) {
                if(searchDeviceView.isSearching()) {
                    searchDeviceView.setSearching(false);
                } else {
                    startSearchDev();
                }
            }
            @Override
            public void onCallBack() {
                tempdeviceList.clear();
                tempdeviceList.addAll(filterArrayList(FrameService.getDeviceList()));
                // Each index is checked once, and a row whose id equals LOCAL_PLAY_FLAG is removed
                // at that index.
                for (int i = 0; i < tempdeviceList.size(); i++) {
                    if (tempdeviceList.get(i).getDevice().getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
                        tempdeviceList.remove(i);
                    }
                }
                deviceList.clear();
                deviceList.addAll(tempdeviceList);
                // The title shows the name of the listed device that matches the current device
                // id; if none matches, the title keeps its earlier text.
                for (int j = 0; j < deviceList.size(); j++) {
                    if(deviceList.get(j).getDevice().getDeviceid().equals(DeviceUtil.getInstance(SearchDeviceActivity.this).getCurDeviceId())) {
                        topTitleTxt.setText(deviceList.get(j).getDevice().getDeviceName());
                    }
                }

                // Shows the list layout when at least one device remains and the empty-state
                // layout otherwise; the adapter is notified only in the non-empty case.
                if (deviceList != null && deviceList.size() > 0) {
                    searchAdapter.notifyDataSetChanged();
                    noSearchDevListLly.setVisibility(View.GONE);
                    searchDevListLly.setVisibility(View.VISIBLE);
                } else {
                    searchDevListLly.setVisibility(View.GONE);
                    noSearchDevListLly.setVisibility(View.VISIBLE);
                }
            }
        });
        // Because the flag is static, the automatic search runs only the first time this screen
        // opens in the process; later openings wait for a centre tap.
        if(Constants.IS_FIRST_SEARCH_YTB) {
            startSearchDev();
            Constants.IS_FIRST_SEARCH_YTB = false;
        }



        // Listens for countdown broadcasts so totalTime is current when timed close is chosen.
        cutdownReceiver = new CutDownTimeReceiver();
        IntentFilter infoFilter = new IntentFilter("android.cutdowntime.info");
        registerReceiver(cutdownReceiver, infoFilter);
    }

    /**
     * 开始搜索设备
     */
    private void startSearchDev() {
        // Progress climbs from 0 in steps of 2; the loop tests <=30 before adding, so the last
        // value sent is 32, after 16 updates 150 ms apart (about 2.4 s).
        progress =0;
        searchDeviceView.setSearching(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress <= 30) {
                    progress += 2;
                    searchDeviceView.setProgress(progress);
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 删除重复的方法
     * @param templist
     */
    private List<DeviceDisplay> filterArrayList(List<DeviceDisplay> templist){
        // len follows the shrinking size: each removal decrements it and steps the index back, so
        // the element that shifts into the emptied slot is examined next.
        int len=templist.size();
        int i,j;
        for(i=0;i<len;i++){
            DeviceDisplay temp=(DeviceDisplay) templist.get(i);
            // Entries with an empty device id are removed outright.
            if(!StringUtils.isNotEmpty(temp.getDevice().getDeviceid())){
                templist.remove(i);
                i--;
                len--;
                continue;
            }
            for(j=i+1;j<len;j++){
                if(!StringUtils.isNotEmpty(templist.get(j).getDevice().getDeviceid())){
                    templist.remove(j);
                    j--;
                    len--;
                }else if(temp.getDevice().getDeviceid().equals(templist.get(j).getDevice().getDeviceid())){
                    if (templist.get(j).getDevice().getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
                        templist.remove(j);//删除重复项
                        j--;
                        len--;
                    }
                }
            }
        }
        // Returns the same list it was given, now modified in place.
        return templist;
    }

    /**
     * 快速连接按钮
     */
    TextView fast_connect_ytb;

    /**
     * 设置设备
     * @param pos 设备位置
     */
    private void settingDevice(final int pos) {
        // The dialog receives the row position and hands it back together with the chosen action
        // flag.
        final SearchSettingDialog searchSetting = new SearchSettingDialog(this, pos);
        searchSetting.show();
        searchSetting.setOnSettingDialogClickListener(new SearchSettingDialog.OnSettingDialogClickListener() {
            @Override
            public void onClickSetting(int flag, int pos) {
                // Flag 0 is timed play, 1 timed close, 2 channel settings and 3 terminal settings;
                // cases 0, 1 and 3 open their screen only when DeviceState.isDeviceState passes.
                switch (flag) {
                    case 0: //定时播放
                        if(DeviceState.isDeviceState(SearchDeviceActivity.this)){
                            Intent intent=new Intent(SearchDeviceActivity.this, TimingPlayActivity.class);
                            startActivity(intent);
                        }
                        searchSetting.dismiss();
                        break;

                    case 1: //定时关闭

                        searchSetting.dismiss();
                        if (DeviceState.isDeviceState(SearchDeviceActivity.this)) {
                            Intent intent = new Intent(SearchDeviceActivity.this, TimingCloseActivity.class);
                            // totalTime is already in minutes, as converted by
                            // CutDownTimeReceiver.
                            intent.putExtra("totalTime", totalTime);
                            startActivity(intent);
                        }
				    	searchSetting.dismiss();
                        break;
                    case 2: //频道设置
                        // Uses the position returned by the dialog to choose the device passed to
                        // the channel screen.
                        jumpPinDao(pos);
                        searchSetting.dismiss();
                    	break;

                    case 3: //终端设置
                        // On the device's own hotspot, settings open directly; on any other
                        // network the password state for the saved "devid" is first fetched from
                        // the server.
                        if (isCurrentConnWifi()) {
                            if (DeviceState.isDeviceState(SearchDeviceActivity.this)){
                                Intent intent = new Intent();
                                intent.setClass(SearchDeviceActivity.this, SettingActivity1.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.new_push_right_in,R.anim.new_push_left_out);
                            }

                        } else {
                            if(DeviceState.isDeviceState(SearchDeviceActivity.this)){
                                String devId = SharePreferenceDataUtil.getSharedStringData(SearchDeviceActivity.this, "devid");//当前连接的设备的ID
                                 getDevPwdState(devId);
                            }
                        }
                        searchSetting.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Returns true only when the SSID starts with YT-, whether or not it is wrapped in quotes.
     * Example: "\"YT-8A2F\"" is tested against prefix1 and gives true, "Home" gives false, and a
     * null WifiInfo or SSID gives false.
     */
    private boolean isCurrentConnWifi(){

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String conntectedWifiName = "";
        String prefix1 = "\"YT-";
        String prefix2 = "YT-";
        boolean flag = false;
        if (wifiInfo != null) {
            conntectedWifiName = wifiInfo.getSSID();
            if (conntectedWifiName != null) {
                if (conntectedWifiName.startsWith("\"")) {
                    flag = conntectedWifiName.startsWith(prefix1);
                } else {
                    flag = conntectedWifiName.startsWith(prefix2);
                }
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Posts deviceId to the activation path and passes the parsed reply to setActivationData; a
     * failure goes only to the base callback, so no screen opens.
     */
    private void getDevPwdState(final String devId){
     String url = HttpClentLinkNet.getInstants().getActivationPath();
     AjaxParams params = new AjaxParams();
        params.put("deviceId",devId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if(null != t){
                    setActivationData(PwdParseDataUtil.paraseActivationResult(String.valueOf(t)),devId);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }
    /**
     * When rt is "1", password protection is on: devid+"setpwd" is stored as true, then the user
     * is asked for a password if none is stored under devid+"pwd", or the stored one is checked
     * silently. Any other rt stores false and opens settings directly.
     */
    public void setActivationData(HashMap<String, String> obj,String devid) {
        final HashMap<String, String> valueMap = obj;
        String rt = valueMap.get("rt");
        if ("1".equals(rt)) {
            SharePreferenceDataUtil.setSharedBooleanData(this, devid+"setpwd",true);
            final String pwdT =  SharePreferenceDataUtil.getSharedStringData(this, devid + "pwd");
           if(StringUtils.isEmpty(pwdT)){
                dialog =  new PwdInputDialog(this,1003);
                dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
                    @Override
                    public void onClickConfirmListener(String retInfo) {
                        checkPwd(SearchDeviceActivity.this,retInfo,true);
                    }

                    @Override
                    public void forgetPwdClick() {
                        fdialog =  new PwdInputDialog(SearchDeviceActivity.this,1002);
                          fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
                              @Override
                              public void onClickConfirmListener(String retInfo) {
                                  //进行验证是否正确
                                  String deviceId = DeviceUtil.getInstance(SearchDeviceActivity.this).getCurDeviceId();
                                  // The reset code is the last six characters of the current
                                  // device id from DeviceUtil, not the devid argument, compared
                                  // ignoring case; for example, an id ending "A1B2C3" accepts
                                  // "a1b2c3".
                                  String mac = deviceId.substring(deviceId.length() - 6, deviceId.length());
                                  if (mac.equalsIgnoreCase(retInfo)) {
                                      closePwdCheck(deviceId);
                                  }else{
                                      // A wrong code keeps the dialog open and shows its mode-1002
                                      // error.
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
           }else{
               checkPwd(this,pwdT,false);
           }

        } else {
            SharePreferenceDataUtil.setSharedBooleanData(this, devid+"setpwd",false);
            Intent intent = new Intent();
            intent.setClass(this, SettingActivity1.class);
            startActivity(intent);
            overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
        }
    }
    //关闭密码验证功能
    private void closePwdCheck(final String devId){
        String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
        AjaxParams params = new AjaxParams();
        params.put("deviceId",devId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if(null != t){
                    canelPwdData(PwdParseDataUtil.paraseActivationResult(String.valueOf(t)),devId);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }
    /**
     * When rt is "1", closes the reset dialog, clears the stored password, sets devid+"setpwd" to
     * false and shows a confirmation; any other reply shows a failure message.
     */
    public void canelPwdData(HashMap<String, String> obj,String devid) {
        final HashMap<String, String> valueMap = obj;
        String rt = valueMap.get("rt");
        if ("1".equals(rt)) {
            if(null != fdialog){
                fdialog.myDismiss();
            }
            SharePreferenceDataUtil.setSharedStringData(this, devid + "pwd","");
            SharePreferenceDataUtil.setSharedBooleanData(this,devid+"setpwd",false);
            DialogShow.dialogShow3(this, "提示","成功！原密码已被重置，密码功能已关闭！");
        }else{
            DialogShow.showMessage(SearchDeviceActivity.this, "取消密码验证失败");
        }
    }

    /**
     * Result "1" dismisses the entry dialog and opens settings, "3" opens settings without
     * dismissing it, and anything else is a rejection. isFirst is true for a typed password, where
     * the dialog is already on screen and gets the 1003 error; it is false for the stored password
     * from setActivationData, where no dialog exists yet, so one is built with the same reset
     * path.
     */
    public void checkPwd(final Context cxt,String pwd,final boolean isFirst){
        CheckPassWordUtil.getInstance(cxt, pwd).setCallback(new CheckPassWordUtil.CheckPwdCallBack() {
            @Override
            public void checkPwd(String result,String pwd) {
                if("1".equals(result)){
                    if(null != dialog){
                        dialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.setClass(cxt, SettingActivity1.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
                }else if("3".equals(result)){
                    Intent intent = new Intent();
                    intent.setClass(cxt, SettingActivity1.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
                }else{
                    if(isFirst){
                        dialog.setCallBackInfo(1003);
                    }else{
                        dialog =  new PwdInputDialog(SearchDeviceActivity.this, 1003);
                        dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
                            @Override
                            public void onClickConfirmListener(String retInfo) {
                                SearchDeviceActivity.this.checkPwd(SearchDeviceActivity.this,retInfo,true);
                            }

                            @Override
                            public void forgetPwdClick() {
                                fdialog =  new PwdInputDialog(SearchDeviceActivity.this,1002);
                                fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClickConfirmListener(String retInfo) {
                                        //进行验证是否正确
                                        String deviceId = DeviceUtil.getInstance(SearchDeviceActivity.this).getCurDeviceId();
                                        String mac = deviceId.substring(deviceId.length()-6,deviceId.length());
                                        if(mac.equalsIgnoreCase(retInfo)){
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Tapping the current device while it is online opens its action dialog; any other row, or
        // the current device while offline, becomes the new selection.
        DeviceDisplay item = deviceList.get(pos);
        if (item.getDevice().getDeviceid().equals(DeviceUtil.getInstance(this).getCurDeviceId())
                && !item.isOffLine()) {
            settingDevice(pos);
        } else {//强制选择设备
            selectDecvie(pos);
        }
    }

    /**
     * 选择设备
     *
     * @param pos 设备位置
     */
    private void selectDecvie(int pos) {
        // Stops playback on the device being left: the local player is stopped directly, and a
        // remote device gets a pause sent from a background thread. Both happen before the new id
        // is saved.
        if (DeviceUtil.getInstance(this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
            MyPlayer.getInstance(this).mStop();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DeviceControlImpl.getInstance(DeviceUtil.getInstance(SearchDeviceActivity.this).getCurDeviceId()).pause();
                }
            }).start();
        }

        // Saves the chosen id under "devid", which other parts of this screen read back, then
        // broadcasts the device, updates the title and refreshes the row states.
        SharePreferenceDataUtil.setSharedStringData(this, "devid", deviceList.get(pos).getDevice().getDeviceid());
        sendDeviceDisplay(deviceList.get(pos));
        sendDeviceIntent("");
        topTitleTxt.setText(deviceList.get(pos).getDevice().getDeviceName());
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 广播当前设备信息
     *
     * @param device
     */
    private void sendDeviceDisplay(DeviceDisplay device) {
        // Carries the whole DeviceDisplay as a Serializable extra named "device".
        Intent infoIntent = new Intent("android.offlinemsg.info");
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        infoIntent.putExtras(bundle);
        sendBroadcast(infoIntent);
    }

    /**
     * 发送设备信息广播
     */
    private void sendDeviceIntent(String url) {
        // selectDecvie passes an empty firmwareUrl, so this broadcast only signals the state
        // change.
        Intent infoIntent = new Intent("android.device.state");
        infoIntent.putExtra("firmwareUrl", url);
        sendBroadcast(infoIntent);
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // 跳转到快速连接页
            case R.id.fast_connect_ytb:
                Intent intentFastconnect = new Intent(this, FastConnectYtb1Activity.class);
                startActivity(intentFastconnect);
                break;
            case R.id.search_go_and_see_view:
            	// Marks the tracker as web before opening the shop page, built as
            	// HttpClentLinkNet.ip + "/shop/"; the result of the getInstants() call above is
            	// discarded.
            	AppTracker.WEB_TYPE=AppTracker.WebType.WEB;
                intent = new Intent(this, MusicHtmlActivity.class);
                HttpClentLinkNet.getInstants();
                intent.putExtra("htmlurl", HttpClentLinkNet.ip + "/shop/");
                intent.putExtra("htmltitle", "Cloud Sound/云听宝 魔悦无线连接wifi音箱智能多功能互联网音响");
                intent.putExtra("providerLogo", "-2");
                intent.putExtra("eventid", "");
                intent.putExtra("imgurl", "");
                intent.putExtra("linktype", "4");
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void jumpPinDao(int pos) {
        Intent intent = new Intent();
        intent.setClass(this, PingDaoActivity.class);
        // The "deviceId" extra carries the device object rather than an id string; CLEAR_TOP
        // removes activities above an existing PingDaoActivity in the stack so that instance is
        // reused.
        intent.putExtra("deviceId", deviceList.get(pos).getDevice());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 接收相应的广播
     */
    private class CutDownTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //广播中相对应的Extra信息
            timeDeviceId = intent.getStringExtra("deviceId");
            // Only countdowns for the saved "devid" update totalTime; the value is divided by 60
            // with integer division, so 150 becomes 2 and 59 becomes 0.
            if (timeDeviceId.equals(SharePreferenceDataUtil.getSharedStringData(SearchDeviceActivity.this, "devid"))) {
                totalTime = intent.getIntExtra("totalTime", 0) / 60; //倒计时剩余时间
            }
        }
    }
}
