/*
 * Shows Pop recordings in a pull-to-refresh list with a hot section and a newest section, held in
 * hotRecords and newRecords and passed to the adapter. On creation it shows raw responses cached
 * in shared preferences, or fetches from the server when no newest-list cache exists. Fetches run
 * on creation, on each pull, on resume and one second after cached rows appear; each rewrites the
 * lists in place and notifies the adapter. Tapping a row stores the song in static Constants,
 * opens the player activity, and plays it locally or on the selected remote device. The host must
 * be MainActivity.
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

public class PopFragment extends CFragment {

    private MainActivity activity;
    private View view;
    private ListView pop_fragment_list;
    /**
     * Receives hotRecords and newRecords in its constructor; each change to those lists is
     * followed by notifyDataSetChanged.
     */
    PopFragmentAdapter popFragmentAdapter;
    PtrClassicFrameLayout pop_fragment_ptr_frame;
    /**
     * Hot rows at list positions 1 to size; a live fetch cuts it to the server's des count.
     */
    ArrayList<SingleSong> hotRecords = new ArrayList<>();
    /**
     * Newest rows, at most six after a live fetch, placed after the hot section and a second
     * header row.
     */
    ArrayList<SingleSong> newRecords = new ArrayList<>();
    /**
     * Bound to the thread that creates the fragment; message 0x545 comes only from onCreateView
     * after cached rows are shown.
     */
    private Handler handler = new android.os.Handler(new android.os.Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0x545:
                    // Shows the refresh header before both lists are fetched again.
                    pop_fragment_ptr_frame.autoRefresh();
                    gethotRecordlist();
                    getnewRecordlist();
                    break;
            }
            return true;
        }
    });

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException for any host other than MainActivity; the reference serves
        // preferences, intents and showDescribe.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
             final ViewGroup container,
             final Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.pop_fragment, null);
        pop_fragment_list = (ListView) view.findViewById(R.id.pop_fragment_list);
        popFragmentAdapter = new PopFragmentAdapter(activity, hotRecords, newRecords, "Pop");
        pop_fragment_list.setAdapter(popFragmentAdapter);
        pop_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and hot size + 1 are section headers. With 2 hot songs, positions 1 and 2
                // pick hotRecords[0] and [1], 3 is ignored, and 4 picks newRecords[4 - 2 - 2] =
                // newRecords[0].
                if (position == 0 || position == hotRecords.size() + 1) {
                    return;
                }
                Intent i = new Intent(activity, RecordPlayerActivity.class);
                if (position <= hotRecords.size()) {
                    Constants.curSong = hotRecords.get(position - 1);
                } else {
                    int curPos = position - hotRecords.size() - 2;
                    Constants.curSong = newRecords.get(curPos);
                }

                // The player takes its state from static Constants, not from the intent, so all of
                // these are set before startActivity; the values are fixed for this screen.
                Constants.curColumnId = "-2";
                Constants.curColumnName = "";
                Constants.curProCode = "5010";
                Constants.curSongUrl = Constants.curSong.getRadioUrl();
                Constants.curSongName = Constants.curSong.getRecordName();
                Constants.luboType = "";
                Constants.curPlayLogo = Constants.curSong.getCoverUrl();
                Constants.curPlayMode = 51;
                activity.startActivity(i);
                // The local device id plays through the in-app player; any other id sends the URL
                // to the remote device.
                if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(activity).getCurDeviceId())) {
                    MyPlayer.getInstance(activity).mPlay();
                } else {
                    playCloundZhibo(Constants.curSongUrl);
                }


            }
        });
        pop_fragment_ptr_frame = (PtrClassicFrameLayout) view.findViewById(R.id.pop_fragment_ptr_frame);
        // A pull past the threshold fetches both lists; pulling is allowed only when the list is
        // at its top.
        pop_fragment_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                gethotRecordlist();
                getnewRecordlist();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pop_fragment_list, header);
            }
        });

        // Release threshold is 1.5 times the header height, durations are in milliseconds; refresh
        // starts on release and the header stays up while requests run.
        pop_fragment_ptr_frame.setResistance(1.7f);
        pop_fragment_ptr_frame.setRatioOfHeaderHeightToRefresh(1.5f);
        pop_fragment_ptr_frame.setDurationToClose(200);
        pop_fragment_ptr_frame.setDurationToCloseHeader(1000);
        pop_fragment_ptr_frame.setPullToRefresh(false);
        pop_fragment_ptr_frame.setKeepHeaderWhenRefresh(true);


        // Raw JSON from the last successful fetches; only the newest-list value decides between
        // cache and network.
        String hotRecord_data = SharePreferenceDataUtil.getSharedStringData(activity, "hotRecord_pop");
        String newRecord_data = SharePreferenceDataUtil.getSharedStringData(activity, "newRecord_pop");
        // Empty newest-list cache means fetch now. Otherwise cached rows show at once, the hot
        // ones in full since the des cut applies only on a live fetch.
        if (newRecord_data.isEmpty()) {
            gethotRecordlist();
            getnewRecordlist();
        } else {
            ArrayList<SingleSong> hotList = new RecordListDataParseUtil().parseNewsListData(hotRecord_data);
            hotRecords.addAll(hotList);
            ArrayList<SingleSong> allList = new RecordListDataParseUtil().parseNewsListData(newRecord_data);
            newRecords.addAll(allList);
            popFragmentAdapter.notifyDataSetChanged();
            showDescribe();
            // One second later, message 0x545 replaces cached rows with live ones.
            handler.sendEmptyMessageDelayed(0x545, 1000);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after the first onCreateView, so both lists are requested again at
        // startup.
        gethotRecordlist();
        getnewRecordlist();
    }

    /**
     * On a new thread, looks up the device saved under devid and sends the URL only if it is found
     * and not offline; otherwise nothing plays and nothing is reported.
     */
    private void playCloundZhibo(final String playUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
                DeviceDisplay timingDeviceDisplay = FrameService.getCurrentDevice(deviceId, false);
                if (null != timingDeviceDisplay && !timingDeviceDisplay.isOffLine()) {
                    DeviceControlImpl.getInstance(deviceId).play(playUrl);
                }
            }

        }).start();
    }

    //热播列表，条数取自返回的des字段
    public void gethotRecordlist() {
        // Hot list for the Pop music type; userId is empty unless someone is logged in with a user
        // model.
        String url = HttpClentLinkNet.getInstants().gethotRecordlist();
        AjaxParams params = new AjaxParams();
        params.put("musictype", CommonTools.getmusicTypeValue("Pop"));
        String userId = "";
        if (Constants.isLogin && (Constants.userMode != null)) {
            userId = Constants.userMode.getId();
        }
        params.put("userId", userId);
        params.put("fId", "0");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                    // Stored raw under hotRecord_pop for display on the next onCreateView.
                    SharePreferenceDataUtil.setSharedStringData(activity, "hotRecord_pop", str);
                    ArrayList<SingleSong> result = new RecordListDataParseUtil().parseNewsListData(str);
                    // Count comes from des; a missing or non-numeric value leaves 0 and empties
                    // the hot section. Example: des "5" with 8 parsed songs keeps the first 5.
                    int des = 0;
                    try {

                        JSONObject jsonObject = new JSONObject(str);
                        des = Integer.parseInt(jsonObject.getString("des"));
                    } catch (Exception e) {
                    }
                    if (des > result.size()) {
                        des = result.size();
                    }
                    hotRecords.clear();
                    for (int i = 0; i < des; i++) {
                        if (result.size() > 0) {
                            hotRecords.add(result.get(i));
                        }
                    }
                    popFragmentAdapter.notifyDataSetChanged();
                    // Here refreshComplete runs only when the response body is non-empty.
                    pop_fragment_ptr_frame.refreshComplete();

                    showDescribe();

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                pop_fragment_ptr_frame.refreshComplete();

            }
        });
    }

    //最新6条
    public void getnewRecordlist() {
        // Approved records of the Pop type across anchors with fixed filter values; at most six
        // are kept.
        String url = HttpClentLinkNet.getInstants().getRecordList();
        AjaxParams params = new AjaxParams();
        params.put("anchorId", "-1");
        String userId = "";
        if (Constants.isLogin && (Constants.userMode != null)) {
            userId = Constants.userMode.getId();
        }
        params.put("userId", userId);
        params.put("musictype", CommonTools.getmusicTypeValue("Pop"));
        params.put("status", "1");
        params.put("fId", "0");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                    // Stored raw under newRecord_pop; its presence makes the next onCreateView
                    // show cached rows.
                    SharePreferenceDataUtil.setSharedStringData(activity, "newRecord_pop", str);
                    ArrayList<SingleSong> result = new RecordListDataParseUtil().parseNewsListData(str);
                    // At most six rows: 10 parsed songs give 6, 3 give 3.
                    int des = 6;
                    if (result.size() < 6) {
                        des = result.size();
                    }
                    newRecords.clear();
                    for (int i = 0; i < des; i++) {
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
                // Only the base handler runs on failure; refreshComplete is not called here.
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }

    public void showDescribe() {
        // Shares the bShownDescribe key with EdmFragment, so the description appears once across
        // both screens while the saved flag stays true; the flag is written before the call.
        boolean bShownDescribe = SharePreferenceDataUtil.getSharedBooleanData(activity, "bShownDescribe");
        if (!bShownDescribe) {
            SharePreferenceDataUtil.setSharedBooleanData(activity, "bShownDescribe", true);
            activity.showDescribe();
        }

    }
}
