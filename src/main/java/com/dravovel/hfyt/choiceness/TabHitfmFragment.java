/*
 * Shows a banner carousel above two horizontal card lists, an album strip and a comment strip,
 * that stay scroll-synced and are both filled from the first group's album list. Data comes from a
 * POST request, is cached in shared preferences under "hitfm_data", and is parsed into the static
 * typeAllList; the cache is shown first and then refreshed quietly. Both strips start at adapter
 * position 600000 so they can be swiped both ways, and positions are reduced with modulo the album
 * count. Snapping a card to the left edge picks it, and playAlbumOrSong publishes the choice into
 * global Constants and plays it on the phone or on a remote device. UI updates after fetches and
 * scrolls go through the Handler's message codes.
 */
package com.dravovel.hfyt.choiceness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.classifycontent.BannerMode;
import com.dravovel.hfyt.classifycontent.ClassifyAdAdapter;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.LuboUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.CircleFlowIndicator1;
import com.dravovel.hfyt.view.ViewFlow1;

import hfyt.hzlh.com.ptrlib.PtrClassicFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrDefaultHandler;
import hfyt.hzlh.com.ptrlib.PtrFrameLayout;
import hfyt.hzlh.com.ptrlib.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TabHitfmFragment extends CFragment implements View.OnClickListener{
    private MainActivity activity;
    private View view;
    private List<BannerMode> bannerList = new ArrayList<BannerMode>();
    /**
     * Static and public, so it outlives this fragment; only element 0's album list is read here,
     * and it backs both strips.
     */
    public static   List<ChoicenessTypeMode> typeAllList  = new ArrayList<ChoicenessTypeMode>();
    /**
     * Set outside this file; onResume and onHiddenChanged refresh when it is true and the fragment
     * is visible, then clear it.
     */
    public static boolean bRefresh = false;	//是否刷新
    
    private PtrClassicFrameLayout ptrFrame;
    /**
     * Its tag holds the play state: "1" means this tab started playback, "0" means paused or idle.
     * Swipes only start playback when the tag is "1".
     */
    ImageView scyt_top_tab_play;
    
    private View tab_hitfm_load_failed;
    TextView tab_hitfm_retry;
    
    RecyclerView recycler_view;
    RecyclerViewAdapter rcAdapter;
    /**
     * Index into the album list, already reduced modulo its size, so it stays within the list even
     * though adapter positions are near 600000.
     */
    public int curPostion = 0;
    /**
     * Horizontal pixels scrolled in each strip since it was last idle. The idle handlers use them
     * to decide which way to snap, then reset them to 0.
     */
    int alldx = 0,allcommentdx = 0;
    
    RecyclerView hitfm_comment_recyclerview;
    CommentListAdapter commentAdapter;
    
    private boolean bCurHidden = false;	//当前是否处于隐藏状态
    
    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be MainActivity, whose topView and setannimationvisible
        // are used later.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_choiceness_scyt, null);
        
        DisplayMetrics metric = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
	    RelativeLayout tab_hitfm_banner = (RelativeLayout) view.findViewById(R.id.tab_hitfm_banner);
	    LinearLayout.LayoutParams vflowLayoutParams = (LinearLayout.LayoutParams) tab_hitfm_banner.getLayoutParams();
	    // Keeps the banner at a 612:246 ratio of the screen width, using integer maths: a
	    // 1080-pixel-wide screen gives 1080*246/612 = 434.
	    vflowLayoutParams.height = metric.widthPixels*246/612;
	    tab_hitfm_banner.setLayoutParams(vflowLayoutParams);
	    
	    scyt_top_tab_play = (ImageView) view.findViewById(R.id.scyt_top_tab_play);
	    // Starts paused; playAlbumOrSong and settabplayState switch it later.
	    scyt_top_tab_play.setTag("0");
	    scyt_top_tab_play.setOnClickListener(this);
	    
	    ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.hitfm_fragment_ptr_frame);
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                
            	// A pull-refresh already shows the pull header, so the full-screen wait animation
            	// is not requested.
            	getChoicenessData(false);
            	
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        
        // Horizontal swipes go to the strips instead of starting a pull. With
        // setPullToRefresh(false), refresh starts on release after pulling 1.5 header heights, and
        // the header stays visible until refreshComplete.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.5f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        
        ptrFrame.setPullToRefresh(false);
        
        ptrFrame.setKeepHeaderWhenRefresh(true);
        
	    tab_hitfm_load_failed = view.findViewById(R.id.tab_hitfm_load_failed);
        tab_hitfm_retry = (TextView) view.findViewById(R.id.tab_hitfm_retry);
        tab_hitfm_retry.setOnClickListener(this);
        
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rcAdapter = new RecyclerViewAdapter(activity);
        recycler_view.setAdapter(rcAdapter);
        // Tapping an album card makes it current and plays it.
        rcAdapter.setonItemClick(new RecyclerViewAdapter.onItemClick() {
			
			@Override
			public void onClick(final int postion) {
				// The tapped card gets the selected look at once: left-aligned title and hidden
				// pause icon. setUIafterScroll restyles the rest.
				LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager(); 
				View curView = layoutManager.findViewByPosition(postion);
				if(curView!=null){
					TextView curTextView = (TextView) curView.findViewById(R.id.hitfm_name_text);
					curTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					curView.findViewById(R.id.hitfm_pause_icon).setVisibility(View.GONE);
				}
		        // Offset 0 puts the tapped card at the left edge, the same slot a snap after a
		        // swipe uses.
		        layoutManager.scrollToPositionWithOffset(postion, 0);
		        // Needs a non-empty first album list. With 5 albums, adapter position 600003 maps
		        // to album 3.
		        curPostion = postion%typeAllList.get(0).getAlbumlist().size();
		        playAlbumOrSong((AlbumMode) typeAllList.get(0).getAlbumlist().get(curPostion));
		        
		        
		        //评论部分
		        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) hitfm_comment_recyclerview.getLayoutManager(); 
		        // The comment strip moves to the same adapter position so both strips show the
		        // same album.
		        mLinearLayoutManager.scrollToPositionWithOffset(postion, 0);
			}
		});
		recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Snap on idle. alldx is the drag since the last snap. With a 300-pixel card,
				// alldx = +200 passes half a card, so the next card is chosen; alldx = +100 keeps
				// the first visible one. Going backwards, the first visible card is the partly
				// shown earlier one: alldx = -100 adds 1 to return to the card the drag began on,
				// and alldx = -200 stays on the earlier card.
				if(newState==RecyclerView.SCROLL_STATE_IDLE && typeAllList.size()>0){
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager(); 
					int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
					if(alldx<0&&Math.abs(alldx)<rcAdapter.getItemWidth()/2)
						firstVisiblePosition+=1;
					if(alldx>rcAdapter.getItemWidth()/2)
						firstVisiblePosition+=1;
					layoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0);
					
					curPostion = firstVisiblePosition%typeAllList.get(0).getAlbumlist().size();
					// A swipe only switches playback when the tab is already playing; if paused,
					// it just moves the selection.
					if(scyt_top_tab_play.getTag().equals("1"))
						playAlbumOrSong((AlbumMode) typeAllList.get(0).getAlbumlist().get(curPostion));
					
					//评论部分
					LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) hitfm_comment_recyclerview.getLayoutManager(); 
					mLinearLayoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0);
					// Restyles the cards after 300 ms, once the snap scroll has had time to lay
					// out.
					handler.sendEmptyMessageDelayed(1352,300);
					
					alldx = 0;
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Mirrors this strip's motion into the comment strip, scaled by the card-width
				// ratio: dx = 30 with 300-pixel album cards and 600-pixel comment cards scrolls
				// the comments by 60. The mirror is skipped while the comment strip is moving
				// itself, so the two strips do not feed back into each other.
				if(hitfm_comment_recyclerview.getScrollState()==RecyclerView.SCROLL_STATE_IDLE){
					hitfm_comment_recyclerview.scrollBy((dx*commentAdapter.getItemWidth())/rcAdapter.getItemWidth(), 0);
				}
				if(recyclerView.getScrollState()!=RecyclerView.SCROLL_STATE_IDLE){
					// Counted only while this strip is dragging or settling, so scrollBy calls
					// made from the comment strip while this one is idle do not count toward its
					// snap.
					alldx +=dx;
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager(); 
					int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
					
					//设置显示名字的控件属性
					if(alldx>rcAdapter.getItemWidth()/2){
						View secondView = layoutManager.findViewByPosition(firstVisiblePosition+1);
						if(secondView!=null){
							TextView curTextView = (TextView) secondView.findViewById(R.id.hitfm_name_text);
							curTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
							secondView.findViewById(R.id.hitfm_pause_icon).setVisibility(View.GONE);
						}
					}
					// Past half a card backward, the card after the first visible one gives up the
					// selected look: title centered, pause icon shown.
					if(alldx<0&&Math.abs(alldx)>rcAdapter.getItemWidth()/2){
						View secondView = layoutManager.findViewByPosition(firstVisiblePosition+1);
						if(secondView!=null){
							TextView curTextView = (TextView) secondView.findViewById(R.id.hitfm_name_text);
							curTextView.setGravity(Gravity.CENTER);
							View curImageView = secondView.findViewById(R.id.hitfm_pause_icon);
							curImageView.setVisibility(View.VISIBLE);
						}
					}
					
				}
				
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		
		hitfm_comment_recyclerview = (RecyclerView) view.findViewById(R.id.hitfm_comment_recyclerview);
		hitfm_comment_recyclerview.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		commentAdapter = new CommentListAdapter(activity);
		hitfm_comment_recyclerview.setAdapter(commentAdapter);
		// Tapping a comment card restarts playback only if it is a different card or nothing is
		// playing, then always opens the player screen.
		commentAdapter.setonCommentClick(new CommentListAdapter.onCommentClick() {
			
			@Override
			public void onClick(int postion) {
				if(curPostion!=postion || !scyt_top_tab_play.getTag().equals("1")){
					curPostion = postion;
					playAlbumOrSong((AlbumMode) typeAllList.get(0).getAlbumlist().get(curPostion));
				}
				//进入播放详情页
				Intent intent  = new Intent(activity,MyPlayerActivitys.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
			}
		});
		
		// Starts far from 0 so the strip can be swiped left as well as right. loadDataFromStr does
		// the same for the album strip.
		hitfm_comment_recyclerview.getLayoutManager().scrollToPosition(600000);
		hitfm_comment_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if(newState==RecyclerView.SCROLL_STATE_IDLE && typeAllList.size()>0){
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager(); 
					int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
					// Same snap rule as the album strip, measured in comment-card widths.
					if(allcommentdx<0&&Math.abs(allcommentdx)<commentAdapter.getItemWidth()/2)
						firstVisiblePosition+=1;
					if(allcommentdx>commentAdapter.getItemWidth()/2)
						firstVisiblePosition+=1;
					layoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0);
					
					// Both strips snap to the same adapter position, so the album index and the
					// album strip's position follow the comment strip.
					curPostion = firstVisiblePosition%typeAllList.get(0).getAlbumlist().size();
					if(scyt_top_tab_play.getTag().equals("1"))
						playAlbumOrSong((AlbumMode) typeAllList.get(0).getAlbumlist().get(curPostion));
					
					LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager(); 
					mLinearLayoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0);
					
					handler.sendEmptyMessageDelayed(1352,300);
					
					allcommentdx = 0;
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Unlike alldx, this sum grows even when the motion was mirrored from the album
				// strip.
				allcommentdx +=dx;
				
				// Drives the album strip by the inverse width ratio, but only while it is idle, so
				// a motion that started in the album strip is not sent back.
				if(recycler_view.getScrollState()==RecyclerView.SCROLL_STATE_IDLE){
					LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager(); 
					int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
					recycler_view.scrollBy((dx*rcAdapter.getItemWidth())/commentAdapter.getItemWidth(), 0);
					
					
					//设置显示名字的控件属性
					if(allcommentdx*rcAdapter.getItemWidth()/commentAdapter.getItemWidth()>rcAdapter.getItemWidth()/2){
						View secondView = layoutManager.findViewByPosition(firstVisiblePosition+1);
						if(secondView!=null){
							TextView curTextView = (TextView) secondView.findViewById(R.id.hitfm_name_text);
							curTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
							secondView.findViewById(R.id.hitfm_pause_icon).setVisibility(View.GONE);
						}
					}
					if(allcommentdx<0&&Math.abs(allcommentdx*rcAdapter.getItemWidth()/commentAdapter.getItemWidth())>rcAdapter.getItemWidth()/2){
						View secondView = layoutManager.findViewByPosition(firstVisiblePosition+1);
						if(secondView!=null){
							TextView curTextView = (TextView) secondView.findViewById(R.id.hitfm_name_text);
							curTextView.setGravity(Gravity.CENTER);
							View curImageView = secondView.findViewById(R.id.hitfm_pause_icon);
							curImageView.setVisibility(View.VISIBLE);
						}
					}
				}
				
				super.onScrolled(recyclerView, dx, dy);
			}
		});
        
		// A cached response is shown at once, and message 1351 refreshes it after 1 s without the
		// wait animation. With no cache, the fetch shows the wait animation.
		String hitfm_data = SharePreferenceDataUtil.getSharedStringData(activity, "hitfm_data");
		if(hitfm_data.isEmpty()){
            getChoicenessData(true);
		}else{
			loadDataFromStr(hitfm_data);
			handler.sendEmptyMessageDelayed(1351, 1000);
		}
		// Styles the cards once the first layout has likely finished.
		handler.sendEmptyMessageDelayed(1352,300);
        return view;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// A refresh asked for while the fragment was hidden runs here, or in onHiddenChanged when
    	// it is shown again.
    	if(bRefresh && !bCurHidden){
    		ptrFrame.autoRefresh();
    		getChoicenessData(false);
			bRefresh = false;
		}
    	
    	// settabplayState reads this state without a null check, so it is called only when the
    	// state is set.
    	if(Constants.curSoundBox.getState()!=null)
    		settabplayState();
    }
    
    /**
     * Codes: 1352 restyles cards after a scroll, 1351 starts a quiet refresh, 1349 handles a
     * failed fetch, and 1350 shows content after a successful parse. The failure callback reaches
     * the UI only through this handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1352:{
            	setUIafterScroll();
            	break;
            }
            case 1351: {
            	ptrFrame.autoRefresh();
            	getChoicenessData(false);
                break;
            }
            case 1349: {
            	// On failure, the cached response is used if there is one; otherwise the list is
            	// hidden and the retry view is shown.
            	String hitfm_data = SharePreferenceDataUtil.getSharedStringData(activity, "hitfm_data");
    			if(hitfm_data.isEmpty()){
    				ptrFrame.setVisibility(View.INVISIBLE);
    				tab_hitfm_load_failed.setVisibility(View.VISIBLE);
    			}else{
    				loadDataFromStr(hitfm_data);
    			}
                
                activity.setannimationvisible(false);
                ptrFrame.refreshComplete();
                break;
            }
            // Sent by loadDataFromStr after parsing; hides the error view and restyles the cards.
            case 1350: {
            	
            	activity.setannimationvisible(false);
            	tab_hitfm_load_failed.setVisibility(View.INVISIBLE);
            	ptrFrame.setVisibility(View.VISIBLE);
            	setUIafterScroll();
            	break;
            }
            }
            return true;
        }
    });
    /**
     * Posts command "3", adding mobileId only when a user is logged in. A non-empty reply replaces
     * the cache and is parsed; an empty reply changes neither and only closes the refresh header.
     * Failures go to message 1349.
     */
    public void getChoicenessData(boolean bShowWaitDialog) {
        if(bShowWaitDialog)
        	activity.setannimationvisible(true);
		
        String url = HttpClentLinkNet.getInstants().getChoicenessDataUrl();
        AjaxParams params = new AjaxParams();
        if (Constants.userMode != null) {
            params.put("mobileId", Constants.userMode.getPhone());
        }
        params.put("command", "3");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                	SharePreferenceDataUtil.setSharedStringData(activity,"hitfm_data", str);
                    loadDataFromStr(str);
                }
                super.onSuccess(t);
				// The header is closed even when the reply was empty.
				ptrFrame.refreshComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                handler.sendEmptyMessage(1349);
            }
        });
    }
    
    /**
     * Banners are replaced only when the parse gives a banner list. A missing group list shows the
     * error view and keeps the old lists; a parse that gives banners but no groups still replaces
     * the banners.
     */
    private void loadDataFromStr(String hitfm_data) {
        ChoicenessData choicenessData = ChoisenessDataUtil.getChoicenessData(hitfm_data);
        if (choicenessData != null && choicenessData.getBannerList() != null) {
            bannerList.clear();
            bannerList.addAll(choicenessData.getBannerList());
        }
        if (choicenessData != null && choicenessData.getChoicenessList() != null) {
            typeAllList.clear();
            typeAllList.addAll(choicenessData.getChoicenessList());
            loadAdData();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager(); 
			int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
			// Only a strip near its start (position below 100) is moved to 600000, so later
			// reloads keep the user's place. Both strips move together to stay aligned.
			if(firstVisiblePosition<100){
				recycler_view.getLayoutManager().scrollToPosition(600000);
				hitfm_comment_recyclerview.getLayoutManager().scrollToPosition(600000);
			}
            rcAdapter.notifyDataSetChanged();
            commentAdapter.notifyDataSetChanged();
            handler.sendEmptyMessage(1350);
        }else{
            ptrFrame.setVisibility(View.INVISIBLE);
            tab_hitfm_load_failed.setVisibility(View.VISIBLE);
            activity.setannimationvisible(false);
            ptrFrame.refreshComplete();
        }
    }
    
    /**
     * Rebuilds the banner carousel from bannerList. It starts at adNum * 1000, a multiple of the
     * banner count (4 banners gives 4000), and auto-advances every 4500 ms only when there is more
     * than one banner.
     */
    private void loadAdData() {
        int adNum = bannerList.size();
        ViewFlow1 vflow = (ViewFlow1) view.findViewById(R.id.scyt_choiceness_viewflow);
        CircleFlowIndicator1 flowIndicator = (CircleFlowIndicator1) view.findViewById(R.id.scyt_choiceness_viewflowindic);
        vflow.setAdapter(new ClassifyAdAdapter(activity, bannerList));
        vflow.setmSideBuffer(adNum);
        vflow.setFlowIndicator(flowIndicator);
        vflow.setTimeSpan(4500);
        vflow.setSelection(adNum * 1000);
        vflow.setmCount(adNum);
        if (bannerList.size() > 1) {
            vflow.startAutoFlowTimer();
        }
    }
    /**
     * Writes the album into the global now-playing fields read elsewhere, with column id "-1" and
     * play mode 50. Only type "4" albums start playback: on the phone when the current device id
     * equals LOCAL_PLAY_FLAG, otherwise on the remote device. The play button shows playing for
     * every type.
     */
    private void playAlbumOrSong(AlbumMode playAlbum){
		ZhiBo zhibo = new ZhiBo();
		zhibo.setId(playAlbum.getId());
		zhibo.setFm(playAlbum.getAlbumName());
		zhibo.setLogoUrl(playAlbum.getLogo());
		zhibo.setPlayUrl(playAlbum.getPlayUrl());
		zhibo.setName(playAlbum.getAlbumName());
		zhibo.setDescriptions(playAlbum.getDescriptions());
		Constants.curZhiBo = zhibo;
		
		Constants.curColumnId = "-1";
		Constants.curColumnName = playAlbum.getAlbumName();
		Constants.curProCode = playAlbum.getProviderId();
		Constants.curProName = playAlbum.getProviderName();
		Constants.curPlayLogo = playAlbum.getLogo();
		Constants.curSongName = playAlbum.getAlbumName();
		
		Constants.luboType= playAlbum.getluboType();
		
		Constants.curPlayMode = 50;
		if(Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(activity).getCurDeviceId())){
			if("4".equals(playAlbum.getType())){
				//直接手机播放
				LuboUtil luboytil = LuboUtil.getInstance(activity);
				// A luboType of "1" hands the album to LuboUtil by its lubo album id; any other
				// value, including null, plays the URL through MyPlayer.
				if(playAlbum.getluboType()!=null && playAlbum.getluboType().equals("1")){
					Constants.luboPlayUrl = playAlbum.getPlayUrl();
					
					luboytil.setAcAndChnnelId(playAlbum.getluboAlbumId());
				}else{
					Constants.curSongUrl = playAlbum.getPlayUrl();
					MyPlayer.getInstance(activity).mPlay();
				}
				
				// Records the play as a user action; this happens only on the phone path.
				UploadUserAction.UploadAction("0", playAlbum.getId(), playAlbum.getProviderId(), "1", "", "4");
			}
		}else if("4".equals(playAlbum.getType())){
			//在当前设备上播放
			playCloundZhibo(playAlbum.getPlayUrl());
		}
		scyt_top_tab_play.setTag("1");
		scyt_top_tab_play.setImageResource(R.drawable.scyt_top_tab_play);
	}
    /**
     * Looks up the saved device off the main thread and sends it the URL only if it is found and
     * online; nothing reports back to the UI.
     */
    private void playCloundZhibo(final String playUrl){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String deviceId=SharePreferenceDataUtil.getSharedStringData(activity, "devid");
				DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
				if(device!=null && !device.isOffLine()){
					DeviceControlImpl.getInstance(deviceId).play(playUrl);
				}
			}
		}).start();
	}
    
    /**
     * Hiding and showing replace onResume while fragments are switched, so the same refresh and
     * play-state checks run here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    	bCurHidden = hidden;
    	
    	if(!hidden){
    		
            activity.topView.setShowDevice(true, "");
            activity.topView.setBackBtnvisibility(View.GONE);
            activity.topView.setSearchBtnvisibility(View.VISIBLE);
            
            // A login change refreshes the content, since the request carries the user's mobileId.
            if(Constants.login_state_ischange){
            	Constants.login_state_ischange = false;
            	ptrFrame.autoRefresh();
        		getChoicenessData(false);
            }
            // bCurHidden was just set to false, so only bRefresh decides here. If both flags are
            // set, two fetches start.
            if(bRefresh && !bCurHidden){
        		ptrFrame.autoRefresh();
        		getChoicenessData(false);
    			bRefresh = false;
    		}
            if(Constants.curSoundBox.getState()!=null)
        		settabplayState();
    	}
    }

	/**
	 * The play button starts the first visible card or pauses; the retry button fetches again with
	 * the wait animation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scyt_top_tab_play:{
			//调起播放
			if(typeAllList.size()>0 && typeAllList.get(0).getAlbumlist().size()>0){
				if(scyt_top_tab_play.getTag().equals("0")){
					LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager(); 
					int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
					// A local variable, so the field curPostion is left unchanged here.
					int curPostion = firstVisiblePosition%typeAllList.get(0).getAlbumlist().size();
			        playAlbumOrSong((AlbumMode) typeAllList.get(0).getAlbumlist().get(curPostion));
				}else{
					// Pauses the phone player and sets the button to paused.
					MyPlayer.getInstance(activity).mPause();
					
					scyt_top_tab_play.setTag("0");
					scyt_top_tab_play.setImageResource(R.drawable.scyt_top_tab_pause);
				}
			}
			break;
		}
		case R.id.tab_hitfm_retry:
			tab_hitfm_load_failed.setVisibility(View.GONE);
			getChoicenessData(true);
			break;

		default:
			break;
		}
	}
	/**
	 * The first visible card gets the selected look (left-aligned title, no pause icon), and every
	 * other visible card is centered with the icon shown.
	 */
	public void setUIafterScroll(){
		LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager(); 
		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();
		for (int i = first; i <= last; i++) {//设置icon进来了的title
			View curView = layoutManager.findViewByPosition(i);
			if(curView!=null){
				View curImageView = curView.findViewById(R.id.hitfm_pause_icon);
				TextView curTextView = (TextView) curView.findViewById(R.id.hitfm_name_text);
				if(i==first){
					curImageView.setVisibility(View.GONE);
					curTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				}else{
					curImageView.setVisibility(View.VISIBLE);
					curTextView.setGravity(Gravity.CENTER);
				}
			}
		}
	}
	/**
	 * Shows playing only when the player state is "PLAYING" or "TRANSITIONING" and its URL matches
	 * the current card; otherwise shows paused. Callers make sure getState() is not null first.
	 */
	public void settabplayState(){
		if(typeAllList.size()>0 && (Constants.curSoundBox.getState().equals("PLAYING")||Constants.curSoundBox.getState().equals("TRANSITIONING"))){
			String curUrl = ((AlbumMode) typeAllList.get(0).getAlbumlist().get(curPostion)).getPlayUrl();
			if(Constants.curSoundBox.getCurrUrl().equals(curUrl)){
				scyt_top_tab_play.setTag("1");
				scyt_top_tab_play.setImageResource(R.drawable.scyt_top_tab_play);
			}else{
				scyt_top_tab_play.setTag("0");
				scyt_top_tab_play.setImageResource(R.drawable.scyt_top_tab_pause);
			}
        }else{
            scyt_top_tab_play.setTag("0");
            scyt_top_tab_play.setImageResource(R.drawable.scyt_top_tab_pause);
        }
	}
}
