/*
 * Builds social-share link cards and hands them to ShareUtil. A card has a target URL, a title, a
 * thumbnail and a description. One shared instance is reused, and each getInstance call replaces
 * its context with the latest one passed in. Building the instance also initialises the global
 * ImageLoader from a default configuration. The share methods differ only in how the target URL is
 * built: with URL-encoded query values, with raw values, or taken as given.
 */
package com.dravovel.hfyt.playpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.ShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 微信分享
 *
 */

public class PlayWxShareUtil {

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static PlayWxShareUtil instance;

    private Context context;

    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The existing instance is kept, but its context is overwritten every time. Shares and
     * thumbnails use whichever context was passed most recently.
     */
    public static PlayWxShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PlayWxShareUtil(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Every construction calls init on the process-wide ImageLoader singleton, not on a
     * per-instance loader.
     */
    public PlayWxShareUtil(Context context) {
        super();
        this.context = context;
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        // 初始化图片缓存实例
        imageLoader.init(configuration);
    }

    public void wxShare(final Activity activity, String proCode, String columnId, String songId, String songName, String imgUrl,
                        String playUrl, String singer, String LogoUrl, String musicName, String musicPath, String columnName) {
        // Each value passes through enc, so reserved characters survive. Example: singer "A&B"
        // becomes "A%26B". A null value comes back as null and is concatenated as the text "null".
        String shareUrl = "?providerCode=" + enc(proCode) + "&columnId=" + enc(columnId) + "&musicId=" + enc(songId) + "&singer=" + enc(singer) + "&LogoUrl=" + enc(LogoUrl)
                + "&musicName=" + enc(musicName) + "&musicPath=" + enc(musicPath) + "&columnName=" + enc(columnName);
        String url = HttpClentLinkNet.WEI_XING_ONLINE + shareUrl + "&type=" + Constants.APP_type + "&source=0";
        UMImage image;
        // A null or empty image URL falls back to the bundled logo drawable.
        if (!TextUtils.isEmpty(imgUrl)) {
            image = new UMImage(context, imgUrl);
        } else {
            image = new UMImage(context, R.drawable.logopic);//资源文件
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(songName);//标题
        web.setThumb(image);  //缩略图
        // With no column name, the fixed slogan is used as the description.
        if (TextUtils.isEmpty(columnName)) {
            web.setDescription("Never Stop The Beat");//描述（专辑名）
        } else {
            web.setDescription(columnName);//描述（专辑名）
        }

        ShareUtil.getInstance(context).share(activity, web);

    }

    /**
     * Casts the stored context to Activity. The context last given to getInstance must therefore
     * be an Activity, or this throws ClassCastException.
     */
    public void wxShare(String proCode, String columnId, String songId, String songName, String imgUrl,
                        String playUrl, String singer, String LogoUrl, String musicName, String musicPath, String columnName) {
        wxShare((Activity) context, proCode, columnId, songId, songName, imgUrl, playUrl, singer, LogoUrl, musicName, musicPath, columnName);
    }

    public void wxShares(final Activity activity, String proCode, String columnId, String songId, String songName, String pidUrl,
                         String playUrl, String singer, String LogoUrl, String musicName, String musicPath, String columnName, Bitmap bitmap) {
        // Values are concatenated as given, with no enc call. Any '&', '=' or space in them goes
        // into the query unchanged.
        String shareUrl = "?providerCode=" + proCode + "&columnId=" + columnId + "&musicId=" + songId + "&singer=" + singer + "&LogoUrl=" + LogoUrl
                + "&musicName=" + musicName + "&musicPath=" + musicPath + "&columnName=" + columnName;
        String url = HttpClentLinkNet.WEI_XING_ONLINE + shareUrl + "&type=" + Constants.APP_type + "&source=0";

        UMImage image;
        if (!TextUtils.isEmpty(pidUrl)) {
            image = new UMImage(context, pidUrl);
        } else {
            image = new UMImage(context, R.drawable.logopic);//资源文件
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(songName);//标题
        web.setThumb(image);  //缩略图
        if (TextUtils.isEmpty(columnName)) {
            web.setDescription("Never Stop The Beat");//描述（专辑名）
        } else {
            web.setDescription(columnName);//描述（专辑名）
        }

        ShareUtil.getInstance(context).share(activity, web);

    }


    /**
     * Returns null for null input, and otherwise the form-encoded UTF-8 text. Example: "a b"
     * becomes "a+b". UTF-8 is always supported, so the fallback that returns the input unchanged
     * is not expected to run.
     */
    private static String enc(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Shares a caller-built URL as-is, with no query assembly or encoding.
     */
    public void wxWebShare(final Activity activity, String shareUrl, String imgUrl, String titleName, String columnName) {
        UMImage image;
        if (!TextUtils.isEmpty(imgUrl)) {
            image = new UMImage(context, imgUrl);
        } else {
            image = new UMImage(context, R.drawable.logopic);//资源文件
        }

        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(titleName);//标题
        web.setThumb(image);  //缩略图
        if (TextUtils.isEmpty(columnName)) {
            web.setDescription("Never Stop The Beat");//描述（专辑名）
        } else {
            web.setDescription(columnName);//描述（专辑名）
        }

        ShareUtil.getInstance(context).share(activity, web);
    }


    public void wxShareProgram(Activity activity, String LogoUrl, String musicPath, String columnName, String correlateId, String type, String mobileId, String anchorId, String channelId, String content) {
        // columnName fills both the columnName and musicName parameters, and below it is also the
        // card title.
        String url = HttpClentLinkNet.wx_ip + "?LogoUrl=" + enc(LogoUrl) + "&musicPath=" + enc(musicPath) + "&columnName=" + enc(columnName) + "&musicName=" + enc(columnName) + "&type=" + enc(type) +
                "&correlateId=" + enc(correlateId) + "&mobileId=" + enc(mobileId) + "&anchorId=" + enc(anchorId) + "&channelId=" + enc(channelId);

        UMImage image;
        if (!TextUtils.isEmpty(LogoUrl)) {
            image = new UMImage(context, LogoUrl);
        } else {
            image = new UMImage(context, R.drawable.logopic);//资源文件
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(columnName);//标题
        web.setThumb(image);  //缩略图
        // This slogan is always replaced by the branch just below, which chooses between content
        // and the same slogan.
        web.setDescription("Never Stop The Beat");//描述


        if (TextUtils.isEmpty(content)) {
            web.setDescription("Never Stop The Beat");//描述
        } else {
            web.setDescription(content);//描述
        }
        ShareUtil.getInstance(context).share(activity, web);
    }
}
