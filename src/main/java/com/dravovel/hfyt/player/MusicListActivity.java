/*
 * Shows a column's song list. LoadFram reads the provider code, page index, column id and title
 * from the Intent extras and binds a MusicListAdapter to a MusicListBean. Each onResume posts
 * message 1002, which requests the page through AlbumDetailsUtil. A non-empty reply refills
 * songlist and posts 1000, which hands the list to the bean and refreshes the adapter. Empty or
 * failed replies hide the list and show the empty text, and both the back button and the back key
 * close with the closing animation.
 */
package com.dravovel.hfyt.player;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 歌曲列表页面
 */
public class MusicListActivity extends CActivity implements View.OnClickListener {

	private TextView titile;
	private ImageView back;

	private ListView listView;
	/**
	 * The same list object goes to the bean on each 1000 message; initCurPlayList clears and
	 * refills it rather than replacing it.
	 */
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
	public String songsJson;
	private TextView music_list_empty;

	private int pressIndex;
	private int songCount;
	private MusicListBean musicListBean;
	private String deviceId;
	private String providerCode;
	private int pageIndex;
	private String columnId;
	/**
	 * Holds the raw "isSubscribe" string from the reply map.
	 */
	private String subscribe;// boolean
	private String subId;
	private String title_name_l_;

	private String PlayUrl;
	private JsonResult<SingleSong> jrs;
	private MusicListAdapter adapter;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		// 加载布局
		this.setContentView(R.layout.music_list_activity);
		deviceId = getCurDeviceId();
		// getExtras() must be non-null here, and a missing pageIndex reads as 0.
		providerCode = getIntent().getExtras().getString("providerCode");
		pageIndex = getIntent().getExtras().getInt("pageIndex");
		columnId = getIntent().getExtras().getString("columnId");
		PlayUrl = getIntent().getExtras().getString("PlayUrl");
		title_name_l_ = getIntent().getExtras().getString("title_name_l_");
		musicListBean = new MusicListBean();
		titile = (TextView) findViewById(R.id.title);
		titile.setText(title_name_l_);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		music_list_empty = (TextView) findViewById(R.id.music_list_empty);
		
		listView = (ListView) findViewById(R.id.list_view);
		listView.setClickable(true);
		listView.setFocusable(true);
		
		adapter = new MusicListAdapter(this, musicListBean);
		listView.setAdapter(adapter);

	}
	@Override
	protected void onResume() {
		// The list is requested again on every resume, so returning to the page reloads it.
		handler.sendEmptyMessage(1002);
		super.onResume();
	}
	/**
	 * Message codes: 1002 requests the list, 1000 applies the loaded songs, and 804 closes the
	 * page the same way the back button does.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				getSongListXQ(columnId,providerCode,deviceId,pageIndex);
				break;
			case 1000:
				musicListBean.setSonglist(songlist);
				adapter.notifyDataSetChanged();
				break;
		
			case 804:
				finish();// 关闭当前页面
				overridePendingTransition(0, R.anim.activity_close);
				break;
			}
		};
	};

	/** 获取XQ歌曲 **/
	private void getSongListXQ(String columnId,String providerCode,String deviceId,int pageIndex) {
		final RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageIndex+"");
		rp.setDevId(deviceId);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,boolean isSuccess) {
				// Success requires isSuccess, a non-null result and at least one song; anything
				// else shows the empty text.
				if(isSuccess&&jsonList!=null&&jsonList.getList().size()>0){
					initCurPlayList(jsonList);
					listView.setVisibility(View.VISIBLE);
					music_list_empty.setVisibility(View.GONE);
				}else{		
					listView.setVisibility(View.GONE);
					music_list_empty.setVisibility(View.VISIBLE);
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}

	private void initCurPlayList(JsonResult<SingleSong> jr) {
		HashMap<String, String> retMap = jr.getRetMap();
		subscribe = retMap.get("isSubscribe");
		jrs = jr;
		subId = retMap.get("subscribeId");
		songlist.clear();
		songlist.addAll(jr.getList());
		songCount = songlist.size();
		// The adapter refresh goes through message 1000 instead of being called here.
		handler.sendEmptyMessage(1000);

	}

	/** 获取当前设备号 */
	private String getCurDeviceId() {
		// The device id is read from shared preferences under "devid".
		return SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(0, R.anim.activity_close);
			break;
		

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();// 关闭当前页面
			overridePendingTransition(0, R.anim.activity_close);

			// Returning true consumes the key, so the superclass does not handle back a second
			// time.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	

}
