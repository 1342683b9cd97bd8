/*
 * Shows rock recordings as two sections in one ListView, a hot list and a latest list, each
 * preceded by a header row. Both lists are handed by reference to PopFragmentAdapter.
 * gethotRecordlist and getnewRecordlist fetch the lists, cache each raw response in shared
 * preferences and refill the lists in place. They run on pull-to-refresh, on every onResume, and
 * one second after a view built from the cache. Tapping a recording fills the shared playback
 * fields in Constants, opens RecordPlayerActivity and starts playback on the local player or on a
 * remote device.
 */
package com.dravovel.hfyt.choiceness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import hfyt.hzlh.com.ptrlib.PtrClassicFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrDefaultHandler;
import hfyt.hzlh.com.ptrlib.PtrFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrHandler;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * @desc 摇滚
 */
public class RockFragment extends CFragment {

    /**
     * Cast in onAttach, so the host must be a MainActivity. It serves as the context for
     * everything here and provides showDescribe.
     */
    private MainActivity activity;

    @Override
    public void onAttach(Activity activity) {
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    private View view;
    private ListView pop_fragment_list;
    PopFragmentAdapter popFragmentAdapter;
    PtrClassicFrameLayout pop_fragment_ptr_frame;
    /**
     * The adapter holds these same list objects, so they are cleared and refilled in place and
     * then followed by notifyDataSetChanged, never replaced.
     */
    ArrayList<SingleSong> hotRecords = new ArrayList<>();
    ArrayList<SingleSong> newRecords = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pop_fragment, null);
        pop_fragment_list = (ListView) view.findViewById(R.id.pop_fragment_list);

        popFragmentAdapter = new PopFragmentAdapter(activity, hotRecords, newRecords, "ROCK");
        pop_fragment_list.setAdapter(popFragmentAdapter);
        pop_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Rows are laid out as: header, hot items, header, latest items. With 3 hot items, row
            // 0 and row 4 are headers, rows 1–3 map to hotRecords 0–2, and rows from 5 map to
            // newRecords from 0.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击热门或最新标头，点击无效
                if(position==0
                        || position == hotRecords.size()+1 )
                    return;

                Intent intent = new Intent(activity, RecordPlayerActivity.class);
                if (position <= hotRecords.size()) {
                    Constants.curSong = hotRecords.get(position - 1);
                } else {
                    // Subtracts the hot items and both headers. With 3 hot items, row 5 gives 5 -
                    // 3 - 2 = 0.
                    int curPos = position - hotRecords.size() - 2;
                    Constants.curSong = newRecords.get(curPos);
                }
                // Fills the shared playback fields from the chosen song before the player screen
                // opens and playback starts. The fixed values are the same for every item in this
                // fragment.
                Constants.curColumnId = "-2";
                Constants.curColumnName = "";
                Constants.curProCode = "5010";
                Constants.curSongUrl = Constants.curSong.getRadioUrl();
                Constants.curSongName = Constants.curSong.getRecordName();
                Constants.luboType = "";
                Constants.curPlayLogo = Constants.curSong.getCoverUrl();
                Constants.curPlayMode = 51;
                activity.startActivity(intent);

                // Plays on the local player when the current device id is the local flag;
                // otherwise sends the URL to the saved remote device.
                if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(activity).getCurDeviceId()))
                    MyPlayer.getInstance(activity).mPlay();
                else
                    playCloundZhibo(Constants.curSongUrl);
            }
        });

        pop_fragment_ptr_frame = (PtrClassicFrameLayout) view.findViewById(R.id.pop_fragment_ptr_frame);
        // A pull refreshes both lists. The hot fetch ends the refresh animation on success and
        // failure; the latest fetch ends it only on success.
        pop_fragment_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                gethotRecordlist();
                getnewRecordlist();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pop_fragment_list, header);
            }
        });

        // 阻尼系数
        pop_fragment_ptr_frame.setResistance(1.7f);
        // 触发刷新时移动的位置比例
        pop_fragment_ptr_frame.setRatioOfHeaderHeightToRefresh(1.5f);
        // 回弹延时
        pop_fragment_ptr_frame.setDurationToClose(200);
        // 头部回弹时间
        pop_fragment_ptr_frame.setDurationToCloseHeader(1000);
        // 下拉时是否立即刷新
        pop_fragment_ptr_frame.setPullToRefresh(false);
        // 刷新是否保持头部
        pop_fragment_ptr_frame.setKeepHeaderWhenRefresh(true);

        // Only the latest-list cache decides the path. If it is empty, both lists are fetched.
        // Otherwise both are shown from the cache at once and refreshed one second later.
        String hotRecord_data = SharePreferenceDataUtil.getSharedStringData(activity, "hotRecord_rock");
        String newRecord_data = SharePreferenceDataUtil.getSharedStringData(activity, "newRecord_rock");
        if (newRecord_data.isEmpty()) {
            gethotRecordlist();// 热门播单列表
            getnewRecordlist();// 最新节目列表
        } else {
            ArrayList<SingleSong> hotList = new RecordListDataParseUtil().parseNewsListData(hotRecord_data);// 热门播单列表
            hotRecords.addAll(hotList);
            ArrayList<SingleSong> allList = new RecordListDataParseUtil().parseNewsListData(newRecord_data);// 最新节目列表
            newRecords.addAll(allList);
            popFragmentAdapter.notifyDataSetChanged();
            showDescribe();

            // Delays the refresh so the cached lists appear first; the handler below shows the
            // refresh header and fetches both lists.
            handler.sendEmptyMessageDelayed(1349, 1000);
        }
        return view;
    }

    /**
     * Handles only the delayed message code sent from onCreateView. Any other code is ignored but
     * still returned as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1349:
                    pop_fragment_ptr_frame.autoRefresh();
                    gethotRecordlist();
                    getnewRecordlist();
                    break;
            }
            return true;
        }
    });

    /**
     * Fetches both lists on every resume, on top of the fetches started from onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 热门播单列表
        gethotRecordlist();
        // 获取最新节目列表
        getnewRecordlist();
    }

    // 本地无设备时，点击某条数据时启动向远程设备发送播放直播流的消息线程
    private void playCloundZhibo(final String playUrl) {
        // Looks up the device saved under "devid" on a new thread. The URL is sent only when that
        // device is found and not offline; otherwise nothing happens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
                DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
                if (null != device && !device.isOffLine())
                    DeviceControlImpl.getInstance(deviceId).play(playUrl);
            }
        }).start();
    }

    /**
     * 热门播单列表
     */
    public void gethotRecordlist() {
        String url = HttpClentLinkNet.getInstants().gethotRecordlist();
        AjaxParams params = new AjaxParams();
        // The userId is an empty string when no one is signed in.
        params.put("musictype", CommonTools.getmusicTypeValue("ROCK"));// 摇滚
        String userId = "";
        if (Constants.isLogin && Constants.userMode != null) {
            userId = Constants.userMode.getId();
        }
        params.put("userId", userId);
        // 板块分类接口,提交0
        params.put("fId", "0");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                    // Caches the raw response before parsing, so the next onCreateView can show it
                    // straight away.
                    SharePreferenceDataUtil.setSharedStringData(activity, "hotRecord_rock", str);
                    int showNum = 0;
                    ArrayList<SingleSong> result = new RecordListDataParseUtil().parseNewsListData(str);// 热门播单列表
                    try {
                        JSONObject js = new JSONObject(str);
                        // The "des" field says how many hot items to show. If it is missing or not
                        // a number, showNum stays 0 and the hot section becomes empty.
                        showNum = Integer.parseInt(js.getString("des"));
                    } catch (Exception e) {

                    }

                    // Caps the count at what was parsed. For example, des "12" with 10 parsed
                    // items shows 10, while des "4" shows the first 4.
                    if (showNum > result.size()) {
                        showNum = result.size();
                    }
                    hotRecords.clear();
                    for (int i = 0; i < showNum; i++) {
                        if (result.size() > 0) {
                            hotRecords.add(result.get(i));
                        }
                    }
                    popFragmentAdapter.notifyDataSetChanged();
                    // Ends a running pull-to-refresh, then shows the first-run description if it
                    // has not been shown yet.
                    pop_fragment_ptr_frame.refreshComplete();
                    showDescribe();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Ends the refresh animation even when the request fails, so the header does not
                // stay open.
                pop_fragment_ptr_frame.refreshComplete();
            }
        });
    }

    /**
     * 获取最新节目列表
     */
    public void getnewRecordlist() {
        String url = HttpClentLinkNet.getInstants().getRecordList();
        AjaxParams params = new AjaxParams();
        params.put("anchorId", "-1");
        String userId = "";
        if (Constants.isLogin && Constants.userMode != null) {
            userId = Constants.userMode.getId();
        }
        params.put("userId", userId);
        params.put("musictype", CommonTools.getmusicTypeValue("ROCK"));// 摇滚
        params.put("status", "1");
        // 板块分类接口,提交0
        params.put("fId", "0");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                    // Caches the raw response under its own key; onCreateView checks this key to
                    // choose between the cache and a fetch.
                    SharePreferenceDataUtil.setSharedStringData(activity, "newRecord_rock", str);
                    ArrayList<SingleSong> result = new RecordListDataParseUtil().parseNewsListData(str);// 最新节目列表
                    // Shows at most 6 latest items. For example, 10 parsed items show the first 6,
                    // and 4 parsed items show all 4.
                    int maxShow = 6;
                    if (result.size() < 6) {
                        maxShow = result.size();
                    }
                    newRecords.clear();
                    for (int i = 0; i < maxShow; i++) {
                        if (result.size() > 0) {
                            newRecords.add(result.get(i));
                        }
                    }
                    popFragmentAdapter.notifyDataSetChanged();
                    pop_fragment_ptr_frame.refreshComplete();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Shows the description only once. The flag is saved before calling MainActivity.showDescribe,
     * so later calls from either list path do nothing.
     */
    public void showDescribe() {
        boolean bShownDescribe = SharePreferenceDataUtil.getSharedBooleanData(activity, "bShownDescribe");
        if (!bShownDescribe) {
            SharePreferenceDataUtil.setSharedBooleanData(activity, "bShownDescribe", true);
            activity.showDescribe();
        }
    }


}
