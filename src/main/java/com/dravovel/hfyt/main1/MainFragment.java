/*
 * Shows a home screen made of an ad banner carousel and a two-column grid of provider tiles, both
 * built from one server reply. Each onResume requests the home page data for the stored device id.
 * A successful reply goes to mainData, which picks the tiles, records the provider id list to
 * detect new providers, loads the banner once per view, and rebuilds the grid through InitLayout,
 * AddItemToContainer and AddImage. A Handler runs a 15-second timeout that swaps in a failure
 * panel while no reply has succeeded, and tapping that panel retries. Tapping a tile opens a
 * screen chosen from its provider code, provider type or column type.
 */
package com.dravovel.hfyt.main1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.image.ImageLoader1;
import com.dravovel.hfyt.jincai.JingCaiActivity;
import com.dravovel.hfyt.main.CatogeryDataParseUtil;
import com.dravovel.hfyt.main.ImageAdapter;
import com.dravovel.hfyt.mode.CatogeryItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.MainAD;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musiclist.MusicListActivity;
import com.dravovel.hfyt.tiantian.TianTianActivity;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.MainSizeUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.CircleFlowIndicator;
import com.dravovel.hfyt.view.ScrollViewExtend;
import com.dravovel.hfyt.view.ViewFlow;
import com.dravovel.hfyt.zhuanji.ZhuanJiActivity;

import java.util.ArrayList;
import java.util.Comparator;

import net.tsz.afinal.http.AjaxCallBack;

public class MainFragment extends CFragment {

	private boolean isFirst;

	private View view;
	private Display display;
	private ArrayList<LinearLayout> waterfall_items;
	private LinearLayout waterfall_container;
	private ImageLoader1 mImageLoader;

	/**
	 * Tiles actually shown, picked in mainData from catoAlls and later sorted by serial number;
	 * click listeners index into it at click time.
	 */
	private ArrayList<CatogeryItem> catos = new ArrayList<CatogeryItem>();
	private ArrayList<CatogeryItem> insertCatos = new ArrayList<CatogeryItem>();
	/**
	 * Every category from the latest reply, in server order.
	 */
	private ArrayList<CatogeryItem> catoAlls = new ArrayList<CatogeryItem>();

	private ArrayList<View> views = new ArrayList<View>();
	private Activity activity;
	private int column_count = 2, itemWidth;
	private int page_count = 15;
	private int current_page = 0;

	private String title;
	private ScrollViewExtend mainDataContainer;
	private LinearLayout loadFail;
	private boolean firstLoad;

	private boolean showNew;

	/**
	 * Banner ads from the latest reply; loadBanner reads its size, so mainData must set it before
	 * calling loadBanner.
	 */
	private ArrayList<MainAD> MainAD;

	/**
	 * Read in LoadFram from the "offline" preference; when true, mainData leaves out stored
	 * providers whose type is "3".
	 */
	private boolean offLine;

	private String deviceId;
private  HaveNewProvider haveNew;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		// Falls back to an empty title when the fragment was created without arguments.
		title = bundle != null ? bundle.getString("title") : "";
		initData(bundle);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.music_catogery_1, null);
		

		// LoadFram looks up mainDataContainer and loadFail, which initView then uses, so these two
		// calls must run in this order.
		LoadFram(view);
		initView();
		return view;
	}

	private int adNum = 0;



	private int oneLlyHeight = 0;
	private int twoLlyHeight = 0;

	public HaveNewProvider getHaveNew() {
		return haveNew;
	}

	public void setHaveNew(HaveNewProvider haveNew) {
		this.haveNew = haveNew;
	}

	public void LoadFram(View view) {
		// Reset on each view creation: firstLoad lets the next successful reply build the banner
		// again, and both column heights start at zero.
		adNum = 2;
		
		isFirst = true;
		firstLoad = true; 
		oneLlyHeight = 0;
		twoLlyHeight = 0;
		
		mImageLoader = ImageLoader1.getInstance(activity);
		offLine = SharePreferenceDataUtil.getSharedBooleanData(activity, "offline");
		// Kept only to be stored as "lastdev" after a successful load; sendMsg reads the device id
		// again itself.
		deviceId = SharePreferenceDataUtil.getSharedStringData(getActivity(), "devid");

		waterfall_container = (LinearLayout) view.findViewById(R.id.waterfall_container);
		mainDataContainer = (ScrollViewExtend) view.findViewById(R.id.main_data_container);

		loadFail = (LinearLayout) view.findViewById(R.id.main_load_fail_lly);
		
		// The retry goes through the handler as message 102, so it shares the dialog, request and
		// timeout steps.
		loadFail.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 102;
				mHandle.sendMessage(msg);
			}
		});
		
		display = activity.getWindowManager().getDefaultDisplay();
		// With two columns, a 720-pixel-wide display gives 360.
		itemWidth = display.getWidth() / column_count;
		
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...", -1);
		}
	}
	/**
	 * Message 101 is the load timeout and 102 a user retry.
	 */
	private Handler mHandle = new Handler(){
     public void handleMessage(Message msg) {
    	 switch (msg.what) {
		case 101:
				// loadFlag is only cleared by a successful reply, so once any request has
				// succeeded this timeout does nothing, even after later retries.
				if(loadFlag){
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					mainDataContainer.setVisibility(View.GONE);
					loadFail.setVisibility(View.VISIBLE);
					
				}
			break;

		// Shows the content area again, re-requests and re-arms the same 15-second timeout, so a
		// retry that also gets no reply brings the failure panel back.
		case 102:
				
				 if(!DialogUtils.isShowWaitDialog())  {
					 DialogUtils.showWaitDialog(activity,"加载中...",-1);
			     }
				 mainDataContainer.setVisibility(View.VISIBLE);
				 loadFail.setVisibility(View.GONE);
				 sendMsg();
				 mHandle.sendEmptyMessageDelayed(101,15000);
			break;
		}
     };
	};

	public void initView() {
		mainDataContainer.setVisibility(View.VISIBLE);
		loadFail.setVisibility(View.GONE);
		// Starts the timeout for the first request, which onResume sends.
		mHandle.sendEmptyMessageDelayed(101,15000);
	    
	}
	
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}


	public void initData(Bundle bundle) {
		
	}

	/**
	 * True until the first successful reply; the 101 timeout checks it to decide whether to show
	 * the failure panel.
	 */
	private boolean loadFlag = true;
	  /**
	   * The request is asynchronous. Only the success callback changes state; the failure callback
	   * does nothing beyond the base class, so a failed request shows up only through the
	   * 15-second timeout.
	   */
	  private void sendMsg() {
		    String deviceId = SharePreferenceDataUtil
					.getSharedStringData(activity,
							"devid");
			String url = HttpClentLinkNet.getInstants().getHomePagePath(deviceId);

			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(
					url,
					new AjaxCallBack<Object>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							loadFlag = false;
							// loadFlag is cleared before this check, so a reply arriving after the
							// fragment left its activity still stops the timeout from showing the
							// failure panel.
							if (getActivity() == null) {
								return;
							}
							// The reply is parsed only when its string form is not empty; an empty
							// reply leaves the current tiles and banner as they are.
							String str = String.valueOf(t);
							if (StringUtils.isNotEmpty(str)) {

								mainData(CatogeryDataParseUtil
										.getCatogeryData(str));
								
								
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

	  @Override
	  public void onResume() {
	     // Every return to this fragment refetches and rebuilds the grid, not only the first.
	     sendMsg();
		  SharePreferenceDataUtil.setSharedBooleanData(activity, "p_change", false);
	  super.onResume();
	 
	  }
	/**
	 * Rebuilds all list state from one parsed reply. haveNewProvider must compare against the
	 * "p_new" list saved by the previous load, so it runs before this method overwrites that key.
	 * "firstcato" is set only after tile selection, so the first-run branch is taken once.
	 */
	private void mainData(JsonResult<CatogeryItem> data) {

		views.clear();
		MainAD = data.getMainAdList();
		catoAlls.clear();
		catos.clear();
		insertCatos.clear();
		for (int i = 0; i < data.getList().size(); i++) {
			catoAlls.add(data.getList().get(i));
		}
		
		// Reset here so haveNewProvider reports only providers that are new in this reply.
		showNew = false;
		
		
		// First run, with no "firstcato" saved: tiles are the categories whose isRecommend is "0",
		// and they replace whatever CloudBoxDao held, becoming the saved selection.
		if(StringUtils.isEmpty(SharePreferenceDataUtil
				.getSharedStringData(getActivity(), "firstcato"))){
			for (int i = 0; i < catoAlls.size(); i++) {
				   if(catoAlls.get(i).getIsRecommend().equals("0")) {
					     catos.add(catoAlls.get(i));
				   }
				}
			    CloudBoxDao.delete_provider(getActivity());
				for (int i = 0; i < catos.size(); i++) {
					CloudBoxDao.insert_provider(catos.get(i), getActivity());
				    }
		}else{

		        // Later runs: the saved selection drives the tiles, in saved order. Each saved
		        // item is matched by provider code to the first fetched item, and the fetched copy
		        // is shown, so saved providers missing from the reply are dropped.
		        ArrayList<CatogeryItem> catosss = null;
				try {
					catosss = CloudBoxDao.queryAll(getActivity());
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				for (int j = 0; j < catosss.size(); j++) {
					for (int i = 0; i < catoAlls.size(); i++) {
						if(catosss.get(j).getProviderCode().equals(catoAlls.get(i).getProviderCode())){
							
							// In offline mode the stored provider type, not the fetched one,
							// decides whether type "3" is left out.
							if(offLine){
								if(!catosss.get(j).getProviderType().equals("3")){
									catos.add(catoAlls.get(i));
								}
							}else{
								catos.add(catoAlls.get(i));
							}
							
							
							break;
						}
						
					}
				}
		}
		
		haveNewProvider();
		
		// Joins all fetched provider ids with commas and no trailing comma, e.g. ids 5, 8 and 12
		// give "5,8,12".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < catoAlls.size(); i++) {
			if(i == catoAlls.size()-1){
				sb.append(catoAlls.get(i).getProviderId());
			}else{
				sb.append(catoAlls.get(i).getProviderId()+",");
			}
			
		}
		String providers  = sb.toString();
        SharePreferenceDataUtil.setSharedStringData(activity, "p_new", providers);
        
        
        
		SharePreferenceDataUtil.setSharedStringData(activity, "firstcato", "1");
		
		if(!StringUtils.isEmpty(deviceId))  {
              SharePreferenceDataUtil.setSharedStringData(activity, "lastdev", deviceId);
		  }
		// The banner is set up only on the first successful reply after the view was created;
		// later replies update MainAD but not the carousel.
		if (firstLoad) {
			loadBanner(view);
			firstLoad = false;
		}
		
		// Old tiles are removed before InitLayout adds fresh columns, so repeated loads do not
		// stack grids.
		waterfall_container.removeAllViews();
		InitLayout();
		
		
	}

	
	/**
	 * True when any item has the given provider code, scanning the whole list; a null or empty
	 * list or a null code gives false.
	 */
	private boolean haveProvider(ArrayList<CatogeryItem> catogerys, String proCode) {
		boolean result = false;
		if (catogerys != null && catogerys.size() > 0 && proCode != null) {
			for (int i = 0; i < catogerys.size(); i++) {
				if (catogerys.get(i).getProviderCode().equals(proCode))
					result = true;
			}
		}
		return result;
	}
	/**
	 * Sets showNew when some fetched provider id is missing from the saved "p_new" list, then
	 * stores "show" or "noshow" under "showNew". With no saved list the load counts as new and the
	 * listener, if set, is notified.
	 */
	public void haveNewProvider() {
		
		String providers = SharePreferenceDataUtil.getSharedStringData(activity, "p_new");
		if(!StringUtils.isEmpty(providers)){
	    	String[] pIds = providers.split(",");
	    	if(pIds != null && pIds.length > 0){
				for (int i = 0; i < catoAlls.size(); i++) {
					String newPId = catoAlls.get(i).getProviderId();
					// For one fetched id, a match breaks out, and reaching the last saved id
					// without a match marks it new. Saved "1,2" with fetched ids 1, 2, 3: id 3
					// fails at j=0 and at j=1, the last index, so showNew becomes true.
					for (int j = 0; j < pIds.length; j++) {
						String oldPId = pIds[j];
						if(StringUtils.isEmpty(newPId) || StringUtils.isEmpty(oldPId)){
							continue;
						}
						if(newPId.equals(oldPId)){
							break;
						}
						if(j == pIds.length -1){
							showNew = true;
						}
						
					}
				}
				if(!showNew){
					SharePreferenceDataUtil.setSharedStringData(activity, "showNew", "noshow");
					return;
				}
				
				if(haveNew != null){
					haveNew.handleNewProvider();
				}
		        SharePreferenceDataUtil.setSharedStringData(activity, "showNew", "show");
	    	}
		}else{
			if(haveNew != null){
				haveNew.handleNewProvider();
			}
			SharePreferenceDataUtil.setSharedStringData(activity, "showNew", "show");
		}
	}

	/**
	 * Sets the banner margins, starts an auto-advancing carousel when there are ads, and closes
	 * the wait dialog if it is showing.
	 */
	public void loadBanner(View view) {
		adNum = MainAD.size();
		LinearLayout container = (LinearLayout) view
				.findViewById(R.id.linearlayout_images_slide);
		

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int left = MainSizeUtil.getMarginWidth(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, left, left, 0);
		container.setLayoutParams(params);

		if (adNum > 0) {
			ViewFlow viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
			CircleFlowIndicator indic = (CircleFlowIndicator) view
					.findViewById(R.id.viewflowindic);
			viewFlow.setAdapter(new ImageAdapter(activity, MainAD), adNum);
			viewFlow.setmSideBuffer(adNum);
			viewFlow.setFlowIndicator(indic);
			viewFlow.setTimeSpan(4500);
			// Starts at adNum times 1000, e.g. 3 ads give position 3000, a multiple of the ad
			// count; slides advance every 4500 ms.
			viewFlow.setSelection(adNum * 1000);
			viewFlow.startAutoFlowTimer();
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * Column heights restart at zero, so tile placement depends only on this load.
	 */
	private void InitLayout() {
		oneLlyHeight = 0;
		 twoLlyHeight = 0;
		
		page_count = catos.size();

		waterfall_items = new ArrayList<LinearLayout>();
		waterfall_items.clear();

		// Only a single-tile list reaches the else branch, which left-aligns the container and
		// gives it a side margin.
		if (page_count > 1 || catos == null || catos.size() <= 0) {
			
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

			if (width < 500) {
				catos.get(0).getAndroidLogoMinH();
			} else if (width > 500 && width < 850) {
				catos.get(0).getAndroidLogoH();
			} else {
				catos.get(0).getAndroidLogoMaxH();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			waterfall_container.setGravity(Gravity.LEFT);
			params.setMargins(MainSizeUtil.getMarginWidth(activity), 0, 0, 0);
			waterfall_container.setLayoutParams(params);
		}

		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
		page_count = catos.size();
		AddItemToContainer(current_page, page_count);
	}

	/**
	 * Orders tiles by ascending serial number.
	 */
	class SortBySerialNum implements Comparator<CatogeryItem> {

		@Override
		public int compare(CatogeryItem lhs, CatogeryItem rhs) {
			if (lhs.getSerialNum() == rhs.getSerialNum())
				return 0;
			else {
				return lhs.getSerialNum() - rhs.getSerialNum();
			}
		}
	}

	/**
	 * Sorts catos before placing tiles, so every index given to AddImage, and used later by click
	 * listeners, refers to the sorted order. Each tile goes to the column that is shorter by the
	 * running totals, and column 1 is charged an extra 20 pixels per tile.
	 */
	private void AddItemToContainer(int pageindex, int pagecount) {

		int j = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
				java.util.Collections.sort(catos, new SortBySerialNum());
				
		for (int i = 0; i < pagecount; i++) {
			int imageHeight = 0;
			// The logo height follows the screen width: under 500 pixels the min height, strictly
			// between 500 and 850 the normal height, otherwise the max height.
			if (width < 500) {
				imageHeight = catos.get(i).getAndroidLogoMinH();
			} else if (width > 500 && width < 850) {
				imageHeight = catos.get(i).getAndroidLogoH();
			} else {
				imageHeight = catos.get(i).getAndroidLogoMaxH();
			}

			// Heights 100, 80, 90: tile 0 goes to column 0 (100 vs 0), tile 1 sees 100 > 0 and
			// goes to column 1 (100 vs 100), tile 2 sees 100 > 100 false and goes to column 0 (190
			// vs 100).
			if (i == 0) {
				j = 0;
				oneLlyHeight += imageHeight;
			} else if (oneLlyHeight > twoLlyHeight) {
				j = 1;
				twoLlyHeight += (imageHeight + 20);
			} else {
				j = 0;
				oneLlyHeight += imageHeight;
			}

			AddImage(j, i);
		}
		// With index equal to pagecount, AddImage adds a bare tile with no size, image or click
		// handler to the column used last, or column 0 when there are no tiles.
		AddImage(j, (int) pagecount);
	}

	/**
	 * Inflates one tile and appends it to the given column; only an index below page_count gets a
	 * size, an image and a click handler.
	 */
	private void AddImage(final int columnIndex,final int index) {

		ImageView item = (ImageView) LayoutInflater.from(activity).inflate(
				R.layout.waterfallitem, null);
		if (index < page_count) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

		
			 int bh = MainSizeUtil.getPinterestWidth(activity);
			// Short tiles are two fifths of the full tile width, e.g. 300 gives 120; a tile is
			// square only when its max logo height is at least 500.
			int mh = (bh*2)/5;
			String androidLogoMinUrl = catos.get(index).getAndroidLogoMinUrl();

			if (width < 500) {
				androidLogoMinUrl = catos.get(index).getAndroidLogoMinUrl();
				catos.get(index).getAndroidLogoMinH();
			} else if (width > 500 && width < 850) {
				androidLogoMinUrl = catos.get(index).getAndroidLogoUrl();
				catos.get(index).getAndroidLogoH();
			} else {
				androidLogoMinUrl = catos.get(index).getAndroidLogoMaxUrl();
				catos.get(index).getAndroidLogoMaxH();
			}
			String imgurl = catos.get(index).getAndroidLogoMaxUrl();
			int mHeight = catos.get(index).getAndroidLogoMaxH();

			int itemH = 0;
			if(mHeight < 500){
				itemH = mh;
			}else{
				itemH = bh;
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bh,itemH);
			int left = MainSizeUtil.getMarginWidth(activity);
			// Column 0 gets a right margin and column 1 a left margin of half the side margin
			// each, so the gap between columns is one full margin.
			if(columnIndex == 0){
			    params.setMargins(0, left, left/2, 0);
			}else if(columnIndex == 1) {
				params.setMargins(left/2, left, 0, 0);
			}
			item.setLayoutParams(params);
			if (StringUtils.isNotEmpty(imgurl)) {
				// The image always comes from the max logo URL, whatever the screen width.
				mImageLoader.addTask(imgurl, item);

			}

			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = null;
					// Special provider codes are checked first, then provider type "3", then
					// column type "1" or "2"; any other tile opens nothing.
					if("200".equals(catos.get(index).getProviderCode())){
						intent = new Intent(activity, JingCaiActivity.class);
					}else if("210".equals(catos.get(index).getProviderCode())){
						intent = new Intent(activity, MusicHtmlActivity.class);
						intent.putExtra("htmlurl", "http://www.xiami.com/web/spark");
					}else if("260".equals(catos.get(index).getProviderCode())){
						intent = new Intent(activity, TianTianActivity.class);;
					}else if("3".equals(catos.get(index).getProviderType())){
						intent = new Intent(activity, MusicListActivity.class);
					}else if("1".equals(catos.get(index).getColumnType())){
						intent = new Intent(activity, MusicListActivity.class);
					}else if("2".equals(catos.get(index).getColumnType())){
						intent = new Intent(activity, ZhuanJiActivity.class);
					}
					if (intent == null) {
						return;
					}
					
					intent.putExtra("providerCode", catos.get(index).getProviderCode());
					intent.putExtra("columnId", catos.get(index).getProviderColumnId());
					
					// These three provider codes get firstin false; all others get true.
					if("270".equals(catos.get(index).getProviderCode()) || "1403765395".equals(catos.get(index).getProviderCode()) || 
							"240".equals(catos.get(index).getProviderCode())){
						intent.putExtra("firstin", false);
					}else{
						intent.putExtra("firstin", true);
					}
					
					intent.putExtra("columnType", catos.get(index).getColumnType());
					intent.putExtra("titleName", catos.get(index).getProviderName());
					intent.putExtra("providerType", catos.get(index).getProviderType());
					intent.putExtra("providerLogo", catos.get(index).getAndroidLogoMaxUrl());
					
					// The chosen provider's name and code are saved to preferences before the
					// activity starts.
					SharePreferenceDataUtil.setSharedStringData(activity, "providername", catos.get(index).getProviderName());
					SharePreferenceDataUtil.setSharedStringData(activity, "proviercode", catos.get(index).getProviderCode());
					startActivity(intent);

				}
			});
		}

		waterfall_items.get(columnIndex).addView(item);
	}

	
	/**
	 * Callback that haveNewProvider triggers when a load finds provider ids missing from the saved
	 * list, or when no list was saved yet.
	 */
	public interface  HaveNewProvider{
	  public void  handleNewProvider();
	}
}
