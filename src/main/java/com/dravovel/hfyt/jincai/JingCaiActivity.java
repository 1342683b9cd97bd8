/*
 * Screen for recommended content: it reads provider and title extras from the intent, wires up the
 * top and bottom bars, shows a wait dialog, then requests the page data over HTTP.
 * JingCaiParseUtil parses the reply into a JsonResult, and jingCaiUIData swaps in the new ad list
 * and category list. It then binds the categories to a full-height list inside the scroll view. On
 * the first reply only, GetImage sizes the ad arrays on the UI thread and then binds and starts
 * the ViewFlow1 banner, which is also where the wait dialog is dismissed. Row taps open
 * JCGridActivity, and ad taps pick a target screen by the ad's link type. pageIndex, num and
 * imageCircleViews are shared by the timer task, the page listener and the ad click listener.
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
import com.dravovel.hfyt.view.CircleFlowIndicator1;
import com.dravovel.hfyt.view.TopView;
import com.dravovel.hfyt.view.ViewFlow1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class JingCaiActivity extends CActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

	private JingCaiAdapter jcAdapter;
	private JingCai jcInstants;
	private List<JingCai> con;
	private MyListView jingcaicon;
	private BottomView bottomView;
	
	//xml布局图片和点
	private ArrayList<View> imagePageViews = null; //装广告图片的集合
	private ViewPager viewPager = null; //广告图片界面
	/**
	 * Also serves as the index into jingCaiAD when an ad is tapped, so it must stay below
	 * jingCaiAD.size().
	 */
	private int pageIndex = 0; //记录当前选中页
	private ImagePageChangeListener ipcl; //图片滚动事件监听器
	private ViewGroup imageCircleView = null; //显示广告圆点的组件
	private ImageView[] imageCircleViews = null; //广告圆点
	private SlideImageLayout slideLayout = null; //自实现广告条组件
	
	//从网络加载图片
	private String [] adImgUrl = null; //存放图片路径
	private Drawable [] adImgs = null; //存放图片
	
	private ScrollViewExtend scrollview;
	protected  SlidingMenu side_drawer;
	//广告个数
	private int num = 0;
	/**
	 * The task advances and reschedules itself only while this is true, so setting it false ends
	 * the chain at the next tick.
	 */
	private boolean run =false;
	//是否是第一次加载广告
	private boolean firstLoad;
	
	private SlideImageAdapter sia;
	
	private Handler handler = new Handler();
	
	// 拆分线程
    private Runnable task = new Runnable() { 
        public void run() {
			if (run) {
				// The repost happens before the page change, so the next tick is queued 6 seconds
				// out.
				handler.postDelayed(this, 6 * 1000);
				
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
    
    /*
     * 初始化图片数组
     */
	public void initDrawable(int size) {
		// The later set, get and load calls index into this array, so every index they use must be
		// below the size given here.
		adImgs = new Drawable[size];
	}
	
	/*
	 * 获取图片数组
	 */
	public Drawable[] getImgs() {
		return adImgs;
	}
	
	/*
	 * 将图片放置在图片数组中
	 */
	public void setImgs(int i,Drawable da) {
		adImgs[i] = da;
	}
	
	/*
	 *  获取该index对应的图片
	 */
	public Drawable getImg(int index) {
		return adImgs[index];
	}
	
	@Override
	protected void InitView() {
	}
	
	private String providerCode;
	private String columnId;
	private String titleName;
	private String providerType;
	private TopView topView;
	private String providerLogo;
	
	private TextView biaoti;
	private boolean isFirst;
	private ArrayList<JingCaiAD> jingCaiAD;
	private ArrayList<JingCai> jingCaiType;
	
	@Override
	protected void LoadFram() {
	
		// LoadFram resets the page, the ad count and both first-time flags, so each call builds
		// the screen from scratch and builds the banner again.
		num = 0;
		pageIndex = 0;
		firstLoad = true;
		isFirst = true;
		setContentView(R.layout.jingcai);
		Log.i("appdebug", "--->JingCaiActivity 进入精彩推荐... start ");
		jcAdapter = new JingCaiAdapter();
		imagePageViews = new ArrayList<View>();
		getLayoutInflater();
		scrollview = (ScrollViewExtend) findViewById(R.id.jincai_scrollview);
		slideLayout = new SlideImageLayout(this);
		jingcaicon=(MyListView) findViewById(R.id.jingcaicon);
		providerCode=getIntent().getStringExtra("providerCode");
		columnId= getIntent().getStringExtra("columnId");
		titleName= getIntent().getStringExtra("titleName");
		providerType= getIntent().getStringExtra("providerType");
		providerLogo= getIntent().getStringExtra("providerLogo");
		biaoti=(TextView)findViewById(R.id.jingcai_biaoti);
		
		// The title from the intent is shown at once and set again after the reply arrives.
		if(!StringUtils.isEmpty(titleName)&&biaoti!=null){
			biaoti.setText(titleName);
		}
		// The check keeps a second wait dialog from stacking on one that is already showing.
		if(!DialogUtils.isShowWaitDialog()){
   			 DialogUtils.showWaitDialog(JingCaiActivity.this, "加载中...", 10000);
   		 }
		Log.i("appdebug", "--->JingCaiActivity 进入精彩推荐... end ");
		/////顶部布局
		topView=(TopView) findViewById(R.id.jincai_top_view);
		topView.setCallBack(new TopView.TopCallBack() {
			
			@Override
			public void onMenueClick() {
				if(side_drawer != null){
                	if(side_drawer.isMenuShowing())
                		side_drawer.showContent();
                	else
                		side_drawer.showMenu();
                }
			}
		});
		topView.setProCode(providerCode);
		//////底部导航界面
		bottomView = (BottomView)findViewById(R.id.jincai_bottom_view);
		bottomView.setFlag(1004);
		bottomView.setCallback(new BottomView.BottomCallBack() {
			
			@Override
			public void onShareClick() {
				
			}
			@Override
			public void onHomeClick() {
				finish();
			}
			@Override
			public void onBackClick() {
				finish();
			}
			@Override
			public void onSearchClick() {
				Intent intent = new Intent();
				// Search always opens with provider code "200" and a fixed name, not with this
				// screen's providerCode.
				intent.putExtra("providerCode", "200");
				intent.putExtra("providerName", "精彩推荐");
				intent.setClass(JingCaiActivity.this, SearchActivity1.class);
				startActivity(intent);
				overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
			}
		});
		// isFirst is still true here, so initSlidingMenu gets false during LoadFram; onResume
		// passes true only on later resumes. Its body is empty in this class.
		if(isFirst){
            initSlidingMenu(false);
         }
		// The request is sent last, after every view the callback touches has been looked up.
		sendMsgReq();
		
	}
	protected void initSlidingMenu(boolean isOnResume) {
		
	}
	
	
	
	
	
	/**
	 * 加载广告图片
	 */
	public void loadImg() {
		// Fetches each of the first num URLs in order and stores each image at the same index. It
		// needs adImgUrl and adImgs already sized by GetImage.onPreExecute.
		for(int i=0;i<num;i++){
			adImgs[i] = ImageUtil.getBitmapFromServer(adImgUrl[i]);
		}
	}
	/**
	 * 创建网络异步请求
	 */
	public void sendMsgReq() {
		String url = HttpClentLinkNet.getInstants().getJingCaiPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
            
            @Override
            public void onSuccess(Object t) {
            	// A null reply leaves the screen and the wait dialog as they are.
            	if(t != null){
            		String str = String.valueOf(t);
            		JsonResult<JingCaiItem>	jr =  JingCaiParseUtil.getJinCaiData(str);
            		
            		jingCaiUIData(jr);
            		
            		if(!StringUtils.isEmpty(titleName)&&biaoti!=null){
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
	 * Adds up every row's measured height, plus one divider between each pair of rows, and passes
	 * the total to MyListView.setCurheight. The same value is also written into the list's
	 * existing LayoutParams. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 =
	 * 364.
	 */
	public void setListViewHeightBasedOnChildren(MyListView listView) {  
        // 获取ListView对应的Adapter  
        JingCaiAdapter listAdapter = (JingCaiAdapter) listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
       
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            // Measure specs of 0 are UNSPECIFIED, so each row reports the height it wants with no
            // width limit.
            listItem.measure(0, 0);  // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        listView.setCurheight(params.height);
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        
    }
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		jcInstants=con.get(pos);
		Log.i("appdebug", "--->JingCaiAdapter 查看更多..."+jcInstants.getId()+" "+jcInstants.getCategoryName());
		Intent intent = new Intent(this,JCGridActivity.class);
		intent.putExtra("titleName", titleName);
		intent.putExtra("providerType", providerType);
		// The extra keys are exact strings, including clumnId and the lowercase providercode, so
		// the receiving screen must read these spellings.
		intent.putExtra("clumnId",jcInstants.getId());
        intent.putExtra("providercode", providerCode);
        intent.putExtra("providerLogo", providerLogo);
		startActivity(intent);
	} 
		
	
	@Override
	public void onClick(View arg0) {
		
	}
	
	
	// 图片滚动事件监听器
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			// Maps a page index onto an ad index; with num 4, index 4001 gives ad 1. A num of 0
			// would throw ArithmeticException.
			int i = index % num;
			pageIndex = i;
			for (int j = 0; j < imageCircleViews.length; j++) {
				if (i < imageCircleViews.length) {
					imageCircleViews[i].setBackgroundResource(R.drawable.dot_selected);
				}
				if (i != j) {
				  imageCircleViews[j].setBackgroundResource(R.drawable.dot_none);
				}
			}
		}	
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}
	
	/**
	 * Pages come straight from imagePageViews, so the count and each page view always match that
	 * list.
	 */
	private class SlideImageAdapter extends PagerAdapter {
		/**
		 * 获取当前的页卡数
		 */
		@Override
		public int getCount() {
			return imagePageViews.size();
		}

		/**
		 * 判断显示的是否是同一张图片，这里直接将两个参数相比较即可
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * 获取当前的位置
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * 关闭position位置的view
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// Removal is skipped when the list is empty or the slot holds null.
			if (imagePageViews.size() > 0 && imagePageViews.get(arg1) != null)
				((ViewPager) arg0).removeView(imagePageViews.get(arg1));
		}

		/**
		 * 获取该positon的view
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			Log.i("test", "AD index : " + arg1);
			((ViewPager) arg0).addView(imagePageViews.get(arg1));
			return imagePageViews.get(arg1);
		}

		/**
		 * 恢复状态
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i("appdebug", "---> 广告图点击..."+pageIndex);
			// pageIndex picks the tapped ad. Link type "2" opens linkUrl as is, and "3" prefixes
			// it with BaseAddr and "/", so "a/b.html" becomes BaseAddr + "/a/b.html". Any other
			// type opens SingleActivity with the ad's culumn id passed as both zjId and clumnId.
			JingCaiAD jci = jingCaiAD.get(pageIndex);
			if("2".equals(jci.getLinkType())){
                Intent intent = new Intent(JingCaiActivity.this, MusicHtmlActivity.class);
                intent.putExtra("htmlurl",jci.getLinkUrl());
                intent.putExtra("htmltitle",jci.getTitle());
                startActivity(intent);
			}else if("3".equals(jci.getLinkType())){
				Intent intent = new Intent(JingCaiActivity.this, MusicHtmlActivity.class);
                String url = HttpClentLinkNet.BaseAddr+"/"+jci.getLinkUrl();
                intent.putExtra("htmlurl",url);
                intent.putExtra("htmltitle",jci.getTitle());
                startActivity(intent);
			}else{
				Intent intent = new Intent(JingCaiActivity.this,SingleActivity.class);
				intent.putExtra("zjId", jingCaiAD.get(pageIndex).getCulumnID());
				intent.putExtra("zjName", "");
				intent.putExtra("zjPic", "");
				intent.putExtra("providerCode",jingCaiAD.get(pageIndex).getProviderCode());
				intent.putExtra("titleName", titleName);
				intent.putExtra("providerType", providerType);
				intent.putExtra("providerLogo", providerLogo);
				intent.putExtra("clumnId",jingCaiAD.get(pageIndex).getCulumnID());
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void setId() {
		// Looks up this screen's id from the application by its class name string.
		id = CntCenteApp.getApplication().getActivityId("JingCaiActivity");
	}
	
	/**
	 * The old pager views, dots, page list and both data lists are emptied before the new lists
	 * are taken from jr.
	 */
	private void jingCaiUIData(JsonResult<JingCaiItem> jr){
		if(viewPager != null)
			viewPager.removeAllViews();
		if(jingCaiAD != null)
			jingCaiAD.clear();
		if(jingCaiType != null)
			jingCaiType.clear();
		if(imageCircleView != null)
			imageCircleView.removeAllViews();
		if(imagePageViews != null){
			imagePageViews.clear();
		}
		
		jingCaiAD = jr.getJingCaiAD();
		jingCaiType = jr.getJingCaiType();
		// Only the first reply starts GetImage, so later replies refresh the category list but do
		// not rebuild the banner.
		if(firstLoad){
			new GetImage().execute();
			firstLoad = false;
		}
		
		// A new adapter is set before the height is measured, because the measuring reads the rows
		// through listView.getAdapter().
		jcAdapter = new JingCaiAdapter(JingCaiActivity.this,jingCaiType,providerType,providerCode,providerLogo);
		jingcaicon.setAdapter(jcAdapter);
		jcAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(jingcaicon);
	}
	
	@Override
	protected void onResume() {
		// Every resume scrolls back to the top.
		if(scrollview != null)
			scrollview.smoothScrollTo(0,0);
		// On the first resume isFirst is still true, so this runs only on later resumes.
		if(!isFirst){
			initSlidingMenu(true);
		}
		
		isFirst = false;
		if(topView != null){
  		   // The receiver is registered in onResume and unregistered in onPause, so the two calls
  		   // stay paired across each visible period.
  		   topView.registerReceiverTopView();
  	   }
		super.onResume();
	   
	}
	
	@Override
	protected void onPause() {
		if(topView != null){
			topView.unregisterReceiverTopView();
	   }
		super.onPause();
	}
	
	/**
	 * onPreExecute runs on the UI thread and sizes num, adImgs, adImgUrl and the dot array from
	 * jingCaiAD, which therefore must be non-null. doInBackground only returns true, and
	 * onPostExecute binds and starts the banner.
	 */
	public class GetImage extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute(){
			num = jingCaiAD.size();
			initDrawable(num);
			adImgUrl = new String[num];
			for(int i=0;i<adImgUrl.length;i++){
				adImgUrl[i] = jingCaiAD.get(i).getImgUrl();
			}
			
			imageCircleViews = new ImageView[num];
			
			slideLayout.setCircleImageLayout(num);// 初始化

			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {

			return true;
		}

		//在这里更新UI
		@Override
		protected void onPostExecute(Boolean result) {
			if(imageCircleView != null)
				imageCircleView.removeAllViewsInLayout();
			
			scrollview.smoothScrollTo(0, 0);
			
			sia = new SlideImageAdapter();
			ipcl = new ImagePageChangeListener();
			
			// This is the only place the wait dialog shown in LoadFram is dismissed.
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();	
			}
			
			ViewFlow1 vflow = (ViewFlow1) JingCaiActivity.this.findViewById(R.id.ttad);
		    CircleFlowIndicator1 flowIndicator = (CircleFlowIndicator1) JingCaiActivity.this.findViewById(R.id.ttcfi);
		    vflow.setAdapter(new JingCaiAdAdapter(JingCaiActivity.this,jingCaiAD));
		    // num is passed as the side buffer, and the start index num × 1000 is a multiple of
		    // num, so 5 ads start at 5000.
		    vflow.setmSideBuffer(num);
		    vflow.setFlowIndicator(flowIndicator);
		    vflow.setTimeSpan(4500);
		    vflow.setSelection(num*1000);
		    vflow.startAutoFlowTimer();
			
			super.onPostExecute(result);
		}
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = true;
	    // Back closes an open side menu and consumes the key. The menu key is always consumed,
	    // because it skips super and keyDown stays true. Every other key goes to the base class.
	    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && side_drawer != null
	    		&& (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())) {
	    	side_drawer.showContent();
	    } else if (keyCode != KeyEvent.KEYCODE_MENU) {
	        keyDown = super.onKeyDown(keyCode, event);
	    }
	    return keyDown;
	}

	@Override
	public void finish() {
		super.finish();
		
	}
}
