/*
 * Wraps the social SDK's sharing and third-party login behind one shared instance that is created
 * on first use. share opens a panel for four platforms and reports the outcome with toasts, using
 * the context from the latest getInstance call. Login is a two-step chain: thirdPartLogin stores
 * the activity and starts authorization, umAuthListener fetches the platform profile on success,
 * and umGetInfoListener maps that profile to an open id, nickname and avatar URL. The mapped
 * values go to the IloginResult registered through setCurResult, which must be set before login
 * starts. The hosting activity's onActivityResult must be passed on to this instance's method.
 */
package com.dravovel.hfyt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

public class ShareUtil {
    private static final String TAG = "ShareUtil";
    /**
     * Created by the first getInstance call and returned by every later call; nothing resets it.
     */
    private static ShareUtil mInstance;
    /**
     * Overwritten on every getInstance call, so the share toasts and the SDK call in
     * onActivityResult use whichever context arrived last.
     */
    private static Context mContext;
    /**
     * Set by thirdPartLogin and read by both auth listeners, so a second login replaces the
     * activity that the first login's callbacks use.
     */
    private Activity activity;

    private void ShareUtil() {
    }

    public static ShareUtil getInstance(Context cxt) {
        if (mInstance == null) {
            mInstance = new ShareUtil();
        }
        mContext = cxt;
        return mInstance;
    }

    public void share(Activity activity, UMWeb web) {
        // Only SHARE_MEDIA.WEIXIN, WEIXIN_CIRCLE, SINA and QQ appear in the panel, and every
        // outcome is delivered to umShareListener.
        new ShareAction(activity).withText("").setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(web).open();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d(TAG, "platform" + platform);
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d(TAG, "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * 友盟回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第三方登录
     */
    public void thirdPartLogin(Activity activity, SHARE_MEDIA platform) {
        this.activity = activity;
        UMShareAPI.get(activity).doOauthVerify(activity, platform, umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The authorization map is dropped; success here only starts a profile fetch, and its
            // result goes to umGetInfoListener.
            UMShareAPI.get(activity).getPlatformInfo(activity, platform, umGetInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(activity, "取消登录", Toast.LENGTH_SHORT).show();
        }
    };

    IloginResult curResult;

    public void setCurResult(IloginResult result) {
        curResult = result;
    }

    public interface IloginResult {
        void onResult(boolean bResult, SHARE_MEDIA platform, String openId, String nickName, String heardIcon);
    }

    private UMAuthListener umGetInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // Each platform stores its id under a different key: id for SINA, openid for QQ and
            // unionid for WEIXIN. Any other platform keeps these defaults, and a key missing from
            // data yields null.
            String openId = "";
            String nickName = "";
            if (platform == SHARE_MEDIA.SINA) {
                openId = data.get("id");
                nickName = data.get("screen_name");
            } else if (platform == SHARE_MEDIA.QQ) {
                openId = data.get("openid");
                nickName = data.get("screen_name");
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                openId = data.get("unionid");
                nickName = data.get("screen_name");
            }
            curResult.onResult(true, platform, openId, nickName, data.get("profile_image_url"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Failure and cancel both report false with empty strings, so the receiver must check
            // bResult before it uses the ids.
            curResult.onResult(false, platform, "", "", "");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            curResult.onResult(false, platform, "", "", "");
        }
    };
}
