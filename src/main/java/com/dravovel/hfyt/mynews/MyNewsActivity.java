/*
 * Shows the user's messages in two tabs inside one ListView: replies to the user's comments (type
 * 1) and system messages (type 0). Each tab's last fetched page is cached in its own list and
 * copied into newsList, the one list the adapter reads, so switching tabs only hits the network
 * when that tab's cache is empty. sendDataReq posts through HttpClentLinkNet and parses the reply
 * with MyNewsParseDataUtil. Unread counts from the starting Intent drive the badges and
 * bUpdateMsg, which lets opening the system tab or finishing send the read-state update once.
 * Signed-out users get an empty text and a login link, and bToLogin makes onResume reload after
 * they return from LoginActivity.
 */
package com.dravovel.hfyt.mynews;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mycloudbox.LoginActivity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @Title: MyNewsActivity.java
 * @Description: 我的消息
 */
public class MyNewsActivity extends CActivity implements View.OnClickListener {

    private TextView mynews_text1;//查看评论 TAB标签
    private TextView mynews_text2;//系统消息 TAB标签
    private ImageView tab1_hint_bar;//查看评论 TAB标签下方渐变横线
    private ImageView tab2_hint_bar;//系统消息 TAB标签下方渐变横线
    private RelativeLayout tab1_layout;//查看评论 TAB标签容器
    private RelativeLayout tab2_layout;//系统消息 TAB标签容器
    private ListView listView;// 我的消息列表
    private TopView topView;
    private LinearLayout fault_layout; //数据加载失败
    private MyNewsAdapter newsAdapter;
    private TextView tv_reply_num;// 查看评论未读消息数量
    private TextView tv_systemmsg_num;// 系统消息未读消息数量
    private TextView tv_empty;
    private TextView tv_login;
    /**
     * Last parsed response; its list is copied into the cache of the tab that requested it.
     */
    private JsonResult<MyNewsItem> jsRes;
    private String type; // 0 系统消息，1回复我的评论
    private String supplierId;
    private String songName;
    private String content;
    private String discussantId;
    private String correlateId;
    private int pageIndex;
    /**
     * LoadFram and each tab reload set this to -1, so a null response in sendDataReq leaves
     * pageIndex unchanged.
     */
    private byte upAction;// 上拉标识 1 上拉 0下拉
    private String replyCommentId;//被回复评论ID
    private String replyUserId;//被回复评论人ID

    /**
     * Held by reference by MyNewsAdapter, so it is only ever cleared and refilled in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<MyNewsItem> newsList = new ArrayList<MyNewsItem>();// 当前显示的消息列表
    private ArrayList<MyNewsItem> replyList = new ArrayList<MyNewsItem>();//回复我的评论列表
    private ArrayList<MyNewsItem> sysMsgList = new ArrayList<MyNewsItem>();//系统消息列表

    /**
     * Paging values (totalPage, count, currentPage, perPage) from the last successful response.
     */
    private HashMap<String, String> retMap;
    /**
     * Stays true while unread counts exist and no read-state update has been sent; cleared before
     * the update so it runs at most once.
     */
    boolean bUpdateMsg = true;//是否更新消息
    /**
     * Set when the login link is tapped so the next onResume knows to refresh.
     */
    boolean bToLogin = false;

    @Override
    protected void InitView() {
        // listView must already be found here; it is assigned in LoadFram.
        newsAdapter = new MyNewsAdapter(this, newsList);
        listView.setAdapter(newsAdapter);
        listView.setClickable(true);
        listView.setFocusable(true);
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.mynews_layout);
        pageIndex = 0;
        upAction = -1;
        tab1_layout = (RelativeLayout) findViewById(R.id.mynews_tab1);
        tab2_layout = (RelativeLayout) findViewById(R.id.mynews_tab2);
        tab1_layout.setOnClickListener(this);
        tab2_layout.setOnClickListener(this);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        mynews_text1 = (TextView) findViewById(R.id.mynews_text1);
        mynews_text2 = (TextView) findViewById(R.id.mynews_text2);
        tab1_hint_bar = (ImageView) findViewById(R.id.mynews_hintbar1);
        tab2_hint_bar = (ImageView) findViewById(R.id.mynews_hintbar2);

        tv_reply_num = (TextView) findViewById(R.id.tv_reply_num);
        tv_systemmsg_num = (TextView) findViewById(R.id.tv_systemmsg_num);
        // A missing extra defaults to 0, which hides the matching badge.
        int replyMsgNum = getIntent().getIntExtra("replyMsgNum", 0);
        int sysMsgNum = getIntent().getIntExtra("sysMsgNum", 0);
        if (replyMsgNum > 0) {
            tv_reply_num.setVisibility(View.VISIBLE);
            tv_reply_num.setText(String.valueOf(replyMsgNum));
        } else {
            tv_reply_num.setVisibility(View.GONE);
        }
        if (sysMsgNum > 0) {
            tv_systemmsg_num.setVisibility(View.VISIBLE);
            tv_systemmsg_num.setText(String.valueOf(sysMsgNum));
        } else {
            tv_systemmsg_num.setVisibility(View.GONE);
        }
        // With no unread messages there is nothing to mark as read, so neither the system tab nor
        // finish sends an update.
        if (replyMsgNum == 0 && sysMsgNum == 0) {
            bUpdateMsg = false;
        }

        listView = (ListView) findViewById(R.id.mynews_list);
        topView = (TopView) findViewById(R.id.mynews_topview);

        topView.setBackListener(new TopView.setTopBackListener() {
            @Override
            public void back() {
                MyNewsActivity.this.finish();
            }
        });

        // Logged-in users start on the reply tab (type 1); signed-out users get the login prompt
        // and nothing is fetched.
        if (Constants.isLogin && Constants.userMode != null) {
            sendDataReq(1);
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 加载列表数据
     */
    public void sendDataReq(int type) {
        String url = HttpClentLinkNet.getInstants().getMyMessageUrl(null);
        // The install time saved in shared preferences is sent with every list request.
        String installTime = SharePreferenceDataUtil.getSharedStringData(this, "FIRST_INSTALL_TIME");
        final AjaxParams params = new AjaxParams();
        params.put("installTime", installTime);
        params.put("type", String.valueOf(type));//0系统消息，1回复我的。
        params.put("pageIndex", String.valueOf(this.pageIndex));
        // Requests use the phone number when logged in and the device MAC otherwise, which is how
        // the system tab can load without a login.
        if (Constants.isLogin && Constants.userMode != null) {
            params.put("userId", Constants.userMode.getPhone());
        } else {
            params.put("userId", Constants.MAC);
        }

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A non-null response replaces the tab's cache and the visible list; pages are not
                // appended, so only the latest page is shown.
                if (t != null) {
                    String js = String.valueOf(t);
                    jsRes = MyNewsParseDataUtil.parseNewsData(js);
                    retMap = jsRes.getRetMap();
                    newsList.clear();
                    // type is the method parameter, not the String field, so the result is filed
                    // under the tab that issued the request.
                    if (type == 1) {//查看评论
                        replyList.clear();
                        replyList.addAll(jsRes.getList());
                        newsList.addAll(replyList);
                    } else {//系统消息
                        sysMsgList.clear();
                        sysMsgList.addAll(jsRes.getList());
                        newsList.addAll(sysMsgList);
                    }
                    newsAdapter.notifyDataSetChanged();
                } else {
                    // A null response shifts pageIndex by upAction: with pageIndex 2 and upAction
                    // 1 it becomes 3, with 0 it becomes 1, and with -1 it stays 2.
                    if (upAction == 1) {
                        pageIndex = pageIndex + 1;
                    } else if (upAction == 0) {
                        pageIndex = pageIndex - 1;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The reply tab needs a login; signed-out users see the prompt instead of the list.
            case R.id.mynews_tab1:
                mynews_text1.setTextColor(getResources().getColor(R.color.button_color));
                mynews_text2.setTextColor(getResources().getColor(R.color.background_textcolor));
                tab1_hint_bar.setVisibility(View.VISIBLE);
                tab2_hint_bar.setVisibility(View.INVISIBLE);

                if (Constants.isLogin && Constants.userMode != null) {
                    listView.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                    tv_login.setVisibility(View.GONE);
                    // A cached page is shown without a request; an empty cache restarts from page
                    // 0.
                    if (replyList.size() > 0) {
                        newsList.clear();
                        newsList.addAll(replyList);
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        pageIndex = 0;
                        upAction = -1;
                        sendDataReq(1);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_login.setVisibility(View.VISIBLE);
                }
                break;
            // The system tab shows the list whether or not the user is logged in.
            case R.id.mynews_tab2:
                mynews_text1.setTextColor(getResources().getColor(R.color.background_textcolor));
                mynews_text2.setTextColor(getResources().getColor(R.color.button_color));
                tab1_hint_bar.setVisibility(View.INVISIBLE);
                tab2_hint_bar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                tv_login.setVisibility(View.GONE);
                if (sysMsgList.size() > 0) {
                    newsList.clear();
                    newsList.addAll(sysMsgList);
                    newsAdapter.notifyDataSetChanged();
                } else {
                    pageIndex = 0;
                    upAction = -1;
                    sendDataReq(0);
                }
                // The first visit to the system tab with unread counts hides both badges and sends
                // the read-state update.
                if (bUpdateMsg) {
                    bUpdateMsg = false;
                    tv_reply_num.setVisibility(View.GONE);
                    tv_systemmsg_num.setVisibility(View.GONE);
                    updateNewMessage();
                }
                break;
            case R.id.tv_login:
                // The result is read back in onResume, not through an activity result.
                bToLogin = true;
                intent = new Intent(MyNewsActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Sets the shared top bar for this screen; onDestroy puts back the opposite settings.
        if (topView != null) {
            topView.setBackBtnsvisibility(View.VISIBLE);
            topView.setShowDevice(false, "我的消息");
            topView.setSearchBtnvisibility(View.INVISIBLE);
        }
        // Only a return from the login link gets here; a successful login reloads the reply list
        // (type 1).
        if (bToLogin) {
            bToLogin = false;
            if (Constants.isLogin && Constants.userMode != null) {
                listView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                tv_login.setVisibility(View.GONE);
                sendDataReq(1);
            } else {
                listView.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
                tv_login.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the top bar changes made in onResume.
        if (topView != null) {
            topView.setBackBtnsvisibility(View.GONE);
            topView.setShowDevice(true, "");
            topView.setSearchBtnvisibility(View.VISIBLE);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so leaving without opening the system tab still sends the
        // read-state update when unread counts were passed in.
        if (bUpdateMsg) {
            bUpdateMsg = false;
            updateNewMessage();
        }
    }

    /**
     * 更新消息状态
     */
    private void updateNewMessage() {
        // Posts the read-state update for the current user, or for the device MAC when signed out.
        String url = HttpClentLinkNet.getInstants().updateNewMessageUrl();

        final AjaxParams params = new AjaxParams();
        if (Constants.isLogin && Constants.userMode != null) {
            params.put("userId", Constants.userMode.getPhone());
            params.put("type", "-1");
        } else {
            params.put("userId", Constants.MAC);
            params.put("type", "0");
        }

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            // The response is ignored; the badges were already hidden locally or the screen is
            // closing.
            @Override
            public void onSuccess(Object t) {

            }
        });
    }
}
