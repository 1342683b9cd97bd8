/*
 * Lists recorded programmes of one music type, either the hot list or the newest list depending on
 * the "bHot" intent extra, and loads them from the server page by page. The first page is
 * requested with cursor "0" and replaces the list; scrolling to the end requests the next page,
 * using the last item's sort_num (hot) or recordId (new) as the cursor, and appends it. allRecords
 * is the single list the adapter reads. b_requestComment and p_is_last gate paging, and the footer
 * row doubles as the loading indicator. Tapping a row fills the global playback fields in
 * Constants, calls MyPlayer.mPlay and opens RecordPlayerActivity.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AllRecordListActivity extends CActivity{
	ListView all_record_list;
	AllRecordAdapter allRecordAdapter;
	ArrayList<SingleSong> allRecords = new ArrayList<SingleSong>();
	/**
	 * Set once a page comes back with fewer than 20 items; nothing here resets it, so paging stops
	 * for the life of the activity.
	 */
	private boolean p_is_last = false;
	TextView all_record_list_text;
	private ImageView play_back_img;
 

	private View mFooterView;
	/**
	 * Last state from onScrollStateChanged; onScroll also fires from layout while idle, and this
	 * value keeps those calls from starting a load.
	 */
	private int mCurrentScrollState;

	private TextView mTitleTextView;
	private ImageView mAnimationView;
	/**
	 * True while a next-page request is in flight; both the success and failure callbacks clear
	 * it.
	 */
	private boolean b_requestComment = false;
	boolean bHot ;//是否是热门直播
	String musicType;//音乐类型
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.all_record_list);
		
		all_record_list_text = (TextView) findViewById(R.id.all_record_list_text);
		all_record_list = (ListView) findViewById(R.id.all_record_list);
		play_back_img = (ImageView) findViewById(R.id.all_record_list_back);
		play_back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// A pull-to-refresh header layout is reused as the loading footer; it is added before
		// setAdapter, which older Android releases require for footers.
		mFooterView =  getLayoutInflater().inflate(R.layout.cube_ptr_classic_default_header, null);
		mTitleTextView = (TextView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
		mAnimationView = (ImageView) mFooterView.findViewById(R.id.ptr_classic_header_rotate_animation);
		// showFooterView casts this background to AnimationDrawable, so the drawable must stay an
		// animation list.
		mAnimationView.setBackgroundResource(R.drawable.hitfm_animation);
		all_record_list.addFooterView(mFooterView) ;
		allRecordAdapter = new AllRecordAdapter(this, allRecords);
		all_record_list.setAdapter(allRecordAdapter);
		bHot = getIntent().getBooleanExtra("bHot", false);
		musicType = getIntent().getStringExtra("musicType");
		if(bHot){//热门直播

			// The title is the prefix joined with musicType; a missing extra makes Java string
			// concatenation print "null".
			all_record_list_text.setText("热门"+musicType);
			gethotRecordlist("0");
		}else{//最新直播
			all_record_list_text.setText("全部"+musicType);
			getnewRecordlist("0");
		}
		
		all_record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include the footer, which sits at index allRecords.size() (20 records
				// put the footer at 20), so taps on it are ignored.
				if (position >= allRecords.size()) {
					return;
				}
				Intent intent = new Intent(AllRecordListActivity.this,RecordPlayerActivity.class);
				// The current-song fields in Constants are all written before mPlay is called and
				// before the player screen starts.
				Constants.curSong = allRecords.get(position);
				Constants.curColumnId = "-2";
				Constants.curColumnName = "";
				Constants.curProCode = "5010";
				Constants.curSongUrl = Constants.curSong.getRadioUrl();
				Constants.curSongName = Constants.curSong.getRecordName();
				Constants.luboType = "";
				Constants.curPlayLogo = Constants.curSong.getCoverUrl();
				Constants.curPlayMode =  51;
				MyPlayer.getInstance(AllRecordListActivity.this).mPlay();
				startActivity(intent);
			}		
		});
		
		
		all_record_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mCurrentScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// When every row fits on screen there is nothing to scroll to, so the footer is
				// hidden and no page is requested from scrolling.
				if (visibleItemCount == totalItemCount) {
					hideFooterView() ;
				} else {
					// Loads only when the last row, the footer included, is visible, the user is
					// scrolling, no request is running, and more pages may exist; e.g. first 15 +
					// visible 6 >= total 21 triggers.
					if (firstVisibleItem + visibleItemCount >= totalItemCount 
							&& mCurrentScrollState != SCROLL_STATE_IDLE 
							&& (!b_requestComment)
							&& !p_is_last) {
						// Set before the request goes out so the many onScroll calls that follow
						// cannot send the same page twice.
						b_requestComment = true ;

						showFooterView();
						if(bHot){//热门直播
							
							gethotRecordlist(allRecords.get(allRecords.size()-1).getSort_num());
						}else{
							getnewRecordlist(allRecords.get(allRecords.size()-1).getRecordId());
						}		
					}
				}
			}
		});	
	}
	/**
	 * Posts musictype, userId (empty when not logged in) and the cursor fId; "0" means first page
	 * and replaces the list, while any other cursor appends to it.
	 */
	public void gethotRecordlist(final String fId){
		String url = HttpClentLinkNet.getInstants().gethotRecordlist();
		AjaxParams params = new AjaxParams();
		params.put("musictype", CommonTools.getmusicTypeValue(musicType));	
		String userId="";
		if(Constants.isLogin && Constants.userMode != null)
		{	
			userId = Constants.userMode.getId();		
		}
		params.put("userId", userId);
		params.put("fId", fId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (StringUtils.isNotEmpty(str)) {
					ArrayList<SingleSong> result = new RecordListDataParseUtil().parseNewsListData(str);

					if (result != null) {
						// A short page marks the end, e.g. 13 results sets p_is_last and no
						// further page is requested.
						if(result.size()<20){
							p_is_last = true;
						}
						// The first page replaces the list in place, so the adapter, which holds
						// the same list, sees the change; it is notified only when the list holds
						// items.
						if(fId.equals("0")){
							allRecords.clear();
							allRecords.addAll(result);
							if(allRecords != null && allRecords.size()>0){
								allRecordAdapter.notifyDataSetChanged();
							}
						}else{
							for(int i=0;i<result.size();i++){
								allRecords.add(result.get(i));
							}
							allRecordAdapter.notifyDataSetChanged();
						}
					}
				}
				// Runs whether or not parsing produced data, so the footer always hides and a
				// later scroll can request again.
				hideFooterView() ;
				b_requestComment = false;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideFooterView() ;
				b_requestComment = false;
			}
		});
	}
	/**
	 * Same flow as gethotRecordlist against the record-list URL, with anchorId "-1" and status
	 * "1"; the paging cursor here is the last record's id.
	 */
	public void getnewRecordlist(final String  fId) {

		String url = HttpClentLinkNet.getInstants().getRecordList();
		AjaxParams params = new AjaxParams();
		params.put("anchorId","-1");// 主播id
		String userId="";
		if(Constants.isLogin && Constants.userMode != null)
		{	
			userId = Constants.userMode.getId();		
		}	
		params.put("userId",userId );// 用户id
		
		params.put("musictype",CommonTools.getmusicTypeValue(musicType) );// 音乐类型
		params.put("status","1" );
		params.put("fId",fId );// 获取点的下标 初始为0 	
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (StringUtils.isNotEmpty(str)) {
							ArrayList<SingleSong> result = new RecordListDataParseUtil()
									.parseNewsListData(str);

							if (result != null) {
								// Same 20-item threshold as the hot list for detecting the last
								// page.
								if(result.size()<20){
									p_is_last = true;
								}
								if(fId.equals("0")){
									allRecords.clear();
									allRecords.addAll(result);
									if(allRecords != null && allRecords.size()>0){
										allRecordAdapter.notifyDataSetChanged();
									}
								}else{
									for(int i=0;i<result.size();i++){
										allRecords.add(result.get(i));
									}
									allRecordAdapter.notifyDataSetChanged();
								}
							}
						}
						hideFooterView() ;
						b_requestComment = false;
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideFooterView() ;
						b_requestComment = false;
					}
				});
	}
	private void hideFooterView() {
		mFooterView.setVisibility(View.GONE);
	}
	/**
	 * Shows the footer with a loading label and starts its frame animation; hideFooterView only
	 * changes visibility.
	 */
	private void showFooterView() {
		mFooterView.setVisibility(View.VISIBLE);
		mTitleTextView.setText("加载中...");
		AnimationDrawable rocketAnimation = (AnimationDrawable) mAnimationView
				.getBackground();
		rocketAnimation.start();
	}

}
