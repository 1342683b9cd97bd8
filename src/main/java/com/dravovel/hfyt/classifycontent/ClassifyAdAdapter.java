/*
 * Shows an endless, looping banner of ad images and sends each tap to a screen chosen by the ad's
 * link type. getView maps any position onto the ad list by its remainder and loads the image
 * through the shared Universal Image Loader with disk caching. It also attaches a click listener
 * bound to that ad. The listener sets AppTracker.WEB_TYPE and then starts MusicHtmlActivity,
 * YouzanActivity or MyPlayerActivitys with string extras, or shows a registration dialog or the
 * login prompt. Several branches read the global login state in Constants, and the radio branch
 * writes the current-play fields of Constants before starting MyPlayer.
 */
package com.dravovel.hfyt.classifycontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musichtml.YouzanActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.RegisterInfoDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ClassifyAdAdapter extends BaseAdapter {

	/**
	 * Used to inflate views and start activities. The radio branch also casts it to Activity, so
	 * that path needs an Activity context.
	 */
	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Banner entries, shared by reference with the caller. When it is null or empty, getView
	 * returns the inflated view with no image and no click listener.
	 */
	private List<BannerMode> mainAdList;
	private ImageLoader mImageLoader;

	public ClassifyAdAdapter(Context context, List<BannerMode> mainAdList) {
		mContext = context;
		this.mainAdList = mainAdList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The shared ImageLoader singleton is initialised with the default configuration each time
		// an adapter is built.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public int getCount() {
		// effectively endless so the banner can loop; getView wraps the position
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position, not the BannerMode, so callers cannot use getItem to look up
		// the ad.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, so the image view and listener below are set
		// again on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}
		// This guard also keeps the modulo below from dividing by zero.
		if (mainAdList != null && mainAdList.size() > 0) {
			// 获取当前要显示的图片
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imgView);

			// Wraps the position onto the list: with 3 ads, position 7 gives 7 % 3 = 1, the second
			// ad.
			final BannerMode mainAd = mainAdList.get(position
					% mainAdList.size());
			String url = mainAd.getUrl();
			// No image load is started when the ad has no URL.
			if (!StringUtils.isEmpty(url)) {

				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheOnDisk(true).build();
				mImageLoader.displayImage(url, imageView, options);
			}
			// Copied into a final local so the anonymous listener can pass the image URL on as the
			// "imgurl" extra.
			final String imgurl = url;
			// The listener is replaced on each bind, so a recycled view always acts on the ad it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Link type "1" does nothing on tap. A type that matches none of these
					// branches also does nothing.
					if ("1".equals(mainAd.getLinkType())) {

						return;
					}

					else if ("2".equals(mainAd.getLinkType())) {

						// Link type "2" checks whether the link URL contains the marker string,
						// which is swapped for the user's phone number below.
						boolean isOk = StringUtils.isHave(mainAd.getLinkUrl(),
								"linker2583781229caodan001");
						if (isOk) {
							AppTracker.WEB_TYPE = AppTracker.WebType.EVENT;
							Intent intent = new Intent();

							intent.setClass(mContext,
									MusicHtmlActivity.class);
							String url;

							// When the user is logged in with a user record, the marker is
							// replaced by the phone number. Otherwise the URL is passed on with
							// the marker still in it.
							if (Constants.isLogin
									&& Constants.userMode != null)
								url = mainAd.getLinkUrl().replace(
										"linker2583781229caodan001",
										Constants.userMode.getPhone());
							else {
								url = mainAd.getLinkUrl();
							}
							intent.putExtra("htmlurl", url);
							intent.putExtra("htmltitle", mainAd.getTitle());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("linktype", "7");
							intent.putExtra("type", "2");
							intent.putExtra("eventid", mainAd.getId());
							intent.putExtra("ts_type", "1");
							intent.putExtra("imgurl", imgurl);
							mContext.startActivity(intent);
						} else {
							// Without the marker, the same screen opens with the raw link, but
							// without the "linktype" and "ts_type" extras.
							AppTracker.WEB_TYPE = AppTracker.WebType.EVENT;
							Intent intent = new Intent();

							intent.setClass(mContext,
									MusicHtmlActivity.class);
							intent.putExtra("htmlurl", mainAd.getLinkUrl());
							intent.putExtra("htmltitle", mainAd.getTitle());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("type", "2");
							intent.putExtra("eventid", mainAd.getId());
							intent.putExtra("imgurl", imgurl);

							mContext.startActivity(intent);
						}

					}

					else if ("3".equals(mainAd.getLinkType())) {
						// 首页链接

						AppTracker.WEB_TYPE = AppTracker.WebType.SELF;

						Intent intent = new Intent();

						intent.setClass(mContext, MusicHtmlActivity.class);
						// Link type "3" treats the link as a path on the server base address. For
						// example, "page/a.html" becomes BaseAddr + "/page/a.html".
						String url = HttpClentLinkNet.BaseAddr + "/"
								+ mainAd.getLinkUrl();

						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", mainAd.getTitle());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("imgurl", imgurl);
						mContext.startActivity(intent);

					}

					else if ("4".equals(mainAd.getLinkType())) {
						// 活动
						AppTracker.WEB_TYPE = AppTracker.WebType.EVENT;
						// Link type "4" builds the URL the same way. Unlike types 2, 5 and 8, it
						// sends the column id as "eventid".
						String url = HttpClentLinkNet.BaseAddr + "/"
								+ mainAd.getLinkUrl();

						Intent intent = new Intent();

						intent.setClass(mContext, MusicHtmlActivity.class);
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", mainAd.getTitle());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("eventid", mainAd.getColumnId());
						intent.putExtra("imgurl", imgurl);
						intent.putExtra("linktype", "4");
						intent.putExtra("time", "");
						intent.putExtra("type", "2");
						mContext.startActivity(intent);

					}

					else if ("5".equals(mainAd.getLinkType())) {
						// 图文
						AppTracker.WEB_TYPE = AppTracker.WebType.IMG_TEXT;
						// Link type "5" uses the same URL building as type 4, but tags the view as
						// IMG_TEXT and sends "type" "1" where the event branches send "2".
						String url = HttpClentLinkNet.BaseAddr + "/"
								+ mainAd.getLinkUrl();

						Intent intent = new Intent();

						intent.setClass(mContext, MusicHtmlActivity.class);
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", mainAd.getTitle());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("eventid", mainAd.getId());
						intent.putExtra("imgurl", imgurl);
						intent.putExtra("time", "");
						intent.putExtra("type", "1");
						mContext.startActivity(intent);

					}

					else if ("6".equals(mainAd.getLinkType())) {
						// 电台

						ZhiBo zhibo = new ZhiBo();
						// Link type "6" builds a ZhiBo from the ad, with the link URL as the
						// stream address and the title as both name and fm.
						zhibo.setId(mainAd.getColumnId());
						zhibo.setFm(mainAd.getTitle());
						zhibo.setLogoUrl(mainAd.getBroadcastLogo());
						zhibo.setPlayUrl(mainAd.getLinkUrl());
						zhibo.setName(mainAd.getTitle());

						// The current-play fields in Constants are all assigned before
						// MyPlayer.mPlay() is called. The column id is set to "-1" and the play
						// mode to 50.
						Constants.curZhiBo = zhibo;
						Constants.curColumnId = "-1";
						Constants.curColumnName = mainAd.getTitle();
						Constants.curProCode = mainAd.getPrividerCode();
						Constants.curProName = mainAd.getPrividerCode();
						Constants.curPlayLogo = mainAd.getBroadcastLogo();
						Constants.curSongName = mainAd.getTitle();
						Constants.luboType = "";
						Constants.curPlayMode = 50;
						Constants.curSongUrl = mainAd.getLinkUrl();

						MyPlayer.getInstance(mContext).mPlay();

					
						// Opens the player screen with a slide-in transition, which is why the
						// context is cast to Activity.
						Intent intent = new Intent(mContext,
								MyPlayerActivitys.class);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(
								R.anim.new_push_right_in,
								R.anim.new_push_left_out);

						// Records the play through UploadUserAction with the column id and
						// provider code. The other arguments are fixed codes.
						UploadUserAction.UploadAction("0",
								mainAd.getColumnId(),
								mainAd.getPrividerCode(), "1", "", "4");
					}

					else if ("7".equals(mainAd.getLinkType())) {
						// 有"linker2583781229caodan001"的链接替换为手机号

						// 首先判断是否含有"linker2583781229caodan001"

						boolean isOk = StringUtils.isHave(mainAd.getLinkUrl(),
								"linker2583781229caodan001");

						// Link type "7" handles the marker the same way as type "2" when it is
						// present, but derives the event id from the final URL instead of the ad
						// id.
						if (isOk) {
							AppTracker.WEB_TYPE = AppTracker.WebType.EVENT;
							Intent intent = new Intent();
							intent.setClass(mContext, MusicHtmlActivity.class);
							String url;
							// 判断是否已经登陆
							if (Constants.isLogin && Constants.userMode != null)
								url = mainAd.getLinkUrl().replace(
										"linker2583781229caodan001",
										Constants.userMode.getPhone());
							else {
								url = mainAd.getLinkUrl();
							}

							String[] eventids = url.split("=");

							intent.putExtra("htmlurl", url);
							intent.putExtra("htmltitle", mainAd.getTitle());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("ts_type", "1");
							intent.putExtra("linktype", "7");
							intent.putExtra("type", "2");
							intent.putExtra("imgurl", imgurl);

							intent.putExtra("eventid",
									eventids[eventids.length - 1]);
							mContext.startActivity(intent);
						} else {
							// 不含有链接
							AppTracker.WEB_TYPE = AppTracker.WebType.WEB;
							// 外链
							Intent intent = new Intent();

							intent.setClass(mContext,
									MusicHtmlActivity.class);
							intent.putExtra("htmlurl", mainAd.getLinkUrl());
							intent.putExtra("htmltitle", mainAd.getTitle());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("imgurl", imgurl);
							mContext.startActivity(intent);

						}
					}

					// 内嵌广告链接
					else if ("8".equals(mainAd.getLinkType())) {
						// Link type "8" opens the raw link unchanged, tagged as an event with the
						// ad id.
						AppTracker.WEB_TYPE = AppTracker.WebType.EVENT;

						Intent intent = new Intent();

						intent.setClass(mContext, MusicHtmlActivity.class);
						intent.putExtra("htmlurl", mainAd.getLinkUrl());
						intent.putExtra("htmltitle", mainAd.getTitle());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("ts_type", "1");
						intent.putExtra("linktype", "8");
						intent.putExtra("type", "2");
						intent.putExtra("eventid", mainAd.getId());
						intent.putExtra("imgurl", imgurl);
						mContext.startActivity(intent);
					}

					// 链接到会员页
					else if ("9".equals(mainAd.getLinkType())) {

                        // Link type "9": a buytype of "0" is gated on login and VIP status. A null
                        // or any other buytype opens YouzanActivity straight away.
                        if (mainAd.getbuytype() != null && mainAd.getbuytype().equals("0"))
                        {
                            // Both a login flag and a user record are needed. When either is
                            // missing, the login prompt is shown instead.
                            if (Constants.isLogin && Constants.userMode != null) {
                                if (Constants.user_is_vip) {
                                    // VIP users get the same YouzanActivity launch as the ungated
                                    // path, with the ad id as "clubid".
                                    Intent intent = new Intent(mContext, YouzanActivity.class);
                                    intent.putExtra("clubid", mainAd.getId());
                                    intent.putExtra("htmlurl", mainAd.getLinkUrl());
                                    intent.putExtra("htmltitle", mainAd.getTitle());
                                    intent.putExtra("imgurl", imgurl);
                                    intent.putExtra("providerLogo", "-2");
                                    mContext.startActivity(intent);
                                } else {


                                    // Non-VIP users are asked to register. Confirming opens the
                                    // application page and cancelling only closes the dialog.
                                    final RegisterInfoDialog regDialog = new RegisterInfoDialog(
                                            mContext, "您还不是星尊享会员，是否注册？");
                                    regDialog.show();

                                    regDialog
                                            .setOnRegisterDialogClickListener(new RegisterInfoDialog.OnRegisterDialogClickListener() {

                                                @Override
                                                public void onClickConfirmListener() {
                                                    AppTracker.WEB_TYPE = AppTracker.WebType.WEB;

                                                    Intent intent1 = new Intent();
                                                    intent1.setClass(
                                                            mContext,
                                                            MusicHtmlActivity.class);

                                                    // Builds the application URL from the user's phone.
                                                    // This is reachable only after the login check above
                                                    // has confirmed userMode is not null.
                                                    intent1.putExtra(
                                                            "htmlurl",
                                                            HttpClentLinkNet
                                                                    .getInstants()
                                                                    .getRadioAddstaruser(
                                                                            Constants.userMode
                                                                                    .getPhone()));

                                                    intent1.putExtra(
                                                            "htmltitle",
                                                            "申请星级会员信息");
                                                    intent1.putExtra(
                                                            "providerLogo", "-2");
                                                    intent1.putExtra(
                                                            "is_XVip", "1");
                                                    mContext.startActivity(intent1);
                                                    // The dialog is closed after the page is started, so
                                                    // it is dismissed on both buttons.
                                                    regDialog.dismiss();
                                                }

                                                @Override
                                                public void onClickCancel() {
                                                    regDialog.dismiss();
                                                }
                                            });

                                }
                            } else {
                                // CommonTools shows the login flow when the user is not logged in,
                                // and nothing is opened.
                                CommonTools.loginInfo(mContext);
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(mContext, YouzanActivity.class);
                            intent.putExtra("clubid", mainAd.getId());
                            intent.putExtra("htmlurl", mainAd.getLinkUrl());
                            intent.putExtra("htmltitle", mainAd.getTitle());
                            intent.putExtra("imgurl", imgurl);
                            intent.putExtra("providerLogo", "-2");
                            mContext.startActivity(intent);
                        }

					}
				}
			});
		}

		// Returned whether or not an ad was bound, so the list always gets a view for every
		// position.
		return convertView;
	}

}
