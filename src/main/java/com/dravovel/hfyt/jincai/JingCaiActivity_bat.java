/*
 * Shows a recommendations screen: a ViewPager banner of ads with indicator dots, above a list of
 * categories, both filled from one HTTP GET. LoadFram wires up the views, reads the provider
 * extras from the launching intent, shows a wait dialog and sends the request. The success
 * callback parses the body and hands it to jingCaiUIData, which clears old state, builds the
 * banner once through GetImage and rebuilds the category list. pageIndex is shared by the
 * auto-scroll Runnable, the page-change listener and the banner click listener, so all three agree
 * on which ad is current. The lifecycle methods stop and restart the 6-second scroll timer and the
 * top view's receiver.
 */
package com.dravovel.hfyt.jincai;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.jccontent.JCGridActivity;
import com.dravovel.hfyt.mode.JingCai;
import com.dravovel.hfyt.mode.JingCaiAD;
import com.dravovel.hfyt.mode.JingCaiItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.search.SearchActivity1;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.ImageUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.BottomView;
import com.dravovel.hfyt.view.TopView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 精彩推荐
 */
public class JingCaiActivity_bat extends CActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	/**
	 * 菜单管理
	 */
	protected SlidingMenu side_drawer;
	private TopView topView;
	private BottomView bottomView;
	/**
	 * True until the first onResume, which lets onResume tell the first showing (LoadFram already
	 * called initSlidingMenu(false)) from later returns, which call initSlidingMenu(true).
	 */
	private boolean isFirst;
	
	protected void InitView(){}
	
	
	/**
	 * One view per ad, built in GetImage.onPostExecute; SlideImageAdapter reads its size and
	 * entries directly, so clearing it empties the banner.
	 */
	private ArrayList<View> imagePageViews=null;
	private ViewPager		viewPager = null;
	private SlideImageAdapter sia = null;
	private SlideImageLayout slideLayout = null; 
	/**
	 * Container that holds the indicator dots, one per ad.
	 */
	private ViewGroup 			imageCircleView = null;
	/**
	 * Drawables indexed like adImgUrl; GetImage.onPreExecute sizes it to the ad count and loadImg
	 * fills it.
	 */
	private Drawable[] 		adImgs = null;
	private JingCaiAdapter jcAdapter;
	private TextView biaoti;

	/**
	 * Replaces the drawable array with a new empty one of len slots; setImgs and getImg must then
	 * use indexes below len.
	 */
	public void initDrawable(int len) {
		adImgs = new Drawable[len];
	}

	public Drawable[] getImgs() {
		return adImgs;
	}

	public void setImgs(int index, Drawable img) {
		adImgs[index] = img;
	}

	public Drawable getImg(int index) {
		return adImgs[index];
	}
	
	private String titleName;// 标题
	private String providerType;
	private String providerLogo;
	private String columnId;
	private List<JingCai> con;
	private String providerCode;// 代码
	private MyListView jingcaicon ;
	private ScrollViewExtend scrollview ;
	/**
	 * Number of ads in the current banner, set in GetImage.onPreExecute; loadImg loops over it and
	 * onPageSelected uses it as the modulus.
	 */
	private int num = 0;
	
	/**
	 * Indicator dots, one per ad; the scroll task wraps pageIndex at this length.
	 */
	private ImageView[] 	imageCircleViews = null;
	private String[] adImgUrl;
	/**
	 * Index of the ad currently shown; the timer and onPageSelected write it, and
	 * ImageOnClickListener reads it to pick the tapped ad.
	 */
	private int 				pageIndex = 0;
	/**
	 * Set in LoadFram and cleared after the first response, so GetImage and the timer start once
	 * per LoadFram even if data arrives again.
	 */
	private boolean firstLoad;
	/**
	 * Gate for the scroll timer: set once the banner is built and cleared in onDestroy, so a
	 * queued run stops rescheduling; onResume restarts the timer only while it is set.
	 */
	private boolean run = false;
	private ArrayList<JingCaiAD> jingCaiAD;
	private ArrayList<JingCai> jingCaiType;
	
	
	/**
	 * Resets the banner counters and flags before inflating the layout, so a repeat call starts
	 * from page zero and rebuilds the banner. The request is sent last, after every view the
	 * callback touches has been looked up.
	 */
	@Override
	protected void LoadFram() {
		num = 0;
		pageIndex = 0;
		firstLoad = true;
		isFirst = true;
		setContentView(R.layout.jingcai);
		Log.i("luohl","--->JingCaiActivity 进入精彩推荐... start ");
		jcAdapter = new JingCaiAdapter();
		imagePageViews = new ArrayList<View>();
		getLayoutInflater();
		viewPager	 		= (ViewPager) findViewById(R.id.image_slide_page);
		scrollview = (ScrollViewExtend)findViewById(R.id.jincai_scrollview);
		imageCircleView = (ViewGroup)findViewById(R.id.layout_circle_images);
		slideLayout = new SlideImageLayout(this);
		jingcaicon = (MyListView)findViewById(R.id.jingcaicon);
		// The provider extras are kept in fields and passed on to the screens opened from the list
		// and the banner.
		providerCode =this.getIntent().getStringExtra("providerCode");
		columnId = getIntent().getStringExtra("columnId");
		titleName = getIntent().getStringExtra("titleName");
		providerType = getIntent().getStringExtra("providerType"); 
		providerLogo = getIntent().getStringExtra("providerLogo");
		biaoti=(TextView)findViewById(R.id.jingcai_biaoti);
		if (StringUtils.isEmpty(titleName)) {
		} else {
			if (biaoti != null) {
				biaoti.setText(titleName);
			}
		}
		// Shows the wait dialog only if none is up already; GetImage.onPostExecute closes it once
		// the banner is built.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...",10000L);
		}
		Log.i("luohl","--->JingCaiActivity 进入精彩推荐... end ");
		topView = (TopView) findViewById(R.id.jincai_top_view);
		// The menu button toggles the side drawer between menu and content, and does nothing while
		// side_drawer is null.
		topView.setCallBack(new TopView.TopCallBack(){
			@Override
			public void onMenueClick() {
				if(side_drawer != null) {
					if(side_drawer.isMenuShowing()) {
						side_drawer.showContent();
					} else {
						side_drawer.showMenu();
					}
				}
		
			}
			
		});
		topView.setProCode(providerCode);
		
		bottomView = (BottomView) findViewById(R.id.jincai_bottom_view);
		bottomView.setFlag(1004);
		 bottomView.setCallback(new BottomView.BottomCallBack() {
			 
				@Override
				public void onShareClick() {
				}
				
				
				
				@Override
				public void onHomeClick() {
					JingCaiActivity_bat.this.finish();
				}



				@Override
				public void onBackClick() {
					JingCaiActivity_bat.this.finish();
					
				}



				@Override
				public void onSearchClick() {
					// 查询
					Intent lanuchIntent = new Intent();
					// Search always opens SearchActivity1 with the fixed provider code "200" and
					// name "精彩推荐", not with this screen's providerCode.
					lanuchIntent.putExtra("providerCode", "200");
	            	lanuchIntent.putExtra("providerName", "精彩推荐");
					lanuchIntent.setClass(JingCaiActivity_bat.this, SearchActivity1.class);
	              	startActivity(lanuchIntent);
	            	overridePendingTransition(R.anim.new_push_right_in,
	            			R.anim.new_push_left_out);
		
				}

		 }); 
		 
		 // isFirst was set true just above, so this call runs on every LoadFram; later resumes
		 // rebuild the menu through onResume.
		 if(isFirst)
		  initSlidingMenu(false);
		 sendMsgReq();
		
	}
	
	
	protected void initSlidingMenu(boolean isReload){
		}
	
	/**
	 * Fetches each banner image by URL into adImgs for the first num entries; both arrays come
	 * from GetImage.onPreExecute, which must run first.
	 */
	public void loadImg() {
		
		for (int i = 0; i < num; i ++) {
			adImgs[i] = ImageUtil.getBitmapFromServer(adImgUrl[i]);
		}
	} 
	
	/**
	 * Requests the recommendation data with a GET. In the callback a null body is ignored and any
	 * other body is parsed and applied to the screen; a failure only reaches the base callback, so
	 * nothing on this screen changes.
	 */
	public void sendMsgReq() {
		String url = HttpClentLinkNet.getInstants().getJingCaiPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(
				url, new AjaxCallBack() {
					public void onLoading(long count,
							long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if(null != t){
							String str = String.valueOf(t);
							JsonResult<JingCaiItem> j = JingCaiParseUtil.getJinCaiData(str);
							jingCaiUIData(j);
							// The title is set again after the update, using the value read from
							// the intent.
							if (StringUtils.isEmpty(titleName)) {
							} else {
								if (biaoti != null) {
									biaoti.setText(titleName);
								}
							}
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}
	
	/**
	 * Measures every row at unspecified size, sums the heights and adds one divider between each
	 * pair of rows, then passes the total to MyListView.setCurheight. For example, three rows of
	 * 100px with a 2px divider give 300 + 2 × 2 = 304.
	 */
	public  void setListViewHeightBasedOnChildren(MyListView listView)   
    {   
        // 获取ListView对应的Adapter   
		JingCaiAdapter listAdapter = (JingCaiAdapter) listView.getAdapter();   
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
        params.height = totalHeight  
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
                // listView.getDividerHeight()获取子项间分隔符占用的高度   
                // params.height最后得到整个ListView完整显示需要的高度 
        

        listView.setCurheight(params.height);
    }


	private JingCai jcInstants;
	/**
	 * Opens JCGridActivity for the tapped category, passing its id as clumnId along with the
	 * provider extras this screen received.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		jcInstants = con.get(position);
		Log.i("luohl",
				"--->JingCaiAdapter 查看更多..." + jcInstants.getId() + " "
						+ jcInstants.getCategoryName());
		Intent intent = new Intent(JingCaiActivity_bat.this, JCGridActivity.class);
		intent.putExtra("titleName", titleName);
		intent.putExtra("providerType", providerType);
		intent.putExtra("clumnId", jcInstants.getId());
		intent.putExtra("providercode", providerCode);
		intent.putExtra("providerLogo", providerLogo);
		startActivity(intent);

	}
  
	
/**
 * Builds the banner on the main thread. onPreExecute sizes the arrays from jingCaiAD and copies
 * the image URLs, doInBackground does no work, and onPostExecute creates one page view and one dot
 * per ad and then installs the pager adapter and listener.
 */
public class GetImage extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected void onPreExecute() {
				
			num = jingCaiAD.size();
			adImgs = new Drawable[num];
			adImgUrl = new String[num];
			for (int i=0; i<adImgUrl.length; i++) {
				adImgUrl[i] = jingCaiAD.get(i).getImgUrl();
			}
			
			imageCircleViews = new ImageView[num];
			// Prepares slideLayout for num dots before onPostExecute asks it for them with
			// getCircleImageLayout.
			slideLayout.setCircleImageLayout(num);
			
			super.onPreExecute();
			

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (imageCircleView != null) {
				// Removes dots left from an earlier build so the dot count matches the new ad
				// list.
				imageCircleView.removeAllViewsInLayout();
				
			}
			
			for(int i=0; i< num; i++) {
				View imageView = slideLayout.getSlideImageLayout2(adImgUrl[i]);
				imageView.setOnClickListener(new ImageOnClickListener());
				imagePageViews.add(imageView);
				
				// circle
				imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
				imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 10, 10));

			}
			
			// Scrolls back to the top once the banner is in place.
			scrollview.smoothScrollTo(0, 0);
			sia = new SlideImageAdapter();
	    	ipcl = new ImagePageChangeListener();
			// The adapter is set only after imagePageViews is filled, because getCount reads the
			// list size.
			viewPager.setAdapter(sia);
			viewPager.setOnPageChangeListener(ipcl);
	
			// Closes the wait dialog opened in LoadFram.
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		
			super.onPostExecute(result);
		}
		
	}
	
	private ImagePageChangeListener ipcl;
	
	/**
	 * 广告轮播图点击监听器
	 *
	 */
	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i("luohl", "---> 广告图点击..."+pageIndex);
			
			// Acts on the ad at pageIndex, not on the clicked view, so it relies on pageIndex
			// matching the page shown. Link type "2" opens the link URL as given, "3" puts
			// HttpClentLinkNet.BaseAddr and a slash before it, and any other value opens
			// SingleActivity for the ad's column and provider code.
			JingCaiAD jci = jingCaiAD.get(pageIndex);
			if ("2".equals(jci.getLinkType())) {
				// 外链
				Intent  intent = new Intent(JingCaiActivity_bat.this,MusicHtmlActivity.class);
				intent.putExtra("htmlurl", jci.getLinkUrl());
				intent.putExtra("htmltitle", jci.getTitle());
				startActivity(intent);
			} else if ("3".equals(jci.getLinkType())) {
				Intent  intent = new Intent(JingCaiActivity_bat.this,MusicHtmlActivity.class);
				String linkUrl = HttpClentLinkNet.BaseAddr + "/"+jci.getLinkUrl();
				intent.putExtra("htmlurl", linkUrl); //访问后台的URL
				intent.putExtra("htmltitle", jci.getTitle());
				startActivity(intent);
			} else {
				// 单曲
				Intent intent = new Intent(JingCaiActivity_bat.this,
						SingleActivity.class);
				intent.putExtra("zjId",jingCaiAD.get(pageIndex).getCulumnID());
				intent.putExtra("zjName", "");
				intent.putExtra("zjPic", "");

				intent.putExtra("providerCode", jingCaiAD.get(pageIndex).getProviderCode());
				intent.putExtra("titleName", titleName);
				intent.putExtra("providerType", providerType);
				intent.putExtra("providerLogo", providerLogo);
				intent.putExtra("clumnId",jingCaiAD.get(pageIndex).getCulumnID());
				 startActivity(intent);
			}
		}
	}
	
	/**
	 * Serves the prebuilt views in imagePageViews; each view is also its own page key, which is
	 * why isViewFromObject compares by identity.
	 */
	private class SlideImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imagePageViews.size();
		}
		
		// 判断是否由对象生成界面  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
             return view == object;
        }  
        
        @Override  
        public int getItemPosition(Object object) {  
            return super.getItemPosition(object);  
        }  
        
        // 销毁position位置的界面  
        @Override  
        public void destroyItem(View container, int position, Object object) { 
        	// Removes the page view only while the list still has entries, since jingCaiUIData
        	// clears it when new data arrives.
        	if (imagePageViews.size() > 0 && imagePageViews.get(position) != null) {
        		((ViewPager) container).removeView(imagePageViews.get(position));
        	}
              
            
        }  
        
	    @Override  
        public Object instantiateItem(View container, int position) {  
        	// Adds the stored view for this position to the pager and returns that same view as
        	// the key that isViewFromObject checks.
        	Log.i("test","AD index : "+position);
        	
        	((ViewPager) container).addView(imagePageViews.get(position));

            return imagePageViews.get(position);  
        }
	    
	    @Override
	    public void restoreState(Parcelable state, ClassLoader loader) {
	    }
	    
	    /**
	     * Returning null keeps no adapter state for the pager, and restoreState ignores what it is
	     * given.
	     */
	    @Override
	    public Parcelable saveState() {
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
	 * Only page selection is handled: it records the page in pageIndex and updates the dots.
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// The position is taken modulo the ad count; with 3 ads, position 4 gives page 1.
			int pageNum = position % num;
			pageIndex = pageNum;
			//设置圆圈点效果
			int max = imageCircleViews.length;
			// Each pass marks pageNum's dot selected and resets any other dot, so only the current
			// page's dot stays selected.
			for (int i = 0; i < max; i++) {
				if (pageNum < max) {
					imageCircleViews[pageNum].setBackgroundResource(R.drawable.dot_selected);
				}
				if (pageNum != i) {
					imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void setId(){
		// Looks up this screen's activity id under the name "JingCaiActivity".
		id = CntCenteApp.getApplication().getActivityId("JingCaiActivity");
	}
	
	@Override
	protected void onResume() {
		// Scrolls to the top, rebuilds the side menu on every resume after the first, registers
		// the top view's receiver and, once the banner exists, restarts the scroll timer 6 seconds
		// out. removeCallbacks runs first so that at most one run is pending.
		if (scrollview != null) {
			scrollview.smoothScrollTo(0, 0);
		}
		if (!isFirst) {
			initSlidingMenu(true);
		}
		isFirst = false;
		if (topView != null) {
			topView.registerReceiverTopView();
		}
		if (run) {
			handler.removeCallbacks(task);
			handler.postDelayed(task, 6000);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregisters the receiver registered in onResume and cancels the pending scroll so the
		// banner does not advance while the screen is hidden.
		if (topView != null) {
			topView.unregisterReceiverTopView();
		}
		handler.removeCallbacks(task);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing run makes any run already posted skip its work and not reschedule itself.
		run = false;
		handler.removeCallbacks(task);
		super.onDestroy();
	}

	/**
	 * Empties the pager, the ad and category lists, the dots and the page views, then takes the
	 * new lists from the result. The banner build and scroll timer start only on the first
	 * response; every response replaces the category list with a new adapter and resizes it to fit
	 * all rows.
	 */
	private void jingCaiUIData(JsonResult<JingCaiItem> jsonResult) {
		if(viewPager != null){
			viewPager.removeAllViews();
		}
		if(jingCaiAD != null){
			jingCaiAD.clear();
		}
		if(jingCaiType != null){
			jingCaiType.clear();
		}
		if(imageCircleView != null){
			imageCircleView.removeAllViews();
		}
		if(imagePageViews != null){
			imagePageViews.clear();
		}
		jingCaiAD = jsonResult.getJingCaiAD();
		jingCaiType = jsonResult.getJingCaiType();
		// 广告
		if (firstLoad) {
			new GetImage().execute();
			run = true;
			handler.postDelayed(task, 6000); // 开始Timer
			firstLoad = false;
		}
		jcAdapter = new JingCaiAdapter(JingCaiActivity_bat.this, jingCaiType, providerType, providerCode, providerLogo);
		jingcaicon.setAdapter(jcAdapter);
		jcAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(jingcaicon);
	}
	
	
    
    /**
     * Created with the activity, on the main thread, so the scroll task runs on the thread that
     * may touch views.
     */
    private Handler handler = new Handler(); // handler  

    /**
	 * 滚动线程 
	 */
	private Runnable task=new Runnable(){
		
		// Reschedules itself first, then advances pageIndex and wraps it at the dot count; with 3
		// ads, index 2 becomes 3 and wraps to 0. The pager then moves to that page and the dots
		// are updated as in onPageSelected.
		public void run(){
			if (run) {
				handler.postDelayed(this, 6000);
				pageIndex++;
				if (pageIndex == imageCircleViews.length) {
					pageIndex = 0;
				}
				//设置圆圈点效果
				viewPager.setCurrentItem(pageIndex);
				int max = imageCircleViews.length;
				for (int i = 0; i < max; i++) {
					if (pageIndex < max) {
						imageCircleViews[pageIndex].setBackgroundResource(R.drawable.dot_selected);
					}
					if (pageIndex != i) {
						imageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
					}
				}
			}
		}
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while either drawer menu is open closes the menu and consumes the key. The menu key
		// is always consumed, and other keys go to the base class unless already handled.
		boolean handled = false;
		// 返回键：侧滑菜单打开时先关闭菜单
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& side_drawer != null
				&& (side_drawer.isMenuShowing() || side_drawer
						.isSecondaryMenuShowing())) {
			side_drawer.showContent();
			handled = true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			handled = true;
		} else {
			if (!handled) {
				handled = super.onKeyDown(keyCode, event);
			}
		}
		
		return handled;
	}


	@Override
	public void finish() {
		super.finish();
	}
}
