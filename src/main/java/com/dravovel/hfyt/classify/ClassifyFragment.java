package com.dravovel.hfyt.classify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.ClassifyContentActivity;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.jincai.ScrollViewExtend;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.ClassifyItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.zhibo.ZhiBoHomePageActivity;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Shows categories in two columns and fills them from a server request. onAttach stores the host,
 * which must be a MainActivity. onCreateView then runs LoadFram, which creates empty lists and
 * adapters, binds the lists and calls sendMsgReq. A successful response goes to initData, which
 * refills the shared lists in place and refreshes both adapters. A failure or a wait-dialog
 * timeout goes through loadFail to the handler, which shows the failure layout; tapping that
 * layout retries the request.
 */
public class ClassifyFragment extends CFragment implements View.OnClickListener {

    private View view;
    private LinearLayout classify_fail_lly;
    private MainActivity activity;
    /**
     * adapter1 feeds the left column; adapter2 is built with isRight true for the right column.
     */
    private ClassifyDataAdapter adapter1, adapter2;
    private ClassifyListView list1, list2;
    /**
     * These are the very lists handed to the adapters, so they must be cleared and refilled, not
     * reassigned, once the adapters exist.
     */
    private ArrayList<ClassifyItem> cL1, cL2;
    private JsonResult<ClassifyItem> jr;
    private ScrollViewExtend scrollView;

    /**
     * The handler is bound to the looper of the thread that creates the fragment. Failure
     * callbacks therefore change the view through messages instead of touching it directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: // 加载失败
                    classify_fail_lly.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onAttach( Activity activity) {
        // The cast throws ClassCastException if the host is not a MainActivity.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.classify_layout, null);
        LoadFram(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs for each new view: it discards lists from any earlier view and creates fresh adapters
     * before the request is sent. It needs activity, so it must come after onAttach.
     */
    public void LoadFram(View view) {


        classify_fail_lly = (LinearLayout) view.findViewById(R.id.classify_fail_lly);
        classify_fail_lly.setOnClickListener(this);
        list1 = (ClassifyListView) view.findViewById(R.id.classify_list1);
        list2 = (ClassifyListView) view.findViewById(R.id.classify_list2);
        if (cL1 != null) {
            cL1.clear();
            cL1 = null;
        }
        if (cL2 != null) {
            cL2.clear();
            cL2 = null;
        }
        cL1 = new ArrayList<ClassifyItem>();
        cL2 = new ArrayList<ClassifyItem>();
        adapter1 = new ClassifyDataAdapter(activity, cL1, false);
        adapter2 = new ClassifyDataAdapter(activity, cL2, true);
        list1.setAdapter(adapter1);
        list2.setAdapter(adapter2);
        list1.setOnItemClickListener(new ItemClickListener());
        list2.setOnItemClickListener(new ItemClickListener1());
        sendMsgReq();
    }

    public void initView() {
    }

    private void sendMsgReq() {

        String url = HttpClentLinkNet.getInstants().getClassifyPath();

        // Only one wait dialog is shown at a time, with a 10000 ms timeout. Its timeout hook is
        // installed only when this call opens the dialog.
        if (!DialogUtils.isShowWaitDialog()) {
            /* 显示等待提示框 */
            DialogUtils
                    .showWaitDialog(activity, "加载中...", 10000L);
            DialogUtils.ltt =  new LoadingTimeOutImpl();
        }
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String s = String.valueOf(t);
                // An empty body skips parsing, so the columns keep their current contents.
                if (!StringUtils.isEmpty(s))
                    initData(s);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                loadFail();
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Example: with five "con" entries, cL1 becomes the live-radio item followed by entries 1 and
     * 3, and cL2 gets entries 0, 2 and 4.
     */
    public void initData(String s) {
        jr = ClassifyDataParseUtil.getClassifyData(s);

        if (cL1 != null) {
            cL1.clear();
        }
        if (cL2 != null) {
            cL2.clear();
        }
        /* 特殊处理：直播电台 */
        ClassifyItem ciZhibo = new ClassifyItem();

        ciZhibo.setChannelId("-1");
        ciZhibo.setTitle("直播电台");

        // Added first, so it always sits at position 0 of the left column, where ItemClickListener
        // expects it.
        cL1.add(ciZhibo);

        for (int i = 0; i < jr.getList().size(); i++) {
            cL1.add(jr.getList().get(i));
        }

        cL2.addAll(jr.getList1());

        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();

        // The wait dialog is closed here, on the success path, after both adapters have been
        // refreshed.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        // Returns the scroll view to the top after new data arrives, when one is set.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Appends five fixed titles to each column without clearing them, then refreshes both
     * adapters.
     */
    public void testInitData() {
        // 新闻
        cL1.add(new ClassifyItem("新闻", null));
        cL1.add(new ClassifyItem("新闻1", null));
        cL1.add(new ClassifyItem("新闻2", null));
        cL1.add(new ClassifyItem("新闻3", null));
        cL1.add(new ClassifyItem("新闻4", null));

        cL2.add(new ClassifyItem("音乐", null));
        cL2.add(new ClassifyItem("音乐1", null));
        cL2.add(new ClassifyItem("音乐2", null));
        cL2.add(new ClassifyItem("音乐3", null));
        cL2.add(new ClassifyItem("音乐4", null));

        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
    }

    /**
     * Passes the item's channelId and title to ClassifyContentActivity; pos must be a valid index
     * into list.
     */
    public void toActivity(ArrayList<ClassifyItem> list, int pos) {
        Intent intent = new Intent(activity,
                ClassifyContentActivity.class);

        intent.putExtra("channelId", list.get(pos).getChannelId());

        intent.putExtra("classifyTitle", list.get(pos).getTitle());

        startActivity(intent);
    }

    /**
     * Routes through the handler so the failure layout is shown on the handler's thread whoever
     * calls this.
     */
    private void loadFail() {
        Message msg = new Message();
        msg.what = 1001;
        handler.sendMessage(msg);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Position 0 is the live-radio entry and opens ZhiBoHomePageActivity; every other row
            // opens the category content screen.
            if (position == 0) {
                // 直播电台
                Intent intent = new Intent(activity,
                        ZhiBoHomePageActivity.class);
                intent.putExtra("title", cL1.get(position)
                        .getTitle());
                startActivity(intent);
            } else {
                // 其他
                toActivity(cL1, position);
            }
        }
    }

    private class ItemClickListener1 implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The right column has no special entry, so the row position maps straight into cL2.
            toActivity(cL2, position);
        }
    }

    /**
     * Installed as the wait dialog's timeout hook, so a timeout is handled the same way as a
     * failed request.
     */
    public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
        @Override
        public void loadTimeout() {
            loadFail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.classify_fail_lly:
                // Retry: the failure layout is hidden and the request is sent again, which shows a
                // new wait dialog.
                classify_fail_lly.setVisibility(View.GONE);
                sendMsgReq();
                break;
        }
    }
}
