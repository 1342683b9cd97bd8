/*
 * Club screen with two image buttons. Each tap first checks the global login state in Constants,
 * and without a logged-in user either button opens a login prompt dialog. The member button opens
 * a web page whose URL is built from the user's phone number. The respect button opens
 * VIPRespectActivity for VIP users; other users get a toast and the same web page under a
 * different title.
 */
package com.dravovel.hfyt.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.mycloudbox.LoginActivity;
import com.dravovel.hfyt.view.LoginInfoDialog;

/**
 * 俱乐部界面
 * */
public class ClubFragment extends CFragment implements View.OnClickListener {

    /**
     * 星会员
     * */
    private ImageView vip_member;
    /**
     * 星尊享
     * */
    private ImageView vip_respect;
    private MainActivity activity;
    private View view;

    @Override
    public void onAttach(Activity act) {
        // The host is cast to MainActivity, so this fragment can only be attached to that
        // activity; this field is the Context for every intent and dialog below.
        activity = (MainActivity) act;
        super.onAttach(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; both buttons share this fragment as their click
        // listener and are told apart by id in onClick.
        view = inflater.inflate(R.layout.club_fragment, null);
        vip_member = (ImageView) view.findViewById(R.id.vip_member);
        vip_member.setOnClickListener(this);
        vip_respect = (ImageView) view.findViewById(R.id.vip_respect);
        vip_respect.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_member:
                // Both the login flag and a non-null user are required, because the URL is built
                // from Constants.userMode.getPhone().
                if (Constants.isLogin && Constants.userMode != null) {
                    Intent intent = new Intent(activity, MusicHtmlActivity.class);
                    intent.putExtra("htmlurl", HttpClentLinkNet.getInstants()
                            .getRadioAddstaruser(Constants.userMode.getPhone()));
                    intent.putExtra("htmltitle", "星会员");
                    intent.putExtra("providerLogo", "-2");
                    activity.startActivity(intent);
                } else {
                    loginInfo();
                }
                break;
            case R.id.vip_respect:
                if (Constants.isLogin && Constants.userMode != null) {
                    // A VIP goes straight to the privileges list. Anyone else is sent to the same
                    // membership form as the member button, and the toast explains why.
                    if (Constants.user_is_vip) {
                        Intent intent = new Intent(activity, VIPRespectActivity.class);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, "你还不是“星会员，请填写资料加入“星会员”，享受“星特权”", Toast.LENGTH_SHORT)
                             .show();
                        Intent intent = new Intent(activity, MusicHtmlActivity.class);
                        intent.putExtra("htmlurl", HttpClentLinkNet.getInstants()
                                .getRadioAddstaruser(Constants.userMode.getPhone()));
                        intent.putExtra("htmltitle", "申请星级会员信息");
                        intent.putExtra("providerLogo", "-2");
                        activity.startActivity(intent);
                    }
                } else {
                    loginInfo();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows a login prompt. Confirm opens LoginActivity with favoriteFlag "801" and closes the
     * dialog; cancel only closes it.
     */
    private void loginInfo() {
        final LoginInfoDialog loginDialog = new LoginInfoDialog(activity, "请先登录！");
        loginDialog.show();
        loginDialog.setOnLoginDialogClickListener(new LoginInfoDialog
                .OnLoginDialogClickListener() {

            @Override
            public void onClickConfirmListener() {
                Intent intent2 = new Intent();
                intent2.setClass(activity, LoginActivity.class);
                intent2.putExtra("favoriteFlag", "801");
                activity.startActivity(intent2);
                loginDialog.dismiss();
            }

            @Override
            public void onClickCancel() {
                loginDialog.dismiss();
            }
        });
    }
}
