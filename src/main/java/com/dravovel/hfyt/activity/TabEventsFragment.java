/*
 * Loads the event list into a pull-to-refresh ListView and keeps a cached copy of the last
 * response in shared preferences. When the view is created, a cached response is shown at once and
 * a refresh is scheduled one second later; with no cache, it fetches while showing the host's
 * loading animation. A successful fetch stores the raw response, parses it into the list shared
 * with the adapter, and posts message 1356 to show the list. A failure posts 1000, which falls
 * back to the cache or shows a retry panel. Item clicks require a logged-in user, send rank-"1"
 * items to a VIP registration prompt for non-VIP users, and otherwise open an HTML page. The
 * static bRefresh flag requests one reload the next time the fragment is resumed or unhidden while
 * visible.
 */
package com.dravovel.hfyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.eventlist.EventListDataParseUtil;
import com.dravovel.hfyt.eventlist.EventListDataParseUtil.EventListItem;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.Base64Encoder;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.CryptUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.RegisterInfoDialog;

import hfyt.hzlh.com.ptrlib.PtrClassicFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrDefaultHandler;
import hfyt.hzlh.com.ptrlib.PtrFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 实现活动列表的加载
 */
public class TabEventsFragment extends CFragment implements OnClickListener {
    /**
     * When true, the next onResume or onHiddenChanged with the fragment visible runs one silent
     * refresh and then resets the flag.
     */
    static public boolean bRefresh = false;
    private MainActivity activity;
    private View view;
    private ArrayList<EventListItem> list;
    private ActivityFragmentAdapter adapter;

    /**
     * Mirrors the latest onHiddenChanged value so onResume does not refresh while the tab is
     * hidden.
     */
    private boolean bCurHidden = false;

    private PtrClassicFrameLayout ptrFrame;
    /**
     * Set only when a load shows the animation; because it starts at 0, loads without the
     * animation find more than 1500 ms elapsed and display at once.
     */
    private long curMillionSeconds = 0;

    public void onAttach(Activity activity) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fragment, null);
        final ListView list_view = (ListView) view.findViewById(R.id.list_view);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.event_fragment_ptr_frame);
        // A pull refresh fetches without the loading animation, and the pull is allowed only when
        // the list can be pulled down, meaning it is at its top.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getRadioCoampaign(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, list_view, header);
            }
        });

        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        // The header stays shown during a refresh until refreshComplete is called from the success
        // path or from message 1000.
        ptrFrame.setKeepHeaderWhenRefresh(true);

        tab_event_load_failed = (View) view.findViewById(R.id.tab_event_load_failed);
        tab_event_retry = (TextView) view.findViewById(R.id.tab_event_retry);
        tab_event_retry.setOnClickListener(this);

        // This single list object is shared with the adapter; loadDataFromStr clears and refills
        // it instead of replacing it.
        list = new ArrayList<EventListItem>();
        adapter = new ActivityFragmentAdapter(activity, list);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                String rank = list.get(position).getrank();

                //检测用户登录
                if (Constants.userMode == null || !(Constants.isLogin)) {
                    CommonTools.loginInfo(activity);
                    return;
                }

                // A rank-"1" item for a non-VIP user shows a registration dialog instead;
                // confirming opens the star-member application page built from the user's phone.
                if (rank != null && !"".equals(rank) && rank.equals("1") && !Constants.user_is_vip) {
                    final RegisterInfoDialog regDialog = new RegisterInfoDialog(getActivity(), "您还不是星尊享会员，是否注册？");
                    regDialog.show();
                    regDialog.setOnRegisterDialogClickListener(new RegisterInfoDialog.OnRegisterDialogClickListener() {
                        @Override
                        public void onClickConfirmListener() {
                            AppTracker.WEB_TYPE = AppTracker.WebType.EVENT;

                            Intent clubRegIntent = new Intent(getActivity(), MusicHtmlActivity.class);
                            clubRegIntent.putExtra("htmlurl", HttpClentLinkNet.getInstants().getRadioAddstaruser(Constants.userMode.getPhone()));
                            clubRegIntent.putExtra("htmltitle", "申请星级会员信息");
                            clubRegIntent.putExtra("providerLogo", "-2");
                            clubRegIntent.putExtra("is_XVip", "1");
                            startActivity(clubRegIntent);
                            regDialog.dismiss();
                        }

                        @Override
                        public void onClickCancel() {
                            regDialog.dismiss();
                        }
                    });
                    return;
                }
                String url;
                // actType "" or "0" opens the detail page with id and phone (id 42 gives
                // ".../radio/coampaign_detail/42/<phone>"), "100" appends a token to the content
                // URL, and any other value opens the content URL as is.
                if (list.get(position).getactType().equals("") || list.get(position).getactType().equals("0")) {
                    url = HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/" +
                            list.get(position).getId() + "/" + Constants.userMode.getPhone();
                } else if (list.get(position).getactType().equals("100")) {
                    //带参数的URL
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // The token is the current minute formatted as "yyyy-MM-dd HH:mm",
                    // Base64-encoded, prefixed with "_" and then encrypted by CryptUtil. It is
                    // joined with "&", so the content URL must already carry a query string.
                    String dayStr = formatter.format(new Date());
                    String encodeStr = "_" + Base64Encoder.encode(dayStr);
                    url = list.get(position).getconent() + "&token=" + CryptUtil.aesEncryptParameter(encodeStr);
                } else {
                    url = list.get(position).getconent();
                }

                AppTracker.WEB_TYPE = AppTracker.WebType.EVENT;
                Intent intent = new Intent(activity, MusicHtmlActivity.class);
                intent.putExtra("htmlurl", url);
                intent.putExtra("htmltitle", list.get(position).getTitle());
                intent.putExtra("providerLogo", "-2");
                intent.putExtra("eventid", list.get(position).getId());
                intent.putExtra("imgurl", list.get(position).getcover());
                intent.putExtra("time", list.get(position).getcreateTime());
                // actType "2" is sent as linktype "8" and every other actType as "4".
                if (list.get(position).getactType().equals("2")) {
                    intent.putExtra("linktype", "8");
                } else {
                    intent.putExtra("linktype", "4");
                }
                intent.putExtra("type", "2");//内容类型是活动
                if (!(Constants.isLogin) || (Constants.userMode == null)) {
                    intent.putExtra("linktype", "4");
                }
                startActivity(intent);

                //新版本日志跟踪
                UploadUserAction.UploadAction(list.get(position).getId(),
                        list.get(position).getId(), "", "9", "", "4");
            }
        });

        // Holds the raw text from the last successful fetch; with none, the fetch shows the
        // animation, and with some, the cache is rendered first and message 1357 refreshes it
        // after 1000 ms.
        String events_data = SharePreferenceDataUtil.getSharedStringData(activity, "events_data");
        if (events_data.isEmpty()) {
            getRadioCoampaign(true);
        } else {
            loadDataFromStr(events_data);
            handler.sendEmptyMessageDelayed(1357, 1000); // 过段时间再自动刷下，同步下数据
        }
        return view;
    }

    TextView tab_event_retry;
    private View tab_event_load_failed;
    /**
     * All view updates after a fetch or a delay go through this handler, which belongs to the
     * thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the list, hides the failure panel, redraws rows from the refilled list and
                // stops the loading animation.
                case 1356://活动信息加载过来重设
                    ptrFrame.setVisibility(View.VISIBLE);
                    tab_event_load_failed.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    activity.setannimationvisible(false);

                    break;
                // Shows the refresh header and fetches again without the animation.
                case 1357:
                    ptrFrame.autoRefresh();
                    getRadioCoampaign(false);
                    break;

                // Falls back to the cached response if there is one; otherwise it hides the list
                // and shows the retry panel. In both cases the animation and the refresh header
                // are closed.
                case 1000://失败
                    String events_data = SharePreferenceDataUtil.getSharedStringData(activity, "events_data");
                    if (events_data.isEmpty()) {
                        ptrFrame.setVisibility(View.GONE);
                        tab_event_load_failed.setVisibility(View.VISIBLE);
                    } else {
                        loadDataFromStr(events_data);
                    }
                    activity.setannimationvisible(false);
                    ptrFrame.refreshComplete();
                    break;
            }
        }
    };

    /**
     * Only a call with bShowWaitDialog resets the timestamp that enforces the 1500 ms minimum
     * display time.
     */
    private void getRadioCoampaign(boolean bShowWaitDialog) {
        if (bShowWaitDialog) {
            activity.setannimationvisible(true);
            curMillionSeconds = System.currentTimeMillis();
        }
        final String url = HttpClentLinkNet.getInstants().getRadioCoampaignList("100");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                // An empty response leaves the cache and list untouched but still closes the
                // refresh header.
                if (StringUtils.isNotEmpty(str)) {
                    SharePreferenceDataUtil.setSharedStringData(activity, "events_data", str);
                    loadDataFromStr(str);
                }
                ptrFrame.refreshComplete();
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure is routed through the handler as message 1000 rather than updating views
                // here.
                loadFail();
            }
        });
    }

    /**
     * Replaces the shared list's contents with the parsed items, then delays message 1356 so an
     * animated load lasts at least 1500 ms. For example, a load that finishes 400 ms after the
     * stamp posts after 1100 ms, and one that finishes after 2000 ms posts at once.
     */
    private void loadDataFromStr(String events_data) {
        EventListDataParseUtil eventListDataParseUtil = new EventListDataParseUtil();
        ArrayList<EventListItem> result = eventListDataParseUtil.parseNewsListData(events_data);
        list.clear();
        list.addAll(result);

        // 坚持最少 1.5秒后再显示
        long millionSeconds = System.currentTimeMillis();
        if (millionSeconds - curMillionSeconds < 1500) {
            handler.sendEmptyMessageDelayed(1356, curMillionSeconds + 1500 - millionSeconds);
        } else {
            handler.sendEmptyMessage(1356);
        }
    }

    private void loadFail() {
        Message msg = new Message();
        msg.what = 1000;
        handler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the pending refresh only if the tab is not hidden, and clears the flag so it runs
        // once.
        if (bRefresh && !bCurHidden) {
            ptrFrame.autoRefresh();
            getRadioCoampaign(false);
            bRefresh = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Recorded before the check so that a refresh deferred in onResume runs when the tab
        // becomes visible.
        bCurHidden = hidden;
        if (bRefresh && !bCurHidden) {
            ptrFrame.autoRefresh();
            getRadioCoampaign(false);
            bRefresh = false;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Retry hides the failure panel and fetches again with the loading animation.
            case R.id.tab_event_retry:
                tab_event_load_failed.setVisibility(View.GONE);
                getRadioCoampaign(true);
                break;
            default:
                break;
        }
    }
}
