/*
 * Builds one channel's home page. The channelId comes from the fragment arguments, and on view
 * creation the fragment binds its views, shows a wait dialog and requests that channel's homepage
 * JSON. The parsed response supplies ad banners, a grid of albums and a list of categories. The
 * grid and the list each get a new adapter, and the list is fixed to the summed height of its
 * rows. On the first response after each view creation, a GetImage task sizes the ad arrays,
 * starts the auto-advancing ViewFlow1 banner and closes the dialog.
 */
package com.dravovel.hfyt.tabmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.jccontent.JCGridActivity;
import com.dravovel.hfyt.mode.JingCai;
import com.dravovel.hfyt.mode.JingCaiAD;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.TabContent;
import com.dravovel.hfyt.mode.TabGridItem;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.ImageUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.CircleFlowIndicator1;
import com.dravovel.hfyt.view.MyGridView;
import com.dravovel.hfyt.view.ViewFlow1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 字条栏目0中包含的fragment类
 */
public class TabMenuFragment extends CFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ArrayList<View> imagePageViews = null;

	private ViewPager viewPager = null;
	/**
	 * Ad slot of the current banner page. onPageSelected sets it to a value from 0 to num - 1, and
	 * ImageOnClickListener uses it to pick the ad from tabAD.
	 */
	private int pageIndex = 0;
	private ViewGroup imageCircleView = null;
	private ImageView[] imageCircleViews = null;
	private ScrollViewExtend scrollview;

	private TabMenuSlideImageLayout slideLayout = null;
	private Drawable[] adImgs = null;
	private String adImgUrl[];
	/**
	 * Count of ads. LoadFram resets it to 0 and GetImage.onPreExecute sets it from tabAD. It sizes
	 * the ad arrays and is the divisor in onPageSelected.
	 */
	private int num = 0;
	private boolean run = false;
	private Handler handler = new Handler();
	private SlideImageAdapter sia;
	private ImagePageChangeListener ipcl;
	private TabMenuAdapter tabTypesAdapter;

	private ArrayList<JingCaiAD> tabAD;
	private JsonResult<TabGridItem> tabContent;
	private ArrayList<TabContent> contents;
	private ArrayList<JingCai> tabContents;
	private ArrayList<TabGridItem> tabGridItems = new ArrayList<TabGridItem>();
	private TabGrid4Adapter grid4Adapter;
	private JingCai jcInstants;
	private List<JingCai> con;
	private View view;
	private String titleName;
	private String providerType;
	private TabMenuListView tabTypes;
	private MyGridView tm_new_song;
	private String channelId;
	/**
	 * Set in LoadFram and cleared once GetImage has been started, so the banner is built only once
	 * per view creation even if more responses arrive.
	 */
	private boolean firstLoad;
	private TextView biaoti;
	private String providerCode, providerLogo;

	public TabMenuFragment() {
	}

	@Override
	protected void InitView() {
	}

	/**
	 * Fragment中加载 控件
	 * 
	 * @param view
	 */
	protected void LoadFram(View view) {
		// These are reset on every view creation because onCreateView can run again for the same
		// fragment instance, which would otherwise keep the old banner state.
		num = 0;
		pageIndex = 0;
		firstLoad = true;
		Log.i("luohl", "--->Tab 进入TabMenu初始化... start ");
		tabTypesAdapter = new TabMenuAdapter();
		imagePageViews = new ArrayList<View>();
		scrollview = (ScrollViewExtend) view.findViewById(R.id.tm_scrollview);
		slideLayout = new TabMenuSlideImageLayout(getActivity());
		tabTypes = (TabMenuListView) view.findViewById(R.id.tm_con);
		biaoti = (TextView) view.findViewById(R.id.jingcai_biaoti);
		// The title is set only when the arguments supplied one and the inflated layout has the
		// jingcai_biaoti view.
		if (!StringUtils.isEmpty(titleName) && biaoti != null) {
			biaoti.setText(titleName);
		}

		tm_new_song = (MyGridView) view.findViewById(R.id.tm_new_song);
		tm_new_song.setOnItemClickListener(new OnGrid4ItemListener());

		// Skips the call when a wait dialog is already showing, so a second dialog is not stacked
		// on top of it.
		if (!(DialogUtils.isShowWaitDialog())) {
			DialogUtils.showWaitDialog(getActivity(), "加载中...", 10000L);
		}
		// The request needs channelId, which onCreate has already read from the arguments.
		sendMsgReq();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments are read here, before onCreateView runs, because sendMsgReq builds its URL
		// from channelId.
		Bundle bundle = getArguments();
		if (bundle != null) {
			channelId = bundle.getString("channelId");
			titleName = bundle.getString("title");
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent. It is kept in the view field because
		// GetImage.onPostExecute looks up the banner views in it later.
		view = inflater.inflate(R.layout.tab_menu_item_layout, null);
		LoadFram(view);
		return view;
	}

	@Override
	public void onResume() {
		// Every resume scrolls the page back to the top.
		if (scrollview != null) {
			scrollview.smoothScrollTo(0, 0);
		}
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {

	}

	private class OnGrid4ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes tabGridItems directly. This holds because setTabContentData
			// replaces tabGridItems before setGrid4Item passes that same list to the grid adapter.
			// The providerType is always 1 and the logo is empty.
			TabGridItem mi = tabGridItems.get(position);
			Intent intent = new Intent(getActivity(), SingleActivity.class);
			intent.putExtra("zjId", mi.getAlbumId());
			intent.putExtra("zjName", mi.getAlbumName());
			intent.putExtra("zjPic", mi.getLogoUrl());
			intent.putExtra("providerCode", mi.getProviderId());
			intent.putExtra("titleName", mi.getAlbumName());
			intent.putExtra("providerType", 1);
			intent.putExtra("providerLogo", "");
			intent.putExtra("clumnId", mi.getId());
			intent.putExtra("isTab", true);

			startActivity(intent);
		}
	}

	/**
	 * 点击列表项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		jcInstants = con.get(pos);

		Log.i("luohl", "--->JingCaiAdapter 查看更多..." + jcInstants.getId() + " "
				+ jcInstants.getCategoryName());

		Intent intent = new Intent(getActivity(), JCGridActivity.class);
		intent.putExtra("titleName", titleName);
		intent.putExtra("providerType", providerType);
		intent.putExtra("clumnId", jcInstants.getId());
		intent.putExtra("providercode", providerCode);
		intent.putExtra("providerLogo", providerLogo);
		intent.putExtra("noshare", true);
		intent.putExtra("nosearch", true);
		intent.putExtra("isTab", true);

		startActivity(intent);
	}

	/**
	 * 页面变换监听
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {

			// Maps a raw pager index onto an ad slot. For example, with num = 3 an index of 3001
			// gives slot 1. num must be non-zero, which means GetImage must already have run with
			// ads.
			int i = index % num;
			pageIndex = i;

			// Highlights dot i, guarded against i being past the array, and resets every other
			// dot. With 3 dots and i = 1 the dots become none, selected, none.
			for (int a = 0; a < imageCircleViews.length; a++) {
				if (i < imageCircleViews.length) {
					imageCircleViews[i]
							.setBackgroundResource(R.drawable.dot_selected);
				}
				if (i != a)
					imageCircleViews[a]
							.setBackgroundResource(R.drawable.dot_none);
			}
		}
	}

	/**
	 * 图片变换
	 */
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Each page is one entry of imagePageViews, by position.
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removes the page only while the list still holds views, because setTabContentData
			// may have cleared it first.
			if (imagePageViews.size() > 0 && imagePageViews.get(position) != null)
				((ViewPager) container).removeView(imagePageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.i("test", "AD index : " + position);
			((ViewPager) container).addView(imagePageViews.get(position));
			// Returns the same View object that was added, so isViewFromObject matches it by
			// identity.
			return imagePageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	/**
	 * adImgs and adImgUrl must already be sized to num by GetImage.onPreExecute, otherwise the
	 * loop has no arrays to fill.
	 */
	public void loadImg() {
		// 读取网络上的图片
		for (int i = 0; i < num; i++) {
			adImgs[i] = ImageUtil.getBitmapFromServer(adImgUrl[i]);
		}
	}

	/**
	 * 请求栏目首页数据
	 */
	public void sendMsgReq() {
		// The homepage URL depends only on channelId.
		String url = HttpClentLinkNet.getInstants().getTabHomepagePath(
				channelId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {

						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String re = String.valueOf(t);
						// Skips empty bodies and a detached fragment, because setTabContentData
						// needs the activity to build its adapters.
						if (!StringUtils.isEmpty(re) && getActivity() != null) {
							setTabContentData(re);
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Failure only calls super, so nothing on screen changes.
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Adds up each row's height and the dividers between rows. Each row is measured with
	 * unconstrained specs (0, 0). For example, 3 rows of 100px with a 2px divider give 300 + 2 × 2
	 * = 304. The total goes into the layout params and into curheight, and
	 * TabMenuListView.onMeasure then forces that height.
	 */
	public void setListViewHeightBasedOnChildren(TabMenuListView listView) {
		TabMenuAdapter listAdapter = (TabMenuAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		listView.setCurheight(params.height);
	}
	
	public void setTabContentData(String con) {
		// A null parse result is ignored, so the views already on screen stay as they are.
		tabContent = TabMenuParseUtil.getTabContentData(con);
		if (tabContent != null) {

			// Old pages, dots and data are cleared before the new lists are assigned.
			if (viewPager != null) {
				viewPager.removeAllViews();
			}
			if (imageCircleView != null) {
				imageCircleView.removeAllViews();
			}
			if (imagePageViews != null) {
				imagePageViews.clear();
			}
			if (tabAD != null) {
				tabAD.clear();
			}
			tabAD = tabContent.getJingCaiAD();
			// Only the first response per view creation builds the banner. Later responses still
			// replace tabAD, but the banner keeps its original adapter.
			if (firstLoad) {
				GetImage image = new GetImage();
				image.execute();
				firstLoad = false;
			}
			if (contents != null) {
				contents.clear();
			}
			contents = tabContent.getTabContent();

			if (tabGridItems != null) {
				tabGridItems.clear();
			}
			tabGridItems = tabContent.getList();

			setGrid4Item();

			// A new adapter is made for every response. The height is measured after setAdapter
			// because setListViewHeightBasedOnChildren reads the adapter back from the list.
			tabTypesAdapter = new TabMenuAdapter(getActivity(), contents,providerType,providerCode,providerLogo);
			tabTypes.setAdapter(tabTypesAdapter);
			tabTypesAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(tabTypes);

		}
	}

	private void setGrid4Item() {
		grid4Adapter = new TabGrid4Adapter(getActivity(), tabGridItems);
		tm_new_song.setAdapter(grid4Adapter);
		grid4Adapter.notifyDataSetChanged();
	}

	public class GetImage extends AsyncTask<Void, Void, Boolean> {

		public GetImage() {
			super();
		}

		@Override
		protected void onPreExecute() {
			// This runs on the UI thread before doInBackground. With 4 ads, num becomes 4 and four
			// URL slots and four dot slots are created. With no ads, num and the arrays keep their
			// previous values.
			if (tabAD != null && tabAD.size() > 0) {
				num = tabAD.size();
				adImgs = new Drawable[num];
				adImgUrl = new String[adImgs.length];
				for (int i = 0; i < adImgUrl.length; i++) {
					adImgUrl[i] = tabAD.get(i).getImgUrl();
				}
				imageCircleViews = new ImageView[num];
				slideLayout.setCircleImageLayout(num);
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Does no background work, so onPostExecute follows straight away.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// With no ads, the banner is not set up and the wait dialog is not dismissed here.
			if (tabAD != null && tabAD.size() > 0) {
				if (imageCircleView != null) {
					imageCircleView.removeAllViewsInLayout();
				}
				scrollview.smoothScrollTo(0, 0);
				sia = new SlideImageAdapter();
				ipcl = new ImagePageChangeListener();
				ViewFlow1 vflow = (ViewFlow1) view.findViewById(R.id.tm_ttad);
				CircleFlowIndicator1 flowIndicator = (CircleFlowIndicator1) view
						.findViewById(R.id.tm_ttcfi);
				vflow.setAdapter(new TabMenuAdAdapter(getActivity(), tabAD));
				// The side buffer is set to the real number of ads.
				vflow.setmSideBuffer(num); // 实际轮播图片数
				vflow.setFlowIndicator(flowIndicator);
				vflow.setTimeSpan(4500L);
				// The start position is num * 1000, a multiple of num far from 0. For example, 4
				// ads start at 4000.
				vflow.setSelection(num * 1000); // 设置初始位置
				vflow.startAutoFlowTimer(); // 启动自动播放
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 滑动切换页广告条触发页面跳转事件
	 */
	private class ImageOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.i("luohl", "---> 广告图点击..." + pageIndex);
			// pageIndex selects the ad. Link type "2" opens the link URL as given, "3" prefixes it
			// with BaseAddr and "/", and any other type opens SingleActivity with the ad's column
			// ID.
			JingCaiAD jci = tabAD.get(pageIndex);

			if ("2".equals(jci.getLinkType())) {
				Intent intent = new Intent(getActivity(),
						MusicHtmlActivity.class);
				intent.putExtra("htmlurl", jci.getLinkUrl());
				intent.putExtra("htmltitle", jci.getTitle());
				startActivity(intent);
			} else if ("3".equals(jci.getLinkType())) {
				Intent intent = new Intent(getActivity(),
						MusicHtmlActivity.class);
				String url = HttpClentLinkNet.BaseAddr + "/"
						+ jci.getLinkUrl();
				intent.putExtra("htmlurl", url);
				intent.putExtra("htmltitle", jci.getTitle());
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), SingleActivity.class);
				intent.putExtra("zjId", tabAD.get(pageIndex).getCulumnID());
				intent.putExtra("zjName", "");
				intent.putExtra("zjPic", "");
				intent.putExtra("providerCode", tabAD.get(pageIndex)
						.getProviderCode());
				intent.putExtra("titleName", titleName);
				intent.putExtra("providerType", providerType);
				intent.putExtra("providerLogo", providerLogo);
				intent.putExtra("clumnId", tabAD.get(pageIndex).getCulumnID());
				intent.putExtra("isTab", true);

				startActivity(intent);
			}
		}
	}

}
