/*
 * Shows the star-member tab: a pull-to-refresh list of star wares under a header of one to four
 * category tiles, with a retry page when nothing can be loaded. Data arrives as one JSON string,
 * either from the shared-preferences key club_data at start-up or from the server through
 * getHitFmStarwareList, and both paths go through loadDataFromStr, which refills the list the
 * adapter holds and redraws the header. Results and failures reach the UI as handler messages:
 * 1358 shows loaded data, 1001 falls back to the cached string, and 1002 starts the delayed
 * refresh after a cached start. A server response that parses replaces the cache, and the static
 * flag bRefresh asks for one more refresh the next time the tab is visible.
 */
package com.dravovel.hfyt.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musichtml.YouzanActivity;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.RegisterInfoDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import hfyt.hzlh.com.ptrlib.PtrClassicFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrDefaultHandler;
import hfyt.hzlh.com.ptrlib.PtrFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 星级会员
 */
public class TabClubFragment extends CFragment implements View.OnClickListener {

	/**
	 * Set in onAttach, which runs before onCreateView, so the adapter, dialogs and intents built
	 * later get a non-null MainActivity.
	 */
	private MainActivity activity;
	private View view;
	private PtrClassicFrameLayout ptrFrame;// 刷新
	/**
	 * The one list instance handed to the adapter; loadDataFromStr clears and refills it instead
	 * of replacing it, so the adapter keeps seeing the current items.
	 */
	private List<GetHitFmStarwareListHttp.starWare> list;
	private VIPListAdapter adapter;
	/**
	 * Non-selectable list header holding four alternative tile rows; showHeader makes visible only
	 * the row that matches the category count.
	 */
	View club_header;
	/**
	 * Rows for one, two, three and four categories; the one-category row is looked up by the id of
	 * its only tile.
	 */
	View club_header_layout1;
	View club_header_layout2;
	View club_header_layout3;
	View club_header_layout4;

	/**
	 * Image and text fields are named by row and position: the first digit is how many categories
	 * the row serves, the second is the tile's place from one, so 32 shows the second of three
	 * categories.
	 */
	ImageView club_header_layout11_image;// logo图片
	ImageView club_header_layout21_image;
	ImageView club_header_layout22_image;
	ImageView club_header_layout31_image;
	ImageView club_header_layout32_image;
	ImageView club_header_layout33_image;
	ImageView club_header_layout41_image;
	ImageView club_header_layout42_image;
	ImageView club_header_layout43_image;
	ImageView club_header_layout44_image;

	TextView club_header_layout11_text;// 标题文字
	TextView club_header_layout21_text;
	TextView club_header_layout22_text;
	TextView club_header_layout31_text;
	TextView club_header_layout32_text;
	TextView club_header_layout33_text;
	TextView club_header_layout41_text;
	TextView club_header_layout42_text;
	TextView club_header_layout43_text;
	TextView club_header_layout44_text;

	/**
	 * Category data behind the header tiles; onClick reads it by tile position, so it is replaced
	 * together with the showHeader call to keep tiles and targets in step.
	 */
	List<GetHitFmStarwareListHttp.starCategory> categoryList = new ArrayList<GetHitFmStarwareListHttp.starCategory>();// logo数据
	/**
	 * Last value passed to onHiddenChanged; onResume reads it to skip a refresh while the tab is
	 * hidden.
	 */
	private boolean bCurHidden = false;
	private View vip_list_none;
	/**
	 * Static, so it is one flag for every instance; true requests a single silent refresh,
	 * consumed by onResume or onHiddenChanged once the tab is visible.
	 */
	public static boolean bRefresh = false;
	/**
	 * Shown only when a load fails and no cached string exists, in place of the whole
	 * pull-to-refresh frame.
	 */
	private View tab_club_load_failed;// 加载失败的页面标记

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Wires the header, pull-to-refresh and list, then fills the list from the cache or the
	 * server; the adapter is attached before any load so loadDataFromStr can notify it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.vip_respect, null);

		// Final because the pull handler below reads it to decide whether a pull may start.
		final ListView listView = (ListView) view.findViewById(R.id.vip_list);
		/**
		 * 会员分类头部View
		 */

		club_header = inflater.inflate(R.layout.club_header, null);

		club_header_layout1 = club_header.findViewById(R.id.club_header_layout11);
		club_header_layout2 = club_header.findViewById(R.id.club_header_layout2);
		club_header_layout3 = club_header.findViewById(R.id.club_header_layout3);
		club_header_layout4 = club_header.findViewById(R.id.club_header_layout4);

		club_header_layout11_image = (ImageView) club_header.findViewById(R.id.club_header_layout11_image);
		club_header_layout21_image = (ImageView) club_header.findViewById(R.id.club_header_layout21_image);
		club_header_layout22_image = (ImageView) club_header.findViewById(R.id.club_header_layout22_image);
		club_header_layout31_image = (ImageView) club_header.findViewById(R.id.club_header_layout31_image);
		club_header_layout32_image = (ImageView) club_header.findViewById(R.id.club_header_layout32_image);
		club_header_layout33_image = (ImageView) club_header.findViewById(R.id.club_header_layout33_image);
		club_header_layout41_image = (ImageView) club_header.findViewById(R.id.club_header_layout41_image);
		club_header_layout42_image = (ImageView) club_header.findViewById(R.id.club_header_layout42_image);
		club_header_layout43_image = (ImageView) club_header.findViewById(R.id.club_header_layout43_image);
		club_header_layout44_image = (ImageView) club_header.findViewById(R.id.club_header_layout44_image);

		club_header_layout11_text = (TextView) club_header.findViewById(R.id.club_header_layout11_text);
		club_header_layout21_text = (TextView) club_header.findViewById(R.id.club_header_layout21_text);
		club_header_layout22_text = (TextView) club_header.findViewById(R.id.club_header_layout22_text);
		club_header_layout31_text = (TextView) club_header.findViewById(R.id.club_header_layout31_text);
		club_header_layout32_text = (TextView) club_header.findViewById(R.id.club_header_layout32_text);
		club_header_layout33_text = (TextView) club_header.findViewById(R.id.club_header_layout33_text);
		club_header_layout41_text = (TextView) club_header.findViewById(R.id.club_header_layout41_text);
		club_header_layout42_text = (TextView) club_header.findViewById(R.id.club_header_layout42_text);
		club_header_layout43_text = (TextView) club_header.findViewById(R.id.club_header_layout43_text);
		club_header_layout44_text = (TextView) club_header.findViewById(R.id.club_header_layout44_text);

		club_header.findViewById(R.id.club_header_layout11).setOnClickListener(this);
		club_header.findViewById(R.id.club_header_layout21).setOnClickListener(this);
		club_header.findViewById(R.id.club_header_layout22).setOnClickListener(this);
		club_header.findViewById(R.id.club_header_layout31).setOnClickListener(this);
		club_header.findViewById(R.id.club_header_layout32).setOnClickListener(this);
		club_header.findViewById(R.id.club_header_layout33).setOnClickListener(this);
		club_header.findViewById(R.id.club_header_layout41).setOnClickListener(this);
		club_header.findViewById(R.id.club_header_layout42).setOnClickListener(this);
		club_header.findViewById(R.id.club_header_layout43).setOnClickListener(this);
		club_header.findViewById(R.id.club_header_layout44).setOnClickListener(this);

		// Added with isSelectable false, so the header takes list position 0 and never fires item
		// clicks; this is why item positions are shifted down by one.
		listView.addHeaderView(club_header, null, false);

		ptrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.club_fragment_ptr_frame);
		// Pull refreshes skip the wait animation, and the pull check is made against the list
		// itself so a pull only starts when the list can be pulled down.
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新

				getHitFmStarwareList(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler
						.checkContentCanBePulledDown(frame, listView,
								header);
			}
		});

		// The header moves one pixel for every 1.7 dragged, and a release refreshes only past 1.2
		// times the header height, e.g. 120 px for a 100 px header; closing takes 200 ms for the
		// frame and 1000 ms for the header.
		ptrFrame.setResistance(1.7f);

		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrame.setDurationToClose(200);
		ptrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, refresh starts on release past that threshold rather than as
		// soon as it is reached, and the header stays in place while loading.
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);

		vip_list_none = view.findViewById(R.id.vip_list_none);
		tab_club_load_failed = view.findViewById(R.id.tab_club_load_failed);
		// Its click is handled in onClick and reloads with the wait animation.
		tab_club_retry = (TextView) view.findViewById(R.id.tab_club_retry);
		tab_club_retry.setOnClickListener(this);

		list = new ArrayList<GetHitFmStarwareListHttp.starWare>();

		// Built from activity, which onAttach has already set.
		adapter = new VIPListAdapter(activity, list);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Items whose buytype is null or anything but "0" open directly; buytype "0" items
			// need a logged-in user with a stored user mode and then the VIP flag, otherwise a
			// register dialog or the login prompt appears instead.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带一个头部，位置需减一
				final int lpos = position - 1;
				if(list.get(lpos).getBuytype()==null||!list.get(lpos).getBuytype().equals("0")){//0为可加入星耀－开头的界面
					//先看商品是有赞链接还是其他链接
					if (list.get(lpos).getLink().contains("koudaitong")) {// 有赞链接
						// Links containing koudaitong go to YouzanActivity with the item id as
						// clubid; every other link opens MusicHtmlActivity with type "11" and the
						// item id as eventid.
						final Intent intent_tao = new Intent(activity,
								YouzanActivity.class);
					  intent_tao.putExtra("clubid",String.valueOf(list.get(lpos).getId()));
		              //这是有赞的商品链接
		              intent_tao.putExtra("htmlurl", list.get(lpos).getLink());
		              intent_tao.putExtra("htmltitle",list.get(lpos).getTitle());
		              intent_tao.putExtra("imgurl",list.get(lpos).getPicture());

						startActivity(intent_tao);
						} else {// 接入的会员链接
							
							// The global web type is set to SHOP before the page opens, as on
							// every path here that starts MusicHtmlActivity.
							AppTracker.WEB_TYPE = AppTracker.WebType.SHOP;
							Intent intent = new Intent(activity,
									MusicHtmlActivity.class);
							intent.putExtra("htmlurl",list.get(lpos).getLink());
							intent.putExtra("htmltitle", list.get(lpos).getTitle());
							intent.putExtra("columnNames",list.get(lpos).getSynopsis());
							intent.putExtra("type", "11");
							intent.putExtra(
									"eventid",
									String.valueOf(list.get(lpos).getId()));
							intent.putExtra("imgurl",list.get(lpos).getPicture());
						
							startActivity(intent);
					}

				}else{
					// 可加入星耀界面
					if (Constants.isLogin && Constants.userMode != null) {// 是登录的状态

						// Same two destinations as the direct branch, reached only when the VIP
						// flag is set.
						if (Constants.user_is_vip) {// 本家用户
							// 有赞链接
							if (list.get(lpos).getLink().contains("koudaitong")) {							
								final Intent intent_tao = new Intent(activity,YouzanActivity.class);
							  intent_tao.putExtra("clubid",String.valueOf(list.get(lpos).getId()));
				              intent_tao.putExtra("htmlurl", list.get(lpos).getLink());
				              intent_tao.putExtra("htmltitle",list.get(lpos).getTitle());
				              intent_tao.putExtra("imgurl",list.get(lpos).getPicture());
								startActivity(intent_tao);
								
							} else {// 接入的会员链接
								
								AppTracker.WEB_TYPE = AppTracker.WebType.SHOP;
								Intent intent = new Intent(activity,MusicHtmlActivity.class);
								intent.putExtra("htmlurl",list.get(lpos).getLink());
								intent.putExtra("htmltitle", list.get(lpos).getTitle());
								intent.putExtra("columnNames",list.get(lpos).getSynopsis());
								intent.putExtra("type", "11");
								intent.putExtra( "eventid", String.valueOf(list.get(lpos).getId()));
								intent.putExtra("imgurl",list.get(lpos).getPicture());
							
								startActivity(intent);
							}
						} else {// 非会员，弹对话框注册

							// Confirm opens the registration page built from the user's phone
							// number and then closes the dialog; cancel only closes it.
							final RegisterInfoDialog regDialog = new RegisterInfoDialog(activity, "您还不是星尊享会员，是否注册？");
							regDialog.show();
							regDialog.setOnRegisterDialogClickListener(new RegisterInfoDialog.OnRegisterDialogClickListener() {


								// 点击确定，成为星尊享会员
								@Override
								public void onClickConfirmListener() {
									AppTracker.WEB_TYPE = AppTracker.WebType.SHOP;
									Intent clubRegInfo = new Intent(activity,MusicHtmlActivity.class);
								
									// Constants.userMode was checked non-null before the dialog
									// was shown, and its phone number is passed into the
									// registration URL.
									clubRegInfo.putExtra("htmlurl", HttpClentLinkNet.getInstants().getRadioAddstaruser(Constants.userMode.getPhone()));
									clubRegInfo.putExtra("htmltitle","申请星级会员信息");
									clubRegInfo.putExtra("providerLogo","-2");
									clubRegInfo.putExtra("is_XVip", "1");
								
									startActivity(clubRegInfo);
									regDialog.dismiss();
								}

								@Override
								public void onClickCancel() {
									regDialog.dismiss();

								}
							});
						}
					} else {
						// Reached when not logged in or when no user mode is stored.
						CommonTools.loginInfo(activity);// 请登录

					}

				}
			}

		});

		/**
		 * 本地有缓存数据时先加载缓存，再延时刷新；否则直接请求服务器
		 */
		String club_data = SharePreferenceDataUtil.getSharedStringData(activity, "club_data");
		// A cached response is shown at once and a silent server refresh follows 1000 ms later
		// through message 1002; with no cache the first fetch shows the wait animation.
		if (club_data.isEmpty()) {
			// 获取会员数据
			getHitFmStarwareList(true);
		} else {

			loadDataFromStr(club_data);
			// 延时更新数据
			handler.sendEmptyMessageDelayed(1002, 1000);
		}
		// Registered after the first load so the empty-state view is placed again once the header
		// has a measured height.
		setListenerToRootView();
		return view;

	}

	/**
	 * 加载刷新数据
	 */
	private void getHitFmStarwareList(boolean bShowWaitDialog) {
		// Only the first fetch and retries pass true; pull, delayed and requested refreshes keep
		// the animation hidden, and message 1001 or 1358 turns it off.
		if (bShowWaitDialog) {
			activity.setannimationvisible(true);
		}
		final String url = HttpClentLinkNet.getInstants()
				.getHitFmStarwareList();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null or empty body changes nothing: list and cache stay as they were
						// and only the refresh header is closed.
						if (t != null && StringUtils.isNotEmpty(t.toString())) {

							final String jsStr = t.toString();
							try {
								loadDataFromStr(jsStr);
								// The cache is written only after parsing succeeds, so a body that
								// makes Gson throw JsonParseException, including its syntax-error
								// subclass, never replaces the last cached string.
								SharePreferenceDataUtil.setSharedStringData(
										activity, "club_data",
										jsStr);
							} catch (JsonParseException e) {
								loadFail();
							}

						}
						// Closes the pull header on every success path, including the empty-body
						// and failed-parse ones.
						ptrFrame.refreshComplete();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						
						// Failure falls back to the cache through message 1001, which also closes
						// the refresh header.
						super.onFailure(t, errorNo, strMsg);
						// 访问失败
						loadFail();
					}

				});
	}

	/**
	 * 加载json
	 * 
	 * @param jsStr
	 */
	private void loadDataFromStr(String jsStr) {

		// 解析
		GetHitFmStarwareListHttp clubInfo = new Gson().fromJson(jsStr, new TypeToken<GetHitFmStarwareListHttp>() {
		}.getType());

		// 有效数据

		if (clubInfo != null && clubInfo.getStarWareList() != null) {
			// 加载数据
		
			list.clear();
			// A null result or null ware list leaves every view untouched; otherwise the shared
			// list is refilled in place, so the adapter needs only a notify.
			for (int i = 0; i < clubInfo.getStarWareList().size(); i++) {
				list.add(clubInfo.getStarWareList().get(i));

			}

			// With no wares the empty view is pushed down by the header height so the header stays
			// visible; before the first layout that height is 0, and the global layout listener
			// places it instead.
			if (list.size() == 0) {

				if (club_header.getHeight() > 0) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vip_list_none.getLayoutParams();
					layoutParams.topMargin = club_header.getHeight();
					vip_list_none.setLayoutParams(layoutParams);

					vip_list_none.setVisibility(View.VISIBLE);
				}

			} else {
				vip_list_none.setVisibility(View.INVISIBLE);
			}
			// categoryList and the header change together so tile clicks match the tiles shown.
			categoryList = clubInfo.getStarCategoryList();
			showHeader(clubInfo.getStarCategoryList());
			// The adapter notify, frame visibility and animation reset run in the handler's 1358
			// case after this call returns.
			handler.sendEmptyMessage(1358);

		}
	}

	/**
	 * 显示头部图片
	 */
	public void showHeader(List<GetHitFmStarwareListHttp.starCategory> list) {

		// Logos are drawn with corners rounded by 10 px and cached on disk.
		ImageLoader imgLoader = ImageLoader.getInstance();
		DisplayImageOptions option = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10)).cacheOnDisk(true)
				.build();
		// One row is shown per category count, e.g. three categories show row 3 with images 31 to
		// 33 from indices 0 to 2; a count of 0 or above 4 matches no branch and leaves the rows
		// and texts as they were.
		if (list.size() == 1) {
			club_header_layout1.setVisibility(View.VISIBLE);
			club_header_layout2.setVisibility(View.GONE);
			club_header_layout3.setVisibility(View.GONE);
			club_header_layout4.setVisibility(View.GONE);
			imgLoader.displayImage(list.get(0).getLogo1(),
					club_header_layout11_image, option);

			club_header_layout11_text.setText(list.get(0).getName());

		} else if (list.size() == 2) {
			club_header_layout1.setVisibility(View.GONE);
			club_header_layout2.setVisibility(View.VISIBLE);
			club_header_layout3.setVisibility(View.GONE);
			club_header_layout4.setVisibility(View.GONE);
			imgLoader.displayImage(list.get(0).getLogo1(),
					club_header_layout21_image, option);

			imgLoader.displayImage(list.get(1).getLogo1(),
					club_header_layout22_image, option);

			club_header_layout21_text.setText(list.get(0).getName());
			club_header_layout22_text.setText(list.get(1).getName());
		} else if (list.size() == 3) {
			club_header_layout1.setVisibility(View.GONE);
			club_header_layout2.setVisibility(View.GONE);
			club_header_layout3.setVisibility(View.VISIBLE);
			club_header_layout4.setVisibility(View.GONE);
			imgLoader.displayImage(list.get(0).getLogo1(),
					club_header_layout31_image, option);
			imgLoader.displayImage(list.get(1).getLogo1(),
					club_header_layout32_image, option);
			imgLoader.displayImage(list.get(2).getLogo1(),
					club_header_layout33_image, option);

			club_header_layout31_text.setText(list.get(0).getName());
			club_header_layout32_text.setText(list.get(1).getName());
			club_header_layout33_text.setText(list.get(2).getName());
		} else if (list.size() == 4) {
			club_header_layout1.setVisibility(View.GONE);
			club_header_layout2.setVisibility(View.GONE);
			club_header_layout3.setVisibility(View.GONE);
			club_header_layout4.setVisibility(View.VISIBLE);
			imgLoader.displayImage(list.get(0).getLogo1(),
					club_header_layout41_image, option);
			imgLoader.displayImage(list.get(1).getLogo1(),
					club_header_layout42_image, option);
			imgLoader.displayImage(list.get(2).getLogo1(),
					club_header_layout43_image, option);
			imgLoader.displayImage(list.get(3).getLogo1(),
					club_header_layout44_image, option);

			club_header_layout41_text.setText(list.get(0).getName());
			club_header_layout42_text.setText(list.get(1).getName());
			club_header_layout43_text.setText(list.get(2).getName());
			club_header_layout44_text.setText(list.get(3).getName());
		}

	}

	/**
	 * Retry text on the failure page; its click goes to onClick.
	 */
	TextView tab_club_retry;

	/**
	 * Failure handling runs from the handler's message queue rather than inside the network
	 * callback.
	 */
	private void loadFail() {

		Message message = new Message();
		message.what = 1001;
		handler.sendMessage(message);

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; every UI change after a load
	 * goes through its three message codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// With no cache the failure page replaces the frame; with a cache its contents are
			// reloaded, and that reload's 1358 message makes the frame visible again.
			case 1001:
				// 失败

				String jsStr = SharePreferenceDataUtil.getSharedStringData(
						activity, "club_data");
				if (jsStr.isEmpty()) {
					// 加载失败

					tab_club_load_failed.setVisibility(View.VISIBLE);
					ptrFrame.setVisibility(View.GONE);
				} else {

					loadDataFromStr(jsStr);
				}

				// The animation and refresh header are cleared in both cases.
				activity.setannimationvisible(false);
				ptrFrame.refreshComplete();
				break;
			// Delayed refresh after a cached start: the header is shown refreshing and the fetch
			// runs without the wait animation.
			case 1002:
				// 延时更新数据
				ptrFrame.autoRefresh();
				getHitFmStarwareList(false);
				break;
			/**
			 * 加载星耀会员数据
			 */
			case 1358:

				// The frame comes back if a failure had hidden it, and the failure page goes away.
				ptrFrame.setVisibility(View.VISIBLE);

				tab_club_load_failed.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				activity.setannimationvisible(false);
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onAttach(Activity activity) {

		// The cast throws ClassCastException if the host is not a MainActivity; the whole fragment
		// relies on its methods.
		this.activity = (MainActivity) activity;

		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending refresh runs only while the tab is not hidden and then clears the flag, so
		// each request causes at most one refresh; a hidden tab leaves it for onHiddenChanged.
		if (bRefresh) {
			if (!bCurHidden) {
				ptrFrame.autoRefresh();
				getHitFmStarwareList(false);
				bRefresh = false;
			}
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Stored before the check so a later onResume knows whether the tab is hidden.
		bCurHidden = hidden;
		// Showing the tab consumes a pending request the same way onResume does.
		if (bRefresh) {
			if (!bCurHidden) {
				ptrFrame.autoRefresh();
				getHitFmStarwareList(false);
				bRefresh = false;
			}
		}

	}

	@Override
	public void onClick(View v) {

		// Each tile opens ClubActivity for the category at its place in its row, e.g. tile 43
		// sends categoryList index 2, passing the id and name under the keys "id" and "tittle".
		switch (v.getId()) {
		case R.id.club_header_layout11:
			Intent layout11 = new Intent(activity, ClubActivity.class);
			layout11.putExtra("id", categoryList.get(0).getId());
			layout11.putExtra("tittle", categoryList.get(0).getName());
			startActivity(layout11);
			break;
		case R.id.club_header_layout21:
			Intent layout21 = new Intent(activity, ClubActivity.class);
			layout21.putExtra("id", categoryList.get(0).getId());
			layout21.putExtra("tittle", categoryList.get(0).getName());
			startActivity(layout21);
			break;
		case R.id.club_header_layout22:
			Intent layout22 = new Intent(activity, ClubActivity.class);
			layout22.putExtra("id", categoryList.get(1).getId());
			layout22.putExtra("tittle", categoryList.get(1).getName());
			startActivity(layout22);
			break;
		case R.id.club_header_layout31:
			Intent layout31 = new Intent(activity, ClubActivity.class);
			layout31.putExtra("id", categoryList.get(0).getId());
			layout31.putExtra("tittle", categoryList.get(0).getName());
			startActivity(layout31);
			break;
		case R.id.club_header_layout32:
			Intent layout32 = new Intent(activity, ClubActivity.class);
			layout32.putExtra("id", categoryList.get(1).getId());
			layout32.putExtra("tittle", categoryList.get(1).getName());
			startActivity(layout32);
			break;
		case R.id.club_header_layout33:
			Intent layout33 = new Intent(activity, ClubActivity.class);
			layout33.putExtra("id", categoryList.get(2).getId());
			layout33.putExtra("tittle", categoryList.get(2).getName());
			startActivity(layout33);
			break;
		case R.id.club_header_layout41:
			Intent layout41 = new Intent(activity, ClubActivity.class);
			layout41.putExtra("id", categoryList.get(0).getId());
			layout41.putExtra("tittle", categoryList.get(0).getName());
			startActivity(layout41);
			break;
		case R.id.club_header_layout42:
			Intent layout42 = new Intent(activity, ClubActivity.class);
			layout42.putExtra("id", categoryList.get(1).getId());
			layout42.putExtra("tittle", categoryList.get(1).getName());
			startActivity(layout42);
			break;
		case R.id.club_header_layout43:
			Intent layout43 = new Intent(activity, ClubActivity.class);
			layout43.putExtra("id", categoryList.get(2).getId());
			layout43.putExtra("tittle", categoryList.get(2).getName());
			startActivity(layout43);
			break;
		case R.id.club_header_layout44:
			Intent layout44 = new Intent(activity, ClubActivity.class);
			layout44.putExtra("id", categoryList.get(3).getId());
			layout44.putExtra("tittle", categoryList.get(3).getName());
			startActivity(layout44);
			break;
		// Hides the failure page and fetches with the wait animation; the frame stays hidden until
		// a successful load posts 1358.
		case R.id.tab_club_retry:
			tab_club_load_failed.setVisibility(View.GONE);
			getHitFmStarwareList(true);

			break;
		default:
			break;
		}

	}

	/**
	 * Runs on every layout pass of the activity's content view, not only this fragment's, keeping
	 * the empty view below the header's current height whenever the list is empty.
	 */
	public void setListenerToRootView() {
		final View activityRootView = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						if (list.size() == 0) {

							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vip_list_none
									.getLayoutParams();
							layoutParams.topMargin = club_header.getHeight();
							vip_list_none.setLayoutParams(layoutParams);

							vip_list_none.setVisibility(View.VISIBLE);
						} else {
							vip_list_none.setVisibility(View.INVISIBLE);
						}

					}

				});
	}
}
