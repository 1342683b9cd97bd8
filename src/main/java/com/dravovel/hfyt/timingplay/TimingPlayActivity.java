/*
 * Lists the timed-play entries for the stored device and lets the user create, select, delete or
 * play them. The list is loaded over HTTP into a shared list that the adapter shows. In edit mode,
 * taps toggle each item's selection flag, and the delete request sends the selected ids. Items are
 * removed locally only after the server confirms. Outside edit mode, a tap loads the album
 * details, builds a short song window as JSON in PlayList1, and sends a play command to the device
 * on a background thread.
 */
package com.dravovel.hfyt.timingplay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 定时播放
 */
public class TimingPlayActivity extends CActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private DisplayMetrics dm;
	private Button create;
	private Button managment;
	private RelativeLayout showCreateAndManagment;
	private RelativeLayout managmentLayout;
	/**
	 * True while the adapter shows selection controls; it decides whether item taps toggle
	 * selection or start playback, and whether Back leaves edit mode or closes the screen.
	 */
	private boolean isEdit;
	private TimingPlayAdapter timingAdapter;
	private ArrayList<TimingPlayItem> list;
	private ListView contentList;
	private String deviceid;
	private String deleteIds;
	private JsonResult<TimingPlayItem> jsResult;
	private ImageView timingplay_img_hint;
	/**
	 * Lets the first onResume skip reloading, because LoadFram has already sent the initial list
	 * request.
	 */
	private boolean isFirst;
	private RelativeLayout selectAll;
	private Button deleteNumHint;

	private LinearLayout noDataHint;
	private LinearLayout loadFailureHint;
	private int startY;
	private int moveY;
	/**
	 * Set to true on touch down and cleared once the finger moves more than 10 px vertically, so
	 * it tells a tap from a scroll.
	 */
	private boolean dj;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_play_layout1);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		list = new ArrayList<TimingPlayItem>();
		isEdit = false;
		isFirst = true;
		// The "devid" preference is read once here and used for both the list URL and the album
		// detail request.
		deviceid = SharePreferenceDataUtil.getSharedStringData(TimingPlayActivity.this, "devid");
		findViewById(R.id.timing_play_back).setOnClickListener(this);
		create = (Button) findViewById(R.id.timingplay_create_but);
		create.setOnClickListener(this);
		managment = (Button) findViewById(R.id.timingplay_managment_but);
		managment.setOnClickListener(this);
		timingplay_img_hint = (ImageView) findViewById(R.id.timingplay_img_hint);
		timingplay_img_hint.setBackgroundResource(R.drawable.check_noselect);
		showCreateAndManagment = (RelativeLayout) findViewById(R.id.timingplay_but_layout1);
		managmentLayout = (RelativeLayout) findViewById(R.id.timingplay_but_layout2);
		selectAll = (RelativeLayout) findViewById(R.id.timingplay_select_all);
		selectAll.setOnClickListener(this);
		deleteNumHint = (Button) findViewById(R.id.timingplay_delete_but);
		deleteNumHint.setOnClickListener(this);
		noDataHint = (LinearLayout) findViewById(R.id.timingplay_content_hint);
		loadFailureHint = (LinearLayout) findViewById(R.id.timingplay_fail_lly);
		loadFailureHint.setOnClickListener(this);
		contentList = (ListView) findViewById(R.id.timingplay_content_list);
		contentList.setOnItemClickListener(this);
		// Returning false lets the ListView still scroll and deliver item clicks; the listener
		// only records the tap state.
		contentList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouchEvent(event);
				return false;
			}
		});
		timingAdapter = new TimingPlayAdapter(TimingPlayActivity.this, list);
		// Both adapter callbacks are left empty, so the selection count and deletion are driven
		// only by this activity's click handlers.
		timingAdapter.setDelete(new TimingPlayAdapter.IDeleteRadio() {
			@Override
			public void updateNum() {
			}

			@Override
			public void deleteHandle(TimingPlayItem item) {
			}
		});
		contentList.setAdapter(timingAdapter);
		// The list request is sent after the adapter is attached, so the result can be shown
		// through notifyDataSetChanged.
		sendRadioListReq();
	}

	/**
	 * Tracks only vertical movement. For example, down at y=100 and move to y=112 gives a distance
	 * of 12, which is over 10, so dj becomes false; a move to y=105 keeps it true.
	 */
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			if (Math.abs(moveY - startY) > 10) {
				dj = false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
		}

	}

	/**
	 * An empty list counts as all selected, so in edit mode a select-all click on an empty list
	 * calls disSelectAll.
	 */
	public boolean isAllSelect() {
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).getIsSelect()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * On success, a non-empty response body is parsed by initData; on failure, the failure view is
	 * shown through the handler.
	 */
	public void sendRadioListReq() {
		String url = HttpClentLinkNet.getInstants().getPersonalRadioListUrl(deviceid);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = t.toString();
					if (!StringUtils.isEmpty(s)) {
						initData(s);
					}
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				loadFail();
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	/**
	 * The shared list is cleared and refilled rather than replaced, because the adapter was built
	 * on this same list instance.
	 */
	public void initData(String js) {
		jsResult = TimingPlayDataUtil.parsePersonalRadioData(js);
		if (list.size() > 0) {
			list.clear();
		}
		if (jsResult.getList() == null || jsResult.getList().size() == 0) {

		} else {
			list.addAll(jsResult.getList());
		}
		timingAdapter.notifyDataSetChanged();
		// An empty result posts message 102, which hides the list and shows the no-data hint.
		if (list.size() == 0) {
			noData();
		}
	}

	/**
	 * Ids sent in the last delete request, kept so that deleteHandle removes exactly those rows
	 * once the server confirms.
	 */
	private ArrayList<String> clipId = new ArrayList<String>();

	/**
	 * Collects the selected ids into a comma-separated string. For example, selected ids a and b
	 * build "a,b,", and the trailing comma is cut to give "a,b".
	 */
	public void sendDeleteRadioReq() {
		clipId.clear();
		String ids = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect()) {
				ids += list.get(i).getId() + ",";
				clipId.add(list.get(i).getId());
			}
		}
		// With nothing selected, a prompt is shown and no request is sent.
		if (ids.length() == 0) {
			DialogShow.showMessage(TimingPlayActivity.this, "请选择要删除的专辑");
			return;
		}
		if (ids.lastIndexOf(",") == (ids.length() - 1)) {
			ids = ids.substring(0, ids.lastIndexOf(","));
		}
		deleteIds = ids;
		if (!StringUtils.isEmpty(deleteIds)) {
			String url = HttpClentLinkNet.getInstants().getDeletePersonalRadioUrl(deleteIds);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					String s = String.valueOf(t);
					if (!StringUtils.isEmpty(s)) {
						deleteHandle(s);
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});

		}
	}

	/**
	 * The list changes only when the parsed "rt" value equals "1"; any other reply leaves the rows
	 * and edit mode as they were.
	 */
	private void deleteHandle(String js) {
		HashMap<String, String> map = TimingPlayDataUtil.parseRadioDeleteData(js);
		if ("1".equals(map.get("rt"))) {
			// 倒序遍历，删除元素后不会跳过后面的项
			for (int i = list.size() - 1; i >= 0; i--) {
				// The break stops the inner loop after the first match, since row i has just been
				// removed and must not be read again.
				for (int j = 0; j < clipId.size(); j++) {
					if (clipId.get(j).equals(list.get(i).getId())) {
						list.remove(i);
						break;
					}
				}
			}
			timingAdapter.notifyDataSetChanged();
			contentList.invalidate();
			deleteIds = "";

			// Both branches leave edit mode. The empty branch also hides the list and shows the
			// no-data hint, because no rows remain to manage.
			if (list == null || list.size() <= 0) {
				showCreateAndManagment.setVisibility(View.VISIBLE);
				managmentLayout.setVisibility(View.GONE);
				timingAdapter.setEdit(false);
				timingAdapter.notifyDataSetChanged();
				isEdit = false;
				contentList.setVisibility(View.GONE);
				noDataHint.setVisibility(View.VISIBLE);
				loadFailureHint.setVisibility(View.GONE);
			} else {
				showCreateAndManagment.setVisibility(View.VISIBLE);
				managmentLayout.setVisibility(View.GONE);
				timingAdapter.setEdit(false);
				timingAdapter.notifyDataSetChanged();
				isEdit = false;

			}
			DialogShow.showMessage(TimingPlayActivity.this, "删除成功");
		} else {
			DialogShow.showMessage(TimingPlayActivity.this, "删除失败");
		}

		// Runs on success and on failure, so the delete button's count always matches the
		// remaining selection.
		updateHintNum();
	}

	@Override
	protected void onResume() {
		// Every resume after the first reloads the list and resets the views, so entries made on
		// the create screen show up on return.
		if (!isFirst) {
			contentList.setVisibility(View.VISIBLE);
			noDataHint.setVisibility(View.GONE);
			loadFailureHint.setVisibility(View.GONE);
			sendRadioListReq();
		} else {
			isFirst = false;
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.timing_play_back:
			finish();
			break;
		case R.id.timingplay_create_but:
			Intent intent = new Intent();
			intent.setClass(TimingPlayActivity.this, TimingCreateRadioActivity.class);
			startActivity(intent);
			break;
		case R.id.timingplay_managment_but:
			editHandle();
			break;
		case R.id.timingplay_select_all:
			// Select-all has no effect outside edit mode. Within it, the button toggles between
			// selecting and clearing every row.
			if (isEdit) {
				if (isAllSelect()) {
					disSelectAll();
				} else {
					selectAll();
				}
			}
			break;
		case R.id.timingplay_delete_but:
			sendDeleteRadioReq();
			break;

		// Tapping the failure hint shows the list view again and retries the request.
		case R.id.timingplay_fail_lly:
			contentList.setVisibility(View.VISIBLE);
			noDataHint.setVisibility(View.GONE);
			loadFailureHint.setVisibility(View.GONE);
			sendRadioListReq();
			break;
		}
	}

	public void editHandle() {
		timingAdapter.setEdit(true);
		timingAdapter.notifyDataSetChanged();
		showCreateAndManagment.setVisibility(View.GONE);
		managmentLayout.setVisibility(View.VISIBLE);
		isEdit = true;
	}

	/**
	 * Selecting every row also refreshes the delete count and shows the checked icon.
	 */
	public void selectAll() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsSelect(true);
		}
		timingAdapter.notifyDataSetChanged();
		updateHintNum();
		timingplay_img_hint.setBackgroundResource(R.drawable.check_select);
	}

	public void disSelectAll() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsSelect(false);
		}
		timingAdapter.notifyDataSetChanged();
		updateHintNum();
		timingplay_img_hint.setBackgroundResource(R.drawable.check_noselect);
	}

	/**
	 * Counts the selected rows for the delete button label; for example, 3 selected rows gives
	 * "删除(3)".
	 */
	public void updateHintNum() {
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect()) {
				num += 1;
			}
		}
		deleteNumHint.setText("删除(" + num + ")");
	}

	/**
	 * A Handler built with no Looper argument uses the looper of the thread that constructs it.
	 * Message 101 shows the load-failure view, and 102 shows the no-data view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				contentList.setVisibility(View.GONE);
				noDataHint.setVisibility(View.GONE);
				loadFailureHint.setVisibility(View.VISIBLE);
				break;
			case 102:
				contentList.setVisibility(View.GONE);
				noDataHint.setVisibility(View.VISIBLE);
				loadFailureHint.setVisibility(View.GONE);
				break;

			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Goes through the handler instead of changing the views directly, so the view changes run on
	 * that handler's thread.
	 */
	public void loadFail() {
		Message msg = new Message();
		msg.what = 101;
		handler.sendMessage(msg);
	}

	public void noData() {
		Message msg = new Message();
		msg.what = 102;
		handler.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode, a tap flips that row's flag and updates the select-all icon and the count;
		// otherwise it starts playback of the row.
		if (isEdit) {
			if (list != null) {
				list.get(position).setIsSelect(!list.get(position).getIsSelect());
			}
			if (isAllSelect()) {
				timingplay_img_hint.setBackgroundResource(R.drawable.check_select);
			} else {
				timingplay_img_hint.setBackgroundResource(R.drawable.check_noselect);
			}
			timingAdapter.notifyDataSetChanged();
			contentList.invalidate();
			updateHintNum();
		} else {
			playZhuanJi(position);
		}

	}

	/**
	 * Stores providerCode and zjId in fields, because PlayList1 reads them later in
	 * doInBackground.
	 */
	public void playZhuanJi(int index) {
		if (list != null) {
			providerCode = list.get(index).getSupplierId();
			zjId = list.get(index).getSpecialId();
			getXiangQingReq(list.get(index).getSupplierId(), list.get(index).getSpecialId(), deviceid, 0);
			Log.i("test", "查详情：供应商id " + list.get(index).getSupplierId() + "  专辑id " + list.get(index).getSpecialId() + " 设备id " + deviceid);
		}
	}

	/**
	 * Always asks for page index 0. A failed lookup shows a playback-failure message, and a
	 * successful one goes to setXiangQingData.
	 */
	private void getXiangQingReq(String providerCode, String columnId, String devId, int pageInd) {
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageInd + "");
		rp.setDevId(devId);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if (isSuccess) {
					setXiangQingData(jsonList);
				} else {
					DialogShow.showMessage(TimingPlayActivity.this, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}

	private JsonResult<SingleSong> jr1;
	private HashMap<String, String> retMap1;
	private ArrayList<SingleSong> sss = new ArrayList<SingleSong>();
	private String songCount;
	private String zjName;
	private String zjId;
	private String dyId;
	private boolean isDy;

	private void setXiangQingData(JsonResult<SingleSong> obj) {
		jr1 = obj;
		retMap1 = jr1.getRetMap();
		songCount = retMap1.get("count");
		zjName = retMap1.get("columnName");
		dyId = retMap1.get("subscribeId");
		String isD = retMap1.get("isSubscribe");
		// An isSubscribe value other than "-1", "0" or "1" leaves isDy at its previous value,
		// which starts as false.
		if ("-1".equals(isD) || "0".equals(isD)) {
			isDy = false;
		} else if ("1".equals(isD)) {
			isDy = true;
		}
		// An empty song list leaves sss holding the songs from the previous load.
		if (jr1.getList().size() != 0) {
			sss.clear();
			sss.addAll(jr1.getList());
		}
		// pressIndex is set to 0, so onPreExecute builds the window from the first songs. Playback
		// starts only when DeviceState reports the device as ready, with arguments 1 and 0.
		pressIndex = 0;
		if (DeviceState.isDeviceState(TimingPlayActivity.this)) {
			new PlayList1().execute(1, 0);
		}
	}

	/**
	 * Built by onPreExecute and read by doInBackground, so it must be complete before the
	 * background step runs.
	 */
	private String songsJson = "";
	private int pressIndex;
	private String providerCode;
	private String providerName;

	/**
	 * Builds the JSON on the calling thread, sends the play command in the background, and reports
	 * the result afterwards.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			songsJson = "{\"con\":[";
			if ((sss != null) && (sss.size() > 0)) {
				providerName = sss.get(0).getRecordName();
			}

			// With pressIndex 0, at most the first three songs are written. For example, 5 songs
			// write songs 0 and 1 with commas, then song 2 with "]}". Two songs write song 0 with
			// a comma, then song 1 with "]}".
			if (pressIndex == 0) {
				try {
					if (sss.size() > 3) {
						for (int i = 0; i < 3; i++) {
							SingleSong ss = sss.get(i);
							if (i != 2) {
								songsJson += genJsonStr1(ss) + ",";
							} else {
								songsJson += genJsonStr1(ss) + "]}";
							}
						}
					} else {
						for (int i = 0; i < sss.size(); i++) {
							SingleSong ss = sss.get(i);
							if (i != sss.size() - 1) {
								songsJson += genJsonStr1(ss) + ",";
							} else {
								songsJson += genJsonStr1(ss) + "]}";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Writes songs pressIndex-3 through pressIndex+1 where they exist. For
					// example, pressIndex 4 with 10 songs writes songs 1 to 5, with 5 closing the
					// array. pressIndex 10 with 10 songs writes songs 7 to 9, with 9 closing it.
					if (pressIndex - 2 - 1 >= 0) {
						songsJson += genJsonStr1(sss.get(pressIndex - 2 - 1)) + ",";
					}
					if (pressIndex - 1 - 1 >= 0) {
						songsJson += genJsonStr1(sss.get(pressIndex - 1 - 1)) + ",";
					}
					if (pressIndex - 1 >= 0) {
						if (pressIndex == sss.size()) {
							songsJson += genJsonStr1(sss.get(pressIndex - 1)) + "]}";
						} else {
							songsJson += genJsonStr1(sss.get(pressIndex - 1)) + ",";
						}
					}
					if (pressIndex != sss.size()) {
						if (pressIndex + 1 == sss.size()) {
							songsJson += genJsonStr1(sss.get(pressIndex)) + "]}";
						} else {
							songsJson += genJsonStr1(sss.get(pressIndex)) + ",";
						}
					}
					if ((pressIndex + 1 <= sss.size()) && (pressIndex + 1 != sss.size())) {
						songsJson += genJsonStr1(sss.get(pressIndex + 1)) + "]}";
					}
				} catch (Exception e) {
				}
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			// Names are URL-encoded as UTF-8 before sending. An empty name is sent as an empty
			// string.
			if ((device != null) && (device.getDevice() != null)) {
				String pN = "";
				String zN = "";
				try {
					if (StringUtils.isNotEmpty(providerName)) {
						pN = URLEncoder.encode(providerName, "utf-8");
					}
					if (StringUtils.isNotEmpty(zjName)) {
						zN = URLEncoder.encode(zjName, "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String dId = SharePreferenceDataUtil.getSharedStringData(TimingPlayActivity.this, "devid");
				if (sss != null) {
					try {
						// Subscribed albums are played by dyId alone; others send the provider,
						// album, song JSON, the two task parameters and the song count.
						if (!isDy) {
							suc = DeviceControlImpl.getInstance(dId).playSpecial(providerCode, pN, zjId, zN, songsJson, params[0], params[1],
									songCount);
						} else {
							suc = DeviceControlImpl.getInstance(dId).playDingyueSpecial(dyId, params[0], params[1]);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success, "type" is set to "2" in shared preferences; on any failure, including an
			// exception caught above, the user sees a playback-failure message.
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(TimingPlayActivity.this, "type", "2");
			} else {
				DialogShow.showMessage(TimingPlayActivity.this, "播放失败");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * The song name is URL-encoded so that characters such as quotes become percent escapes inside
	 * the JSON string. songId and index are written without quotes, and the two URLs are inserted
	 * as they are.
	 */
	public String genJsonStr1(SingleSong ss) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",";
		reStr += "\"index\":" + ss.getIndex() + ",";
		reStr += "\"songName\":\"" + tempN + "\",";
		reStr += "\"playUrl\":\"" + ss.getPlayUrl() + "\",";
		reStr += "\"picUrl\":\"" + ss.getPicUrl() + "\"}";

		return reStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Android Back key. In edit mode it returns to the normal buttons,
		// otherwise it closes the screen, and it consumes the key in both cases.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (4 == keyCode)) {
			if (isEdit) {
				showCreateAndManagment.setVisibility(View.VISIBLE);
				managmentLayout.setVisibility(View.GONE);
				timingAdapter.setEdit(false);
				timingAdapter.notifyDataSetChanged();
				isEdit = false;
			} else {
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void startAnimation(View view, int startX, int startY, int endX, int endY, long duration) {
		// Passing false lets each child keep its own interpolator. The x move stays linear while
		// the y move accelerates, so together the view follows a curve over the shared duration.
		AnimationSet as = new AnimationSet(false);
		// 沿x轴平移
		TranslateAnimation ta1 = new TranslateAnimation(startX, endX, 0, 0);
		ta1.setInterpolator(new LinearInterpolator());

		// 沿y轴平移
		TranslateAnimation ta2 = new TranslateAnimation(0, 0, startY, endY);
		ta2.setInterpolator(new AccelerateInterpolator());

		as.addAnimation(ta2);
		as.addAnimation(ta1);

		as.setDuration(duration);
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});

		// The play page opens right after the animation starts, not when it ends. With a null
		// view, neither the animation nor the navigation happens.
		if (view != null) {
			view.startAnimation(as);
			GoToPlayPageUtil.gotoPlayPage(TimingPlayActivity.this);
		}
	}

}
