/*
 * Shows the recommendation page. Creating the view resets the paging state, shows a wait dialog
 * and requests the feed over HTTP. On success the response is parsed into banner ads and
 * categories. The categories fill a JingCaiAdapter in a MyListView whose height is set from the
 * summed row heights. On the first load, GetImage builds the auto-scrolling ViewFlow1 banner and
 * dismisses the dialog. The ViewPager pieces (page adapter, page listener, ad click listener and
 * timed task) share pageIndex, num and imageCircleViews, which GetImage sizes from the ad list.
 */
package com.dravovel.hfyt.jincai;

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
import com.dravovel.hfyt.mode.JingCaiItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.ImageUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.CircleFlowIndicator1;
import com.dravovel.hfyt.view.ViewFlow1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class JingCaiFragment extends CFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private View view;
	private ScrollViewExtend scrollview;
	private TextView biaoti;
	private MyListView jingcaicon;
	private List<JingCai> con;
	private ArrayList<JingCai> jingCaiType;
	private ArrayList<JingCaiAD> jingCaiAD;
	/**
	 * Set by LoadFram and cleared after the first successful response, so the banner is built once
	 * per view creation.
	 */
	private boolean firstLoad;
	private JingCaiAdapter jcAdapter;
	private String titleName;
	private String providerType;
	private String providerCode;
	private String providerLogo;
	private JingCai jcInstants;
	private String columnId;

	// 滚动广告数据
	private ArrayList<View> imagePageViews = null;//装显示图片的数组
	private ViewPager viewPager = null;
	private int pageIndex = 0;//当前显示第几张图片
	private ViewGroup imageCircleView = null;//装点点的ViewGroup
	private ImageView[] imageCircleViews = null;//装点点的ImageView数组
	private SlideImageLayout slideLayout = null;//自定义控件，在底端显示点点和文字
	private SlideImageAdapter sia;
	private ImagePageChangeListener ipcl;
	private Drawable[] adImgs = null;//广告数组
	private int num = 0 ;//图片数目
	private String[] adImgUrl;//广告图片地址
	/**
	 * Gates the timed task, which reposts itself only while this is true.
	 */
	private boolean run = false;
	private Handler handler = new Handler();
	// 定时切换广告图片并刷新点点
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if (JingCaiFragment.this.run) {
				handler.postDelayed(this, 6000);
				pageIndex = pageIndex + 1;
				if (pageIndex == imageCircleViews.length) {
					pageIndex = 0;
				}
				viewPager.setCurrentItem(pageIndex);
				for (int i = 0; i < imageCircleViews.length; i++) {
					if (pageIndex < imageCircleViews.length) {
						imageCircleViews[pageIndex].setBackgroundResource(R.drawable.dot_selected);
					}
					if (pageIndex != i) {
						imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
					}
				}
			}
		}
	};
	
	public JingCaiFragment(){

	}

	protected void InitView(){

	}
	
	/**
	 * Resets the counters and firstLoad before each request, because a recreated view must rebuild
	 * its banner. The 10000 passed to the wait dialog bounds how long it stays up if no response
	 * dismisses it.
	 */
	protected void LoadFram (View view) {
		num = 0;
		pageIndex = 0;
		firstLoad = true;
		Log.i("jcdebug", "--->JingCaiActivity 进入精彩推荐... start ");
		jcAdapter = new JingCaiAdapter();
		imagePageViews = new ArrayList<View>();
		scrollview = (ScrollViewExtend) view.findViewById(R.id.jincai_scrollview);
		slideLayout = new SlideImageLayout(getActivity());
		jingcaicon = (MyListView) view.findViewById(R.id.jingcaicon);
		biaoti = (TextView) view.findViewById(R.id.jingcai_biaoti);
		if (!StringUtils.isEmpty(titleName) && biaoti!=null) {
			biaoti.setText(titleName);
		}
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(getActivity(), "加载中...", 10000);
		}
		sendMsgReq();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The provider values are fixed here before super.onCreate, so every launch from this page
		// carries code "200" and type "1".
		getArguments();
		providerCode = "200";
		titleName = "精彩推荐";
		providerType = "1";
		providerLogo = "";
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jingcai_1, null);
		LoadFram(view);
		return view;
	}


	@Override
	public void onResume() {
		if (scrollview!=null) {
			// Returns the scroll view to the top each time the fragment resumes.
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


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Opens the category grid for the tapped row, passing the fragment's own title rather than
		// the category name.
		jcInstants = con.get(pos);
		Log.i("jcdebug", "--->JingCaiAdapter 查看更多..." + jcInstants.getId() + " " + jcInstants.getCategoryName());
		Intent intent = new Intent(getActivity(), JCGridActivity.class);
		intent.putExtra("titleName", titleName);
		intent.putExtra("providerType", providerType);
		intent.putExtra("clumnId", jcInstants.getId());
		intent.putExtra("providercode", providerCode);
		intent.putExtra("providerLogo", providerLogo);
		startActivity(intent);
	}
	
	/**
	 * Fills adImgs from adImgUrl by index, so it depends on GetImage.onPreExecute having already
	 * sized both arrays to num.
	 */
	public void loadImg(){
		//得到就广告
		for (int i = 0; i < num; i++) {
			adImgs[i] = ImageUtil.getBitmapFromServer(adImgUrl[i]);
		}
	}
	
	public void sendMsgReq() {
		String url = HttpClentLinkNet.getInstants().getJingCaiPath();
		Log.i("test", "精彩推荐："+url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// Skips the update when the fragment is no longer attached, since the UI work
				// needs getActivity().
				if(null != t && getActivity() != null){
					String str = String.valueOf(t);
					JsonResult<JingCaiItem> jr = JingCaiParseUtil.getJinCaiData(str);
					// 更新UI
					jingCaiUIData(jr);
					if (!StringUtils.isEmpty(titleName) && biaoti!=null) {
						biaoti.setText(titleName);
					}
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
		
	}
	
	/**
	 * Gives the list a fixed height, so a list nested inside a scroll view shows every row. It
	 * gets each row by calling getView with a null convertView, so every row is freshly inflated
	 * and measured unconstrained. For example, three rows of 200 px with a 2 px divider give 600 +
	 * 2 × 2 = 604.
	 */
	public void setListViewHeightBasedOnChildren(MyListView listView) {  
		JingCaiAdapter listAdapter = (JingCaiAdapter) listView.getAdapter();   
		if (listAdapter == null) {   
			return;  
		}  
		int totalHeight = 0;  
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount() returns number of items in ListView
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // calculate child view width and height
			totalHeight += listItem.getMeasuredHeight();
		}
		 ViewGroup.LayoutParams params = listView.getLayoutParams();  
		    params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);  
		    listView.setCurheight(params.height);
	}
	
	// data: 精彩推荐 UI
	private void jingCaiUIData(JsonResult<JingCaiItem> jr){
		// Empties the previous banner views and data before the new lists from jr replace them, so
		// a repeated response does not stack old pages or dots.
		if(viewPager!=null)
			viewPager.removeAllViews();
			if(jingCaiAD!=null)
			jingCaiAD.clear();
			if(jingCaiType!=null)
			jingCaiType.clear();
			if(imageCircleView!=null)
			imageCircleView.removeAllViews();
			if(imagePageViews!=null)
			imagePageViews.clear();
			jingCaiAD = jr.getJingCaiAD();
			jingCaiType = jr.getJingCaiType();
			//装载广告
			if(firstLoad){
				new GetImage().execute();
				firstLoad = false;
			}
		// A new adapter is attached on every response, and the list height is recomputed only
		// after it is in place, because the measurement reads the list's current adapter.
		jcAdapter = new JingCaiAdapter(getActivity(), jingCaiType, providerType, providerCode, providerLogo);
		jingcaicon.setAdapter(jcAdapter);
		jcAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(jingcaicon);
	}
	
	//获取图片
	public class GetImage extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background step, sizing the URL, drawable and dot
			// arrays to the ad count that the page listener and timed task index into.
			num = jingCaiAD.size();
			adImgs = new Drawable[num];
			adImgUrl = new String[adImgs.length];
			for (int i = 0; i < adImgUrl.length; i++) {
				adImgUrl[i] = jingCaiAD.get(i).getImgUrl();
			}
			imageCircleViews = new ImageView[num];
			slideLayout.setCircleImageLayout(num);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Everything that touches views happens here on the UI thread. It dismisses the wait
			// dialog and wires the ViewFlow1 to its indicator with a 4500 ms auto-advance.
			if(imageCircleView!=null)
				imageCircleView.removeAllViewsInLayout();
			scrollview.smoothScrollTo(0, 0);
			sia = new SlideImageAdapter();
			ipcl = new ImagePageChangeListener();
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			ViewFlow1 vflow = (ViewFlow1)view.findViewById(R.id.ttad);
			CircleFlowIndicator1 flowIndicator = (CircleFlowIndicator1)view.findViewById(R.id.ttcfi);
			// 适配器
			vflow.setAdapter(new JingCaiAdAdapter(getActivity(), jingCaiAD));
			vflow.setmSideBuffer(num);
			vflow.setFlowIndicator(flowIndicator);
			vflow.setTimeSpan(4500);
			// Starts at num × 1000, a multiple of the ad count (with four ads, 4000), so the
			// banner begins a long way from position zero.
			vflow.setSelection(num*1000); // 设置初始位置
			vflow.startAutoFlowTimer(); // 启动自动播放
			
			super.onPostExecute(result);
		}
		
		
	}
	//-----------------加载广告图片------------------
	//点击广告图片的时候事件
	private class ImageOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Log.i("jcdebug", "---> 广告图点击..." + pageIndex);
			// Picks the ad shown at pageIndex. Link type "2" opens its URL as given, "3" opens it
			// under BaseAddr, and anything else opens SingleActivity for the ad's column.
			JingCaiAD jci = jingCaiAD.get(pageIndex);
			if ("2".equals(jci.getLinkType())) {
				Intent intent = new Intent(getActivity(), MusicHtmlActivity.class);
				intent.putExtra("htmlurl", jci.getLinkUrl());
				intent.putExtra("htmltitle", jci.getTitle());
				startActivity(intent);
			} else if ("3".equals(jci.getLinkType())) {
				Intent intent = new Intent(getActivity(), MusicHtmlActivity.class);
				String url = HttpClentLinkNet.BaseAddr + "/" + jci.getLinkUrl();
				intent.putExtra("htmlurl", url);
				intent.putExtra("htmltitle", jci.getTitle());
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), SingleActivity.class);
				intent.putExtra("zjId", jingCaiAD.get(pageIndex).getCulumnID());
				intent.putExtra("zjName", "");
				intent.putExtra("zjPic", "");
				intent.putExtra("providerCode", jingCaiAD.get(pageIndex).getProviderCode());
				intent.putExtra("titleName", titleName);
				intent.putExtra("providerType", providerType);
				intent.putExtra("providerLogo", providerLogo);
				intent.putExtra("clumnId", jingCaiAD.get(pageIndex).getCulumnID());
				startActivity(intent);
			}
		}
		
	}
	/**
	 * 监听图片滚动的事件
	 *
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener{


		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Maps the pager's index onto an ad slot with modulo (with num = 3, index 7 gives slot
			// 1), then selects that dot and clears the others.
			int i=index%num;
			pageIndex = i;
			for (int j = 0; j < imageCircleViews.length; j++) {
				if(i<imageCircleViews.length){
					imageCircleViews[i].setBackgroundResource(R.drawable.dot_selected);
				}
				if(i!=j){
					imageCircleViews[j].setBackgroundResource(R.drawable.dot_none);
				}
			}
		}

	}
	/**
	 * 适配器，用于图片滚动的适配
	 *
	 */
	private class SlideImageAdapter extends PagerAdapter{

		/**
		 * Serves the banner pages straight from imagePageViews; each position adds or removes the
		 * view held at that index.
		 */
		@Override
		public int getCount() {
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// The size check skips removal once imagePageViews has been cleared between responses.
			if(imagePageViews.size()>0&&(View)imagePageViews.get(arg1)!=null)
				((ViewPager) arg0).removeView((View) imagePageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			Log.i("test", "AD index : " + arg1);
			((ViewPager) arg0).addView((View) imagePageViews.get(arg1));
			return imagePageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no saved page state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}
	
	
	
}
