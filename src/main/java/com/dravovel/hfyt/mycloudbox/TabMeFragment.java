/*
 * Fragment for the user's own tab. It shows either a login/register prompt or the account area
 * with avatar, nickname, anchor counters, VIP label and an unread-message badge, plus entries that
 * open other screens. Most state is static in Constants (isLogin, userMode, user_is_vip,
 * isForbidden, refresh_mycloub). reloadData reads that state on resume and whenever the fragment
 * is shown. getAnchorInfo fills the counters from the server and updates Constants.isForbidden,
 * which onClick checks before opening program recording. updateNewMessage stores pushed message
 * data for the badge and for the message screen. onCreateView must run first, because every view
 * field is assigned there.
 */
package com.dravovel.hfyt.mycloudbox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.about.AboutMeActivity;
import com.dravovel.hfyt.about.HelpActivity;
import com.dravovel.hfyt.anchor.AnchorMainPageActivity;
import com.dravovel.hfyt.anchor.MyFavoriteAnchorActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiTextView;
import com.dravovel.hfyt.favorite.FavoriteMainActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.main1.NewMessageBean;
import com.dravovel.hfyt.myevent.MyEventActivity;
import com.dravovel.hfyt.mynews.MyNewsActivity;
import com.dravovel.hfyt.pugc.MusicStyleActivity;
import com.dravovel.hfyt.pugc.MyFanListActivity;
import com.dravovel.hfyt.pugc.MyRadioStationActivity;
import com.dravovel.hfyt.register.UserRegisterStep1Activity;
import com.dravovel.hfyt.searchdevice.SearchDeviceActivity;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.util.Util;
import com.dravovel.hfyt.view.DialogShow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 云听宝
 *
 */
public class TabMeFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, cast in onCreateView; the cast throws ClassCastException if the fragment is
     * attached to any other activity type. Used for intents, analytics events, clearing the red
     * point and requesting new messages.
     */
    private MainActivity mainActivity;
    private ImageView myPhotoImg;
    private ImageView mycloub_vip;
    private ImageView mycloub_anchor;
    private ImageView loginBtn;
    private ImageView registBtn;
    private EmojiTextView accountName;
    private TextView cloub_vip_name;
    private ScrollView scrollView;
    private RelativeLayout myFavouriteAnchor;
    /**
     * Set only by the login button in onClick. reloadData acts on it once the user is logged in,
     * then the posted runnable resets it.
     */
    private boolean isTop;
    /**
     * Set in onClick only when a logged-in user opens settings. onResume consumes it, and clears
     * the red point only if the user is no longer logged in by then.
     */
    private boolean bLoginAndToSetting = false;//登录以后进入设置界面，退出时清空进入设置界面之前的红点

    private View view;
    private LinearLayout myAccountLly;
    private ImageLoader imageLoader;
    /**
     * Latest pushed message summary. It can arrive before the view exists, so onCreateView applies
     * it too. It is set to null once the message screen is opened.
     */
    private NewMessageBean newMessageBean;
    private TextView tv_message_num;
    private LinearLayout isAnchor;
    private TextView program_num;
    private TextView fans_num;
    private TextView foucus_num;
    private View login_or_regist_lly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        // Inflated with a null parent, so the root's layout_* attributes are not applied against
        // the container.
        view = inflater.inflate(R.layout.mycloudbox_activity, null);
       // 埋点
        MobclickAgent.onEvent( mainActivity,"user_action_personal");

        //scrollView
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        //头像、ｖｉｐ标签
        myPhotoImg = (ImageView) view.findViewById(R.id.my_photo);
        mycloub_vip = (ImageView) view.findViewById(R.id.mycloub_vip);
        mycloub_anchor = (ImageView) view.findViewById(R.id.mycloub_anchor);
        //登录按钮、注册按钮
        loginBtn = (ImageView) view.findViewById(R.id.user_login);
        registBtn = (ImageView) view.findViewById(R.id.user_register);
        //帐号名称
        accountName = (EmojiTextView) view.findViewById(R.id.account_name);
        myAccountLly = (LinearLayout) view.findViewById(R.id.my_account_lly);
        isAnchor = (LinearLayout) view.findViewById(R.id.anchor_main);
        program_num = (TextView) view.findViewById(R.id.program_num);
        program_num.setOnClickListener(this);
        fans_num = (TextView) view.findViewById(R.id.fans_num);
        fans_num.setOnClickListener(this);
        foucus_num = (TextView) view.findViewById(R.id.foucus_num);
        foucus_num.setOnClickListener(this);
        cloub_vip_name = (TextView) view.findViewById(R.id.cloub_vip_name);
        myFavouriteAnchor = (RelativeLayout) view.findViewById(R.id.myAnchor);//我的关注主播

        tv_message_num = (TextView) view.findViewById(R.id.tv_message_num);
        // updateNewMessage skips the badge while tv_message_num is still null, so a bean stored
        // earlier is applied here. Example: getEntity() of 3 shows "3"; 0, a negative count or no
        // bean hides the badge.
        if (newMessageBean != null && newMessageBean.getEntity() > 0) {
            tv_message_num.setVisibility(View.VISIBLE);
            tv_message_num.setText(String.valueOf(newMessageBean.getEntity()));
        } else {
            tv_message_num.setVisibility(View.GONE);
        }

        login_or_regist_lly = view.findViewById(R.id.login_or_regist_lly);

        myPhotoImg.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registBtn.setOnClickListener(this);
        myFavouriteAnchor.setOnClickListener(this);
        view.findViewById(R.id.my_radio_station).setOnClickListener(this);//我的电台
        view.findViewById(R.id.star_vip).setOnClickListener(this);//我的vip
        view.findViewById(R.id.my_activity).setOnClickListener(this);//我的活动
        view.findViewById(R.id.my_favourite).setOnClickListener(this);//我的收藏
        view.findViewById(R.id.my_message).setOnClickListener(this);//我的消息
        view.findViewById(R.id.yuntingbao).setOnClickListener(this);//探索云听宝\添加设备
        view.findViewById(R.id.about).setOnClickListener(this);//关于我们
        view.findViewById(R.id.setting).setOnClickListener(this);//设置
        view.findViewById(R.id.anchor_record_program).setOnClickListener(this);//入驻节目

        //图片加载器初始化
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with the library's default configuration
        // before reloadData uses it for the avatar.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mainActivity));
        return view;
    }


    @Override
    public void onResume() {
        // onClick disables the avatar after opening the anchor page to block repeated taps. Coming
        // back here makes it tappable again.
        myPhotoImg.setEnabled(true);
        reloadData();
        // Covers a logout done inside settings: once the user is logged out, the red point is
        // cleared and the flag reset so this happens only once.
        if (bLoginAndToSetting && !Constants.isLogin) {
            mainActivity.clearRedpointInfo();
            bLoginAndToSetting = false;
        }
        super.onResume();
    }

    /**
     * 显示或隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show/hide transactions do not call onResume, so the profile is refreshed here whenever
        // the tab becomes visible again.
        if (!hidden) {
            reloadData();
        }
    }

    /**
     * 监听到推送新消息
     */
    public void updateNewMessage(NewMessageBean newMessage) {
        // Stored even when the view is not yet created, so onCreateView can apply it later.
        newMessageBean = newMessage;
        if (tv_message_num != null) {
            if (newMessageBean != null && newMessageBean.getEntity() > 0) {
                tv_message_num.setVisibility(View.VISIBLE);
                tv_message_num.setText(String.valueOf(newMessageBean.getEntity()));
            } else {
                tv_message_num.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the visible profile from the static Constants state. It is safe to call repeatedly,
     * but it needs the views from onCreateView.
     */
    public void reloadData() {
        // Logged-in mode requires both a user model and the login flag; if either is missing, the
        // logged-out branch resets every profile view.
        if (Constants.userMode != null && Constants.isLogin) {
            login_or_regist_lly.setVisibility(View.GONE);
            myAccountLly.setVisibility(View.VISIBLE);
            // Only anchorType "1" shows the anchor block and badge. The counters are fetched with
            // the literal "-1" as anchorId plus the user id; the user's own anchor id is only
            // checked for null.
            if (Constants.userMode.getAnchorType() != null && Constants.userMode.getAnchorType().equals("1")) {
                isAnchor.setVisibility(View.VISIBLE);
                mycloub_anchor.setVisibility(View.VISIBLE);
                if (Constants.userMode.getAnchorId()!= null && Constants.userMode.getId() != null ) {
                    getAnchorInfo("-1", Constants.userMode.getId());
                }
            } else {
                isAnchor.setVisibility(View.GONE);
                mycloub_anchor.setVisibility(View.GONE);
            }
            accountName.setText(Constants.userMode.getNickName());
            if (Constants.isLogin && Constants.userMode != null) {
                // With an icon URL, the avatar loads asynchronously with rounded corners (radius
                // 150 px) and is cached in memory and on disk. Without one, a local drawable is
                // chosen by sex.
                if (StringUtils.isNotEmpty(Constants.userMode.getIcon())) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .displayer(new RoundedBitmapDisplayer(150)).cacheInMemory(true).cacheOnDisk(true)
                            .build();
                    imageLoader
                            .displayImage(
                                    Constants.userMode.getIcon(),
                                    myPhotoImg, options);
                } else {
                    // Example: sex "1" gives the girl image, "0" the boy image, and any other
                    // value (including null) the default photo.
                    if ("1".equals(Constants.userMode.getSex())) {
                        myPhotoImg
                                .setImageBitmap(Util
                                        .getBitmapFromResources(
                                                mainActivity,
                                                R.drawable.girl));
                    } else if ("0".equals(Constants.userMode.getSex())) {
                        myPhotoImg
                                .setImageBitmap(Util
                                        .getBitmapFromResources(
                                                mainActivity, R.drawable.boy));
                    } else {
                        myPhotoImg
                                .setImageBitmap(Util
                                        .getBitmapFromResources(
                                                mainActivity,
                                                R.drawable.my_photo));
                    }
                }
            } else {
                myPhotoImg.setImageResource(
                        R.drawable.boy);
            }
        } else {
            // Logged out: shows the login/register prompt and clears the name, avatar, anchor
            // block and anchor badge.
            login_or_regist_lly.setVisibility(View.VISIBLE);
            myAccountLly.setVisibility(View.GONE);
            accountName.setText("");
            myPhotoImg.setImageBitmap(Util
                    .getBitmapFromResources(mainActivity, R.drawable.my_photo));
            isAnchor.setVisibility(View.GONE);
            mycloub_anchor.setVisibility(View.GONE);
        }

        // refresh_mycloub is cleared whenever it is found set. Either way, a VIP gets "会员编号："
        // followed by the xvip id and the VIP badge; everyone else gets the join prompt and no
        // badge.
        if (Constants.refresh_mycloub) {
            Constants.refresh_mycloub = false;
            if (Constants.user_is_vip) {
                mycloub_vip.setVisibility(View.VISIBLE);
                cloub_vip_name.setText("会员编号：" + Constants.userMode.getXvipId());
            } else {
                mycloub_vip.setVisibility(View.GONE);
                cloub_vip_name.setText("加入会员  享受特权");
            }
        } else {
            if (Constants.user_is_vip) {
                mycloub_vip.setVisibility(View.VISIBLE);
                cloub_vip_name.setText("会员编号：" + Constants.userMode.getXvipId());
            } else {
                mycloub_vip.setVisibility(View.GONE);
                cloub_vip_name.setText("加入会员  享受特权");
            }
        }
        // Only right after a login started from this tab. The work is posted to the main-thread
        // queue so it runs after the current layout updates; it scrolls to the top, resets isTop
        // and asks the activity for new messages.
        if (isTop && Constants.isLogin) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    isTop = false;
                    mainActivity.getNewMessage();
                }
            });
        }
    }

    /**
     * 按钮点击事件组
     */
    @Override
    public void onClick(View view) {
        // Most entries need the login flag and a user model. Without them CommonTools.loginInfo is
        // called instead of opening the target screen.
        Intent intent;
        switch (view.getId()) {
            case R.id.fans_num: // 粉丝
                if (Constants.isLogin && Constants.userMode != null) {
                    intent = new Intent(mainActivity, MyFanListActivity.class); // 我的粉丝列表
                    startActivity(intent);
                } else {
                    CommonTools.loginInfo(mainActivity);
                }
                break;
            case R.id.my_photo: // 我的头像
                // Does nothing when logged out. When logged in, it opens the user's anchor page
                // and disables the avatar until onResume re-enables it.
                if (Constants.isLogin) {
                    intent = new Intent(mainActivity, AnchorMainPageActivity.class); // 查看主播
                    intent.putExtra("anchorId", Constants.userMode.getAnchorId());
                    startActivity(intent);
                    myPhotoImg.setEnabled(false);
                }
                break;
            case R.id.user_login: // 登录
                // Marks that a login started here, so the next reloadData after a successful login
                // scrolls to the top and fetches messages.
                isTop = true;
                intent = new Intent(mainActivity, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.user_register:  // User register
                Intent intentRegist = new Intent(mainActivity, UserRegisterStep1Activity.class);
                startActivity(intentRegist);
                break;
            case R.id.program_num: // 节目
                if (Constants.isLogin && Constants.userMode != null) {
                    // The program counter opens the same anchor page as the avatar tap, keyed by
                    // the user's anchor id.
                    intent = new Intent(mainActivity, AnchorMainPageActivity.class); // 查看主播
                    intent.putExtra("anchorId", Constants.userMode.getAnchorId());
                    startActivity(intent);
                } else {
                    CommonTools.loginInfo(mainActivity);
                }
                break;
            case R.id.foucus_num: // 关注
                if (Constants.isLogin && Constants.userMode != null) {
                    intent = new Intent(mainActivity, MyFavoriteAnchorActivity.class); // 我的关注列表
                    intent.putExtra("userId", Constants.userMode.getId());
                    startActivity(intent);
                } else {
                    CommonTools.loginInfo(mainActivity);
                }
                break;
            case R.id.anchor_record_program:
                if (Constants.isLogin && Constants.userMode != null) {
                    // isForbidden comes from the last getAnchorInfo response; while it is true
                    // only the ban toast is shown. Otherwise the music style screen opens with
                    // entry 0.
                    if (Constants.isForbidden) {
                        Toast.makeText(mainActivity, "你的帐号有违规行为，已被封禁", Toast.LENGTH_SHORT).show();
                    } else {
                        intent = new Intent(mainActivity, MusicStyleActivity.class);
                        intent.putExtra("entry", 0);
                        startActivity(intent);
                    }
                } else {
                    CommonTools.loginInfo(mainActivity);
                }
                break;
            case R.id.my_message:// 我的消息
                // This entry needs no login; it always opens the message list.
                MobclickAgent.onEvent(mainActivity, "user_action_message");
                int replyMsgNum = 0; //评论消息
                int sysMsgNum = 0; //系统消息
                // Splits the pushed totals by type: 1 is replies and 0 is system messages. A later
                // entry of the same type overwrites an earlier one. Example: con [{type 1, num 2},
                // {type 0, num 5}] passes replyMsgNum 2 and sysMsgNum 5.
                if (newMessageBean != null && newMessageBean.getCon() != null) {
                    for (int i = 0; i < newMessageBean.getCon().size(); i++) {
                        if (newMessageBean.getCon().get(i).getType() == 1) {
                            replyMsgNum = newMessageBean.getCon().get(i).getMessageNum();
                        } else if (newMessageBean.getCon().get(i).getType() == 0) {
                            sysMsgNum = newMessageBean.getCon().get(i).getMessageNum();
                        }
                    }
                }
                intent = new Intent(mainActivity, MyNewsActivity.class); // 我的消息列表
                intent.putExtra("replyMsgNum", replyMsgNum);
                intent.putExtra("sysMsgNum", sysMsgNum);
                startActivity(intent);
                // After the counts are handed over, the bean, the badge and the bottom red point
                // are all cleared, so the same counts are not shown again.
                newMessageBean = null;
                tv_message_num.setVisibility(View.GONE);
                //隐藏底部 云听宝红点
                mainActivity.clearRedpointInfo();
                break;
            case R.id.my_activity:// 我的活动
                MobclickAgent.onEvent(mainActivity, "user_action_activity");
                if (Constants.isLogin && Constants.userMode != null) {
                    intent = new Intent(mainActivity, MyEventActivity.class); // 我的活动列表
                    startActivity(intent);
                } else {
                    CommonTools.loginInfo(mainActivity);
                }
                break;
            case R.id.my_favourite:// 我的收藏
                if (Constants.isLogin && Constants.userMode != null) {
                    intent = new Intent(mainActivity, FavoriteMainActivity.class); // 我的收藏列表
                    startActivity(intent);
                } else {
                    CommonTools.loginInfo(mainActivity);
                }
                break;
            case R.id.my_radio_station: // 我的电台列表
                if (Constants.isLogin && Constants.userMode != null) {
                    intent = new Intent(mainActivity, MyRadioStationActivity.class);
                    intent.putExtra("result", 1);
                    startActivity(intent);
                } else {
                    CommonTools.loginInfo(mainActivity);
                }
                break;
            case R.id.myAnchor: // 我的关注主播
                if (Constants.isLogin && Constants.userMode != null) {
                    intent = new Intent(mainActivity, MyFavoriteAnchorActivity.class); // 跳到我的关注主播
                    intent.putExtra("userId", Constants.userMode.getId());
                    startActivity(intent);
                } else {
                    CommonTools.loginInfo(mainActivity);
                }
                break;

            case R.id.star_vip: // vip处理：会员打开星级会员页面，非会员提示后打开申请星级会员页面
                if (Constants.isLogin && Constants.userMode != null) {
                    // Both branches open HelpActivity with the same URL built from the user's
                    // phone; they differ only in the toast and the page title.
                    if (Constants.user_is_vip) {
                        Intent webintent = new Intent(mainActivity,
                                HelpActivity.class);
                        webintent
                                .putExtra(
                                        "url",
                                        HttpClentLinkNet
                                                .getInstants()
                                                .getRadioAddstaruser(
                                                        Constants.userMode
                                                                .getPhone()));
                        webintent.putExtra("title",
                                getResources().getString(R.string.star_vip));
                        startActivity(webintent);
                    } else {
                        Toast.makeText(mainActivity,
                                getResources().getString(R.string.not_vip_tips),
                                Toast.LENGTH_SHORT).show();
                        Intent jsintent = new Intent(mainActivity,
                                HelpActivity.class);
                        jsintent
                                .putExtra(
                                        "url",
                                        HttpClentLinkNet
                                                .getInstants()
                                                .getRadioAddstaruser(
                                                        Constants.userMode
                                                                .getPhone()));
                        jsintent.putExtra("title", "申请星级会员信息");
                        startActivity(jsintent);
                    }
                } else {
                    CommonTools.loginInfo(mainActivity);
                }
                break;
            case R.id.yuntingbao://探索云听宝、添加设备
                // Opens device search for any user, with no login check.
                MobclickAgent.onEvent(mainActivity, "user_action_ytbSearch");
                Intent intent3 = new Intent();
                intent3.setClass(mainActivity, SearchDeviceActivity.class);
                mainActivity.startActivity(intent3);
                break;
            case R.id.setting: // 设置界面
                intent = new Intent(mainActivity, SettingActivity.class);
                startActivity(intent);
                // The flag is set only if the user was logged in when settings opened; onResume
                // uses it to detect a logout made there.
                if (Constants.isLogin && Constants.userMode != null) {
                    bLoginAndToSetting = true;
                }
                break;
            case R.id.about: // 关于我们
                MobclickAgent.onEvent(mainActivity, "user_action_aboutUs");
                Intent intent5 = new Intent();
                intent5.setClass(mainActivity, AboutMeActivity.class);
                mainActivity.startActivity(intent5);
                // Applies the slide animation to the transition that startActivity just began.
                mainActivity.overridePendingTransition(
                        R.anim.new_push_right_in,
                        R.anim.new_push_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * 请求主播信息
     */
    public void getAnchorInfo(String anchorId, String userId) {
        // Posts anchorId and userId to the anchor-info address. The callback fills the three
        // counters and keeps Constants.isForbidden in step with the server.
        String url = HttpClentLinkNet.getInstants().getAnchorInfo();
        AjaxParams params = new AjaxParams();
        params.put("anchorId", anchorId);
        params.put("userId", userId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        // A null or empty response body is ignored; the views keep their previous
                        // values.
                        if (t == null || !StringUtils.isNotEmpty(t.toString())) return;
                        String js = t.toString();
                        try {
                            // Expected shape: an object with "rt" and a "con" object holding
                            // recordNum, fansNum, focusNum, status and the ban start and end
                            // times. "con" is parsed before "rt" is checked, so a missing key or
                            // malformed JSON goes to the empty catch and nothing is updated.
                            JSONObject obj = new JSONObject(js);
                            JSONObject con = new JSONObject(obj.getString("con"));
                            // Only rt "1" updates the counters and the ban state.
                            if (obj.getString("rt").equals("1")) {
                                String recordNum = con.getString("recordNum");
                                String fansNum = con.getString("fansNum");
                                String focusNum = con.getString("focusNum");
                                String status = con.getString("status");
                                String ban_starttime = con.getString("ban_starttime");
                                String ban_endtime = con.getString("ban_endtime");

                                program_num.setText("节目数: " + recordNum);
                                fans_num.setText("粉丝数: " + fansNum);
                                foucus_num.setText("关注数: " + focusNum);
                                if (status.equals("1")) {  // 是否被封禁
                                    // The dialog shows only when the flag changes from false to
                                    // true, so repeated reloads while banned do not show it again.
                                    // Example: the first response with status "1" shows the
                                    // dialog; the next one only keeps the flag true.
                                    if (!Constants.isForbidden) {
                                        String content = "你的帐号有违规行为，封禁时间为" + ban_starttime + "-" + ban_endtime;
                                        DialogShow.dialogShow3(mainActivity, "提示", content);
                                    }
                                    Constants.isForbidden = true;
                                } else {
                                    // Any status other than "1" lifts the ban locally, so
                                    // recording is allowed again on the next tap.
                                    Constants.isForbidden = false;
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Reached after parsing, even when the catch ran; it is skipped only by
                        // the empty-body early return.
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A failure only calls the base handler; the counters and isForbidden keep
                        // their last values.
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }
}
