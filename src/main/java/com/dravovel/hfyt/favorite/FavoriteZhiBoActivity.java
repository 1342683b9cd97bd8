/*
 * Shows the user's favorite live broadcasts in a list, plays one on tap, and removes favorites
 * either one at a time or in a bulk-manage mode. LoadFram builds the views and calls
 * getCollectZhiBo, whose callback fills the shared sList and posts message 1000 so the handler
 * switches between the list and the empty placeholder. Playing maps a list position to an
 * AlbumMode by matching play URL, then plays it with the local player or sends it to a remote
 * device through the ZhiBoPlay task. Removal sends the favorites to keep through
 * SendFavoriteZhiBoList. Bulk mode is tracked by is_bulkmanager plus a "0"/"1" tag on the
 * bulkmanage button, and backUpList holds a snapshot that restoreData copies back when the user
 * abandons the mode.
 */
package com.dravovel.hfyt.favorite;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.choiceness.GetAlbumModeList;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.ZhiBo;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DeviceUtil;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.ICallBack;
import com.dravovel.hfyt.util.LuboUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.view.PlayButtomView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteZhiBoActivity extends CActivity implements View.OnClickListener {
	private FavoriteZhiBoAdapter zhiBoAdapter;
	private FavoriteZhiBoDragListView zhiboList;
	private ZhiBoPlay zhiBoPlay;
	/**
	 * sList is the same list object the adapter was built with, so every change clears and refills
	 * it in place, followed by notifyDataSetChanged. backUpList is the bulk-mode snapshot, and
	 * collectList is scratch space for the favorites that will be kept.
	 */
	private List<CollectZhiBoBean> sList, backUpList = new ArrayList<CollectZhiBoBean>(),
			collectList = new ArrayList<CollectZhiBoBean>();
	private ImageView back, bulkmanage, select_all_zhibo, cancel_favorite;
	private LinearLayout noFavoriteZhiBo;
	private RelativeLayout favorite_del_zhibo_bottom_lly;
	private PlayButtomView buttomView;
	/**
	 * is_bulkmanager is true while the multi-select mode is on. is_select_all mirrors the state of
	 * the select-all checkbox icon.
	 */
	private boolean is_bulkmanager = false, is_select_all = false;
	private int startX, endX, startY, endY, intervalX, intervalY;
	private ZhiBo curZhiBo;

	/**
	 * Handles message 1000 (refresh list versus empty state) and 1002 (send a single-item cancel
	 * request). Any other code falls through to default and does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:
					// An empty or null list shows the placeholder and disables bulk manage,
					// because there is nothing to select.
					if (sList != null && sList.size() > 0) {
						noFavoriteZhiBo.setVisibility(View.GONE);
						zhiboList.setVisibility(View.VISIBLE);
						bulkmanage.setEnabled(true);
						zhiBoAdapter.notifyDataSetChanged();
					} else {
						noFavoriteZhiBo.setVisibility(View.VISIBLE);
						zhiboList.setVisibility(View.GONE);
						bulkmanage.setEnabled(false);
					}
					break;

				case 1002:
					sendCancelRequst();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		// The bulk button stays disabled until data arrives. Its tag "0" marks normal mode.
		setContentView(R.layout.favorite_zhibo_activity);
		back = (ImageView) findViewById(R.id.my_favorite_back);
		back.setOnClickListener(this);

		buttomView = (PlayButtomView) findViewById(R.id.bottom_play);
		bulkmanage = (ImageView) findViewById(R.id.bulkmanage);
		bulkmanage.setOnClickListener(this);
		bulkmanage.setEnabled(false);
		bulkmanage.setTag("0");

		select_all_zhibo = (ImageView) findViewById(R.id.select_all_favorite_zhibo);
		select_all_zhibo.setOnClickListener(this);
		cancel_favorite = (ImageView) findViewById(R.id.cancel_favorite_song);
		cancel_favorite.setOnClickListener(this);

		noFavoriteZhiBo = (LinearLayout) findViewById(R.id.no_favorite_zhibo_lly);
		noFavoriteZhiBo.setOnClickListener(this);
		favorite_del_zhibo_bottom_lly = (RelativeLayout) findViewById(R.id.favorite_del_zhibo_bottom_lly);
		// sList must exist before the adapter is constructed, because the adapter keeps this
		// reference.
		sList = new ArrayList<CollectZhiBoBean>();
		zhiboList = (FavoriteZhiBoDragListView) findViewById(R.id.my_favorite_listview);
		zhiBoAdapter = new FavoriteZhiBoAdapter(FavoriteZhiBoActivity.this,
				sList);
		zhiBoAdapter
				.setFavoriteClick(new FavoriteZhiBoAdapter.FavoriteAlbumOnClick() {

					@Override
					public void onClickSelcetAlbum(int pos) {
						// Selection toggles only in bulk mode. Afterwards every item is rechecked
						// to decide the select-all icon: for example, with 3 items and 2 selected,
						// is_select_all ends false and the unchecked icon is shown.
						if (sList != null && sList.size() > 0
								&& is_bulkmanager) {
							if (sList.get(pos).isSelect()) {
								sList.get(pos).setSelect(false);
							} else {
								sList.get(pos).setSelect(true);
							}
							zhiBoAdapter.notifyDataSetChanged();

							is_select_all = true;
							for (int i = 0; i < sList.size(); i++) {
								if (sList.get(i).isSelect() == false) {
									is_select_all = false;
								}
							}
							if (is_select_all) {
								select_all_zhibo
										.setBackgroundResource(R.drawable.check_select);
							} else {
								select_all_zhibo
										.setBackgroundResource(R.drawable.check_noselect);
							}
						}
					}

					@Override
					public void onClickPlay(View v, int pos) {
						if (is_bulkmanager == false) {
							// Stores the tapped view's position, shifted by the interval offsets,
							// as the start point used for playback feedback.
							startX = (int) v.getX() + intervalX;
							startY = (int) v.getY() + intervalY;
							playZhibo(pos);
						}
					}

					@Override
					public void onClickOpenAlbum(int pos) {
						if (is_bulkmanager == false) {
							// Flags the item as cancelled so the adapter can redraw it, then posts
							// 1002. The handler passes that to sendCancelRequst, which sends every
							// item without this flag.
							sList.get(pos).setIs_cancle(true);
							zhiBoAdapter.notifyDataSetChanged();
							handler.sendEmptyMessageAtTime(1002, 500);
						}
					}

					@Override
					public void onClickDrag() {
						// Drag reordering is allowed only in select-many mode with at least one
						// item.
						if (zhiBoAdapter.isSelectMany() && sList != null
								&& sList.size() > 0) {
							zhiboList.itemTouch();
						}
					}

				});
		zhiboList.setAdapter(zhiBoAdapter);

		zhiboList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (zhiBoAdapter.isSelectMany() == false) {
					playZhibo(arg2);
				}
			}
		});

		zhiboList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				if (zhiBoAdapter.isSelectMany() && sList != null
						&& sList.size() > 0) {
					zhiboList.itemTouch();
				}

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		getCollectZhiBo();
	}

	// 加载收藏的直播列表
	public void getCollectZhiBo() {
		// The wait dialog is shown only when the data callback arrives. A null or empty result
		// leaves sList and the views exactly as they were, with no message posted.
		ZhiBoDataCallback dataCallBack = new ZhiBoDataCallback();
		dataCallBack.setListener(new ZhiBoDataCallback.ZhiBoListener() {

			@Override
			public void setCollectZhiBo(List<CollectZhiBoBean> zhiBoBeans) {
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(FavoriteZhiBoActivity.this, "加载中...");
				}
				if (zhiBoBeans != null && zhiBoBeans.size() > 0) {
					sList.clear();
					sList.addAll(zhiBoBeans);
					// The visibility and adapter refresh are routed through the handler rather
					// than done inside the callback.
					Message msg = new Message();
					msg.what = 1000;
					handler.sendMessage(msg);
				}
			}

		});
		dataCallBack.getCollect();
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_favorite_back: {
				// In bulk mode, back asks for confirmation first. The callback restores the
				// snapshot, shows the play bar again and resets the tag to "0".
				if (is_bulkmanager) {
					DialogShow.dialogShow(this, "提示", "\n是否放弃当前操作？\n",
							new ICallBack() {

								@Override
								public boolean OnCallBackDispath(boolean flag, Object ret) {
									restoreData();
									buttomView.setVisibility(View.VISIBLE);
									is_bulkmanager = false;
									bulkmanage.setTag("0");
									return false;
								}
							});
				} else {
					finish();
				}
			}
			break;
			case R.id.bulkmanage: {
				// The tag toggles between "0" (normal, so this tap enters bulk mode) and "1"
				// (bulk, so this tap commits and leaves).
				String bulkTag = bulkmanage.getTag().toString().trim();
				bulkmanage.setEnabled(true);
				if (bulkTag.equals("0")) {
					is_bulkmanager = true;
					bulkmanage.setTag("1");
					bulkmanage
							.setBackgroundResource(R.drawable.finish_img);
					buttomView.setVisibility(View.GONE);
					favorite_del_zhibo_bottom_lly.setVisibility(View.VISIBLE);
					zhiBoAdapter.setSelectMany(true);
					// The snapshot copies references to the same beans, so restoreData brings back
					// which favorites are listed and their order, but not each bean's select flag.
					backUpList.clear();
					backUpList.addAll(sList);
					StringBuffer sb = new StringBuffer();
					if (is_bulkmanager) {
						for (int i = 0; i < sList.size(); i++) {
							if (i != sList.size() - 1) {
								sb.append(sList.get(i).getBroadcastingId() + ",");
							} else {
								sb.append(sList.get(i).getBroadcastingId());
							}
						}
					} else {
						sendMultipleFavoriteCancel(true);
					}
					// The icon starts checked and flips to unchecked at the first unselected item.
					// An empty list therefore shows it checked.
					select_all_zhibo
							.setBackgroundResource(R.drawable.check_select);
					for (int i = 0; i < sList.size(); i++) {
						if (sList.get(i).isSelect() == false) {
							select_all_zhibo
									.setBackgroundResource(R.drawable.check_noselect);
							break;
						}
					}

				} else if (bulkTag.equals("1")) {
					is_bulkmanager = false;
					bulkmanage.setTag("0");
					bulkmanage.setBackgroundResource(R.drawable.favorite_batch_img);
					favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
					buttomView.setVisibility(View.VISIBLE);
					zhiBoAdapter.setSelectMany(false);
					// Committing sends the current sList, which already lacks any items removed
					// with the cancel button, as the favorites to keep.
					sendMultipleFavoriteCancel(true);
				}
			}
			break;
			case R.id.no_favorite_zhibo_lly:
				// Tapping the empty placeholder retries the load.
				getCollectZhiBo();
				break;

			case R.id.select_all_favorite_zhibo:
				// Sets every item to the opposite of the current select-all state and updates the
				// icon to match.
				if (is_select_all) {
					for (int i = 0; i < sList.size(); i++) {
						sList.get(i).setSelect(false);
					}
					zhiBoAdapter.notifyDataSetChanged();
					is_select_all = false;
					select_all_zhibo
							.setBackgroundResource(R.drawable.check_noselect);
				} else {
					for (int i = 0; i < sList.size(); i++) {
						sList.get(i).setSelect(true);
					}
					zhiBoAdapter.notifyDataSetChanged();
					is_select_all = true;
					select_all_zhibo
							.setBackgroundResource(R.drawable.check_select);
				}
				break;
			case R.id.cancel_favorite_song:
				// Removes the selected items only from the local list; the server hears about it
				// when bulk mode is committed. flag stays true only when every item was selected
				// or the list was empty. For example, with 3 items and 1 selected, 2 are kept,
				// flag becomes false and the toast appears.
				boolean flag = true;
				collectList.clear();
				if (sList!=null && sList.size()>0) {
					for (int i = 0; i < sList.size(); i++) {
						if (sList.get(i).isSelect() == false) {
							collectList.add(sList.get(i));
							flag = false;
						}
					}
					sList.clear();
					sList.addAll(collectList);
					zhiBoAdapter.notifyDataSetChanged();
					if (is_select_all) {
						select_all_zhibo
								.setBackgroundResource(R.drawable.check_noselect);
					}
				}
				if (!flag) {
					Toast.makeText(FavoriteZhiBoActivity.this, "请选择删除收藏", Toast.LENGTH_LONG)
							.show();
				}
				break;
			default:
				break;
		}
	}

	// 将原来的直播列表重置
	private void restoreData() {
		// Puts back the list as it was when bulk mode was entered and hides the bulk UI. Callers
		// reset the tag and the play bar themselves.
		sList.clear();
		sList.addAll(backUpList);
		is_bulkmanager = false;
		favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
		zhiBoAdapter.setSelectMany(false);
		bulkmanage.setBackgroundResource(R.drawable.favorite_batch_img);
		zhiBoAdapter.notifyDataSetChanged();
	}
	
	/**播放直播*/
	public void playZhibo(int pos){
		// Finds the AlbumMode whose play URL exactly equals the favorite's address, using the
		// cached list when it is non-empty. Otherwise it requests all data and matches in the
		// notify callback. With no match, nothing plays.
		final String curPlayUrl = sList.get(pos).getBroadcastingAdderss();
		GetAlbumModeList getAlbumModeList = new GetAlbumModeList();
		List<AlbumMode> curAlbumModeList = getAlbumModeList.getAlbumModeList();
		if (curAlbumModeList.size() > 0) {
			for (int i = 0; i < curAlbumModeList.size(); i++) {
				if (curAlbumModeList.get(i).getPlayUrl().equals(curPlayUrl)) {
					playZhibo(curAlbumModeList.get(i));
					break;
				}
			}
		} else {
			getAlbumModeList.getAllData();
			getAlbumModeList
					.setAllAlbumModeNotify(new GetAlbumModeList.AlbumModeListNotify() {

						@Override
						public void notify(List<AlbumMode> temp) {
							if (temp.size() > 0) {
								for (int i = 0; i < temp.size(); i++) {
									if (temp.get(i).getPlayUrl()
											.equals(curPlayUrl)) {
										playZhibo(temp.get(i));
										break;
									}
								}
							}
						}
					});
		}
	}
	
	/**获取当前播放设备ID*/
	private String getCurDeviceId() {
		// Reads the same "devid" preference key that ZhiBoPlay uses to find the target device.
		return SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
	}
	
	public void playZhibo(AlbumMode curAlbumMode){
		// Nothing happens unless DeviceState reports a usable device. When the current device id
		// equals LOCAL_PLAY_FLAG, the global Constants playback fields are filled and the stream
		// plays locally; otherwise the URL goes to the remote device. The user action is uploaded
		// in both cases.
		if (DeviceState.isDeviceState(this)) {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", -1);
			}
			if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(this).getCurDeviceId())) {
				ZhiBo zhibo = new ZhiBo();
				zhibo.setId(curAlbumMode.getId());
				zhibo.setFm(curAlbumMode.getAlbumName());
				zhibo.setLogoUrl(curAlbumMode.getLogo());
				zhibo.setPlayUrl(curAlbumMode.getPlayUrl());
				zhibo.setName(curAlbumMode.getAlbumName());
				Constants.curZhiBo = zhibo;
				Constants.curColumnId = "-1";
				Constants.curColumnName = curAlbumMode.getAlbumName();
				Constants.curProCode = curAlbumMode.getProviderId();
				Constants.curProName = curAlbumMode.getProviderName();
				Constants.curPlayLogo = curAlbumMode.getLogo();
				Constants.curSongName = curAlbumMode.getAlbumName();
				Constants.luboType = curAlbumMode.getluboType();
				LuboUtil luboytil = LuboUtil.getInstance(
						this);
				// luboType "1" sends playback through LuboUtil using the album's channel id. Every
				// other value, including null, plays the URL as a LIVE stream through MyPlayer.
				if (curAlbumMode.getluboType() != null&& curAlbumMode.getluboType().equals("1")) {
					Constants.luboPlayUrl = curAlbumMode.getPlayUrl();
					luboytil.setAcAndChnnelId(curAlbumMode.getluboAlbumId());
				} else {
					Constants.curSongUrl = curAlbumMode.getPlayUrl();
					MyPlayer.getInstance(this).mPlay(50, PlayRuntimeVariable.CurrentPlayType.LIVE, "");
				}
				handler.sendEmptyMessageDelayed(1001, 3000);
				DialogUtils.dismissDialog();
			} else {
				new ZhiBoPlay().execute(curAlbumMode.getPlayUrl());
				// The dialog is dismissed right after the task starts, so failure is reported
				// later by onPostExecute instead.
				DialogUtils.dismissDialog();
			}
			UploadUserAction.UploadAction("0",
					curAlbumMode.getId(),
					curAlbumMode.getProviderId(), "1", "MyZhiBoFavoriteActivity");
		}

	}
	
	/**
	 * Runs remote playback off the main thread. A missing or offline device yields false without a
	 * play call, and any false result dismisses a still-visible wait dialog and shows a failure
	 * message.
	 */
	public class ZhiBoPlay extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Log.i("dev111", "直播...."+params[0]);
			String devid = SharePreferenceDataUtil.getSharedStringData(
					FavoriteZhiBoActivity.this, "devid");
			DeviceDisplay device = FrameService.getCurrentDevice(devid,
					false);
			boolean suc = false;
			if (device == null || device.isOffLine()) {
	
				Log.i("dev111", "没有播放...");
			} else {
				suc = DeviceControlImpl.getInstance(devid).play(params[0]);
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// doInBackground always returns a non-null value, so unboxing result here cannot fail.
			if (!result) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(FavoriteZhiBoActivity.this,
						"播放失败");
				Log.i("devlog", "---> MusicListActivity ZhiBoPlay 直播失败...");
			}
		}
	}
	
	public void startAnimation(View v, int startX, int startY, int endX,
							   int endY, long duration) {
		// Horizontal movement is linear and vertical movement accelerates, so the combined path
		// curves; both parts share one duration. The play page opens right after the animation
		// starts, without waiting for it to end.
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX,
				endX, 0, 0);
		LinearInterpolator lir = new LinearInterpolator();
		translateAnimationX.setInterpolator(lir);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				startY, endY);
		AccelerateInterpolator air = new AccelerateInterpolator();
		translateAnimationY.setInterpolator(air);

		animationSet.addAnimation(translateAnimationY);
		animationSet.addAnimation(translateAnimationX);

		animationSet.setDuration(duration);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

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
		v.startAnimation(animationSet);
		GoToPlayPageUtil.gotoPlayPage(FavoriteZhiBoActivity.this);
	}
	
	/**
	 * With whether true, the whole current sList is sent as the favorites to keep and the bulk UI
	 * is closed. With false, only unselected items are sent. On success the empty placeholder and
	 * bulk button follow the list size. On failure, whether true restores the snapshot, while
	 * false shows a toast.
	 */
	public void sendMultipleFavoriteCancel(final boolean whether) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(FavoriteZhiBoActivity.this, "加载中...", -1);
		}
		SendFavoriteZhiBoList favoriteZhiBoList = new SendFavoriteZhiBoList();
		favoriteZhiBoList
				.setSendFavoriteZhiBoListListener(new SendFavoriteZhiBoList.SendFavoriteZhiBoListListener() {

					@Override
					public void setBackResult(boolean is_Ok) {
						if (whether) {
							is_bulkmanager = false;
							favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
							zhiBoAdapter.setSelectMany(false);
							bulkmanage.setBackgroundResource(R.drawable.favorite_batch_img);
						}
						if (is_Ok) {
							if (sList.size() == 0) {
								is_bulkmanager = false;
								favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
								zhiBoAdapter.setSelectMany(false);
								bulkmanage.setEnabled(false);
								noFavoriteZhiBo.setVisibility(View.VISIBLE);
							} else {
								bulkmanage.setEnabled(true);
								noFavoriteZhiBo.setVisibility(View.GONE);
							}
							if (whether) {
								zhiBoAdapter.notifyDataSetChanged();
							} else {
								restoreData();
							}
						} else {
							if (!whether) {
								Toast.makeText(FavoriteZhiBoActivity.this, "取消收藏失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								restoreData();
							}
						}
					}
				});
		if (!whether) {
			collectList.clear();
			for (int i = 0; i < sList.size(); i++) {
				if (sList.get(i).isSelect() == false) {
					collectList.add(sList.get(i));
				}
			}
			favoriteZhiBoList.sendFavoriteZhiBoList(collectList);
		} else {
			favoriteZhiBoList.sendFavoriteZhiBoList(sList);
		}
	}
	
	/**
	 * Keeps every item whose cancel flag is unset and sends that list. On failure all cancel flags
	 * are cleared so the list looks unchanged. On success sList is replaced by the kept items and
	 * the empty state is updated.
	 */
	public void sendCancelRequst() {
		collectList.clear();
		for (int i = 0; i < sList.size(); i++) {
			if (sList.get(i).isIs_cancle() == false) {
				collectList.add(sList.get(i));
			}
		}
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1);
		}
		SendFavoriteZhiBoList favoriteZhiBoList = new SendFavoriteZhiBoList();
		favoriteZhiBoList
				.setSendFavoriteZhiBoListListener(new SendFavoriteZhiBoList.SendFavoriteZhiBoListListener() {

					@Override
					public void setBackResult(boolean is_Ok) {
						if (is_Ok == false) {
							for (int i = 0; i < sList.size(); i++) {
								sList.get(i).setIs_cancle(false);
							}
							zhiBoAdapter.notifyDataSetChanged();
							Toast.makeText(FavoriteZhiBoActivity.this, "直播取消收藏失败",
									Toast.LENGTH_SHORT).show();
						} else {
							sList.clear();
							sList.addAll(collectList);

							if (sList.size() == 0) {
								is_bulkmanager = false;
								favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
								zhiBoAdapter.setSelectMany(false);
								bulkmanage.setClickable(false);
								noFavoriteZhiBo.setVisibility(View.VISIBLE);
							} else {
								bulkmanage.setClickable(true);
								noFavoriteZhiBo.setVisibility(View.GONE);
							}
							zhiBoAdapter.notifyDataSetChanged();
						}
					}
				});
		favoriteZhiBoList.sendFavoriteZhiBoList(collectList);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in normal mode closes the screen, and in bulk mode asks the same confirmation as
		// the back button. Both paths return true, so the key is consumed; every other key goes to
		// the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (!is_bulkmanager) {
				finish();
			} else {
				DialogShow.dialogShow(this, "提示", "\n是否放弃当前操作？\n",
						new ICallBack() {

							@Override
							public boolean OnCallBackDispath(boolean flag, Object ret) {
								restoreData();
								buttomView.setVisibility(View.VISIBLE);
								is_bulkmanager = false;
								bulkmanage.setTag("0");
								return false;
							}
						});
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	@Override
	protected void onResume() {
		// The bottom bar's receiver is registered here and cancelled in onPause, so the two calls
		// stay paired across the visible lifetime.
		if (buttomView != null) {
			buttomView.registBrocast();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (buttomView != null) {
			buttomView.CancalReceiver();
		}
		super.onPause();
	}

	public ZhiBoPlay getZhiBoPlay() {
		return zhiBoPlay;
	}

	public void setZhiBoPlay(ZhiBoPlay zhiBoPlay) {
		this.zhiBoPlay = zhiBoPlay;
	}
}
