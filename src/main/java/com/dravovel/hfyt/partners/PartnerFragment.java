/*
 * Loads home-page category data over HTTP, keeps only the categories whose nine-space flag is "0"
 * for a grid, and feeds the advert list to an auto-advancing carousel. The sequence is
 * onCreateView, then LoadFram to bind views and the shared adapter, then sendMsgReq; a successful
 * reply goes through setData and setAdData. A network failure or a loading timeout goes through
 * loadFail and the handler, which swaps the content panel for a failure panel; tapping that panel
 * restores the content and repeats the request. Grid taps choose a target activity from the tapped
 * item's codes and pass its fields as extras.
 */
package com.dravovel.hfyt.partners;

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
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.jincai.JingCaiActivity;
import com.dravovel.hfyt.jincai.ScrollViewExtend;
import com.dravovel.hfyt.main.CatogeryDataParseUtil;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.CatogeryItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musiclist.MusicListActivity;
import com.dravovel.hfyt.tiantian.TianTianActivity;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.CircleFlowIndicator1;
import com.dravovel.hfyt.view.ViewFlow1;
import com.dravovel.hfyt.zhuanji.ZhuanJiActivity;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class PartnerFragment extends CFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private View view;

    private PartnerAdapter adapter;
    private PartnertGridView gv;

    private MainActivity activity;

    private JsonResult<CatogeryItem> jsonResult;
    private ViewFlow1 vflow;
    private ArrayList<MainAD> partnerAD;
    /**
     * The grid adapter is built on this same list, so it must only be cleared and refilled in
     * place; assigning a new list would leave the adapter showing stale items.
     */
    private ArrayList<CatogeryItem> catoAlls = new ArrayList<CatogeryItem>();
    private ScrollViewExtend scrollview;

    private LinearLayout partner_ll;
    private LinearLayout partner_rl;
    /**
     * Number of adverts from the last parse; setAdData uses it as the side buffer and to pick the
     * starting position.
     */
    private int num;

    @Override
    public void onAttach(Activity activity) {
        // The cast makes this fragment usable only inside MainActivity; attaching it to any other
        // activity throws ClassCastException.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.partner_layout, null);
        // Views must be bound here before the request starts, because setData and the handler
        // write to these fields.
        LoadFram(view);
        initView();
        return view;
    }
    @Override
    public void onResume() {
        if(scrollview!=null){
            scrollview.scrollTo(0, 0);
        }
        super.onResume();
    }
    public void LoadFram(View view) {

        partner_rl = (LinearLayout) view.findViewById(R.id.partner_content);
        partner_ll = (LinearLayout) view
                .findViewById(R.id.partner_load_fail_lly);
        partner_ll.setOnClickListener(this);

        scrollview = (ScrollViewExtend) view
                .findViewById(R.id.partner_jincai_scrollview);
        gv = (PartnertGridView) view.findViewById(R.id.partner_grid);
        adapter = new PartnerAdapter(catoAlls, activity);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    public void initView() {
        sendMsgReq();
    }

    public void sendMsgReq() {

        // A single wait dialog is shared; an existing one is reused and keeps its current timeout
        // hook.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(activity, "加载中...", 10000);
            // The hook ties a dialog timeout to loadFail, so a slow request shows the same retry
            // panel as a failed one.
            DialogUtils.ltt = new LoadingTimeOutImpl();
        }
        String url = HttpClentLinkNet.getInstants().getHomePagePath(null);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
                new AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String js = String.valueOf(t);
                        // An empty reply leaves the current data untouched and skips setData.
                        if (!StringUtils.isEmpty(js)) {
                            setData(js);
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        loadFail();
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }

    public void setData(String jsstr) {

        // If parsing returns null, both lists keep their old contents, but the dialog is still
        // dismissed and the view still scrolls to the top.
        jsonResult = CatogeryDataParseUtil.getCatogeryData(jsstr);
        if (jsonResult != null) {
            // The old list is emptied before the field is pointed at the newly parsed list.
            if (partnerAD != null) {
                partnerAD.clear();
            }
            partnerAD = jsonResult.getMainAdList();
            num = partnerAD.size();
            if (catoAlls != null)
                catoAlls.clear();
            // 只保留九宫格标志为"0"的栏目
            for (int i = 0; i < jsonResult.getList().size(); i++) {
                // With the literal on the left, an item whose flag is null is skipped instead of
                // throwing.
                if ("0".equals(jsonResult.getList().get(i).getNineSpaceFlag())) {
                    catoAlls.add(jsonResult.getList().get(i));
                }
            }
            setAdData();
            adapter.notifyDataSetChanged();

        }
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if (scrollview != null)
            scrollview.smoothScrollTo(0, 0);
    }

    public void setAdData() {
        // With no adverts the carousel is left unconfigured.
        if (num != 0) {

            vflow = (ViewFlow1) view.findViewById(R.id.partner_ad);
            final CircleFlowIndicator1 flowIndicator = (CircleFlowIndicator1) view
                    .findViewById(R.id.partner_cfi);
            vflow.setAdapter(new PartnertADAdapter(activity, partnerAD));
            vflow.setmSideBuffer(num);

            vflow.setFlowIndicator(flowIndicator);
            vflow.setTimeSpan(4500);
            // Starting deep inside the adapter's very large count lets the user swipe backwards as
            // well; with 3 adverts the start is 3000, and 3000 % 3 = 0 shows the first advert.
            vflow.setSelection(num * 1000);
            vflow.startAutoFlowTimer();
            vflow.setFocusable(true);
            vflow.setFocusableInTouchMode(true);
            vflow.requestFocus();

        }
    }

    /**
     * The Handler is bound to the thread that creates the fragment, so loadFail can be called from
     * the network or timeout callback while the visibility change still runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1001:
                partner_rl.setVisibility(View.GONE);
                partner_ll.setVisibility(View.VISIBLE);
                break;

            default:
                break;
            }
        }
    };

    private void loadFail() {
        Message msg = new Message();
        msg.what = 1001;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = null;
        // Checks run in order and the first match wins; for example, an item with provider code
        // "200" opens JingCaiActivity even if its column type is "1".
        if ("200".equals(catoAlls.get(position).getProviderCode())) {
            // 精彩专区,独立activity
            intent = new Intent(activity, JingCaiActivity.class);
        } else if ("210".equals(catoAlls.get(position).getProviderCode())) {
            // 普通html
            intent = new Intent(activity, MusicHtmlActivity.class);
            String url = "http://www.xiami.com/web/spark";
            intent.putExtra("htmlurl", url);
        } else if ("260".equals(catoAlls.get(position).getProviderCode())) {
            // 天天动听
            intent = new Intent(activity, TianTianActivity.class);
        } else if ("3".equals(catoAlls.get(position).getProviderType())) {
            // 列表,独立activity
            intent = new Intent(activity, MusicListActivity.class);
        } else if ("1".equals(catoAlls.get(position).getColumnType())) {
            // 列表,独立activity
            intent = new Intent(activity, MusicListActivity.class);
        } else if ("2".equals(catoAlls.get(position).getColumnType())) {
            // 专辑,独立activity
            intent = new Intent(activity, ZhuanJiActivity.class);
        }
        // An item matching none of the rules does nothing when tapped.
        if (intent == null) {
            return;
        }
        intent.putExtra("providerCode", catoAlls.get(position)
                .getProviderCode());
        intent.putExtra("columnId", catoAlls.get(position)
                .getProviderColumnId());
        // These three provider codes send firstin as false; every other item sends true.
        if ("270".equals(catoAlls.get(position).getProviderCode())
                || "1403765395".equals(catoAlls.get(position).getProviderCode())
                || "240".equals(catoAlls.get(position).getProviderCode())) {
            intent.putExtra("firstin", false);
        } else {
            intent.putExtra("firstin", true);
        }

        intent.putExtra("columnType", catoAlls.get(position).getColumnType());
        intent.putExtra("titleName", catoAlls.get(position).getProviderName());
        intent.putExtra("providerType", catoAlls.get(position)
                .getProviderType());
        intent.putExtra("providerLogo", catoAlls.get(position)
                .getAndroidLogoMaxUrl());

        // The tapped provider's name and code are stored under the keys "providername" and
        // "proviercode", as spelled here, where other screens can read them.
        SharePreferenceDataUtil.setSharedStringData(activity, "providername",
                catoAlls.get(position).getProviderName());
        SharePreferenceDataUtil.setSharedStringData(activity, "proviercode",
                catoAlls.get(position).getProviderCode());

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.partner_load_fail_lly:
            // Retry restores the content panel before the new request, so a second failure can
            // hide it again.
            partner_rl.setVisibility(View.VISIBLE);
            partner_ll.setVisibility(View.GONE);
            sendMsgReq();
            break;

        default:
            break;
        }

    }

    public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
        @Override
        public void loadTimeout() {
            loadFail();
        }
    }
}
