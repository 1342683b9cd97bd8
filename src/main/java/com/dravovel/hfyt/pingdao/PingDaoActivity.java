/*
 * Shows the subscribed channels of one device in a list, lets the user play a channel on the
 * device, and offers a multi-select mode for removing channels and submitting the result to the
 * server. LoadFram resolves the device id and starts the list request. A tap either toggles a
 * selection or plays the channel through getPingDaoXQ and the PlayPingDao task. Entering or
 * leaving multi-select goes through setActivationData and checkPwd, which may ask for the device
 * password before confirmData flips the mode. Removals made with the cancel button stay pending in
 * pingdao and delIdsBak until confirmData sends them through getParam and sendEditPingDaoReq.
 */
package com.dravovel.hfyt.pingdao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.PingDaoItem;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.mode.SortItem;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.setting.PwdParseDataUtil;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.CheckPassWordUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.ICallBack;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.PwdInputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selectM view's tag holds the mode: 0 is the normal list and 1 is multi-select. Every handler
 * below branches on that tag.
 */
public class PingDaoActivity extends CActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView pingdaos = null;
	/**
	 * Backs the adapter. The query callback replaces it with the server's list, so the adapter is
	 * rebuilt there too.
	 */
	private List<PingDaoItem> pingdao;
	private Button cancel = null;
	private ImageView selectM = null;
	private PingDaoAdapter pdAdapter;
	private PingDaoItem pdpress;// 投屏音频
	private ImageView back;// 返回上一级
	private TextView noDingyue;// 无订阅显示
	private DisplayMetrics dm;
	/**
	 * A copy of the list as loaded from the server. haveChange compares the current adapter order
	 * against it.
	 */
	private List<PingDaoItem> pingdaobak = new ArrayList<PingDaoItem>();
	/**
	 * Ids toggled by taps in multi-select. They are added and removed in onItemClick and cleared
	 * only after a successful submit.
	 */
	private ArrayList<String> delIds = new ArrayList<String>();
	/**
	 * Ids already taken out of the list by removeItem and waiting to be sent. It is cleared only
	 * when the server answers rt "1", so a failed submit keeps them pending.
	 */
	private ArrayList<String> delIdsBak = new ArrayList<String>();
	/**
	 * The id of the channel being played, read by PlayPingDao on its background thread.
	 */
	private String pyChannelId = "";
	private DeviceDisplay dd;
	private String deviceId;
	/**
	 * Assigned only in setActivationData. The cancel button and the password callbacks read it,
	 * and they are reachable only after that method has run.
	 */
	private String devid;
	private PwdInputDialog dialog;
	private PwdInputDialog fdialog;
	/**
	 * The password last read from preferences or typed into the dialog. It is passed back into
	 * checkPwd.
	 */
	private String pwdT;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.pingdao);
		// The device id stored under "devid" takes priority. The intent extra is used only when
		// that value is empty.
		deviceId = SharePreferenceDataUtil.getSharedStringData(
				PingDaoActivity.this, "devid");
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = getIntent().getStringExtra("deviceId");
		}
		dd = FrameService.getCurrentDevice(deviceId, false);
		if (dd != null) {
		}
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		delIds = new ArrayList<String>();
		pingdaos = (ListView) findViewById(R.id.pingdaos);
		pingdao = new ArrayList<PingDaoItem>();
		// The adapter starts on an empty list so the view is valid before the asynchronous
		// response arrives.
		pdAdapter = new PingDaoAdapter(PingDaoActivity.this, pingdao);
		pingdaos.setAdapter(pdAdapter);
		pdAdapter.notifyDataSetChanged();
		pingdaos.setOnItemClickListener(this);
		pingdaos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// selectM is assigned further down, but this listener only runs after LoadFram has
				// finished. Returning false leaves the long click unconsumed.
				if (pingdao != null && pingdao.size() > 0) {
					int i = ((Integer) selectM.getTag()).intValue();
					if (i == 1) {
					}
				}
				return false;
			}
		});
		back = (ImageView) findViewById(R.id.center_back);
		back.setOnClickListener(this);
		selectM = (ImageView) findViewById(R.id.select_many);
		selectM.setOnClickListener(this);
		// The tag starts at Integer 0, so onClick compares its toString with "0" and confirmData
		// casts it back to Integer.
		selectM.setTag(0);
		cancel = (Button) findViewById(R.id.pdcancel);
		cancel.setOnClickListener(this);
		// Cancel stays hidden and unclickable until confirmData enters multi-select.
		cancel.setVisibility(View.GONE);
		cancel.setClickable(false);
		noDingyue = (TextView) findViewById(R.id.no_sub);
		if (pingdao != null) {
			pingdao.clear();
		}
		if (delIds != null) {
			delIds.clear();
		}
		sendQueryPingDaoReq();
	}

	@Override
	protected void InitView() {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		// In multi-select a tap flips the item's mark and keeps delIds in step. For example,
		// tapping an unmarked item with id 5 marks it and adds "5", and tapping it again removes
		// "5".
		if (pdAdapter.isSelectMany()) {
			if (pingdao.get(pos).isSelect()) {
				pingdao.get(pos).setSelect(false);
				delIds.remove(pingdao.get(pos).getPdId());
			} else {
				pingdao.get(pos).setSelect(true);
				delIds.add(pingdao.get(pos).getPdId());
			}
			pdAdapter.notifyDataSetChanged();
		} else {
			pdpress = pingdao.get(pos);// 当前投屏的频道
			// The channel details are fetched only when the device state check passes. Playback
			// itself starts from that fetch's callback.
			if (DeviceState.isDeviceState(PingDaoActivity.this)) {
				getPingDaoXQ(pdpress.getColumnId(),
						pdpress.getProviderCode(), pdpress.getDeviceId());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_back:// 返回上一级
			String tag = "";
			if (selectM != null) {
				tag = selectM.getTag().toString();
			}
			// In normal mode the activity closes at once. In multi-select it asks for confirmation
			// first, but only if haveChange reports an edit.
			if ("0".equals(tag)) {
				PingDaoActivity.this.finish();
				overridePendingTransition(0, R.anim.new_push_right_out);
			} else {
				if (haveChange()) {
					DialogShow.dialogShow(PingDaoActivity.this, "提示",
							"\n是否放弃当前操作？\n", new ICallBack() {
								@Override
								public boolean OnCallBackDispath(
										boolean bSucceed, Object obj) {
									PingDaoActivity.this.finish();
									overridePendingTransition(0,
											R.anim.new_push_right_out);
									return false;
								}

							});
				} else {
					PingDaoActivity.this.finish();
					overridePendingTransition(0, R.anim.new_push_right_out);
				}
			}
			break;
		case R.id.select_many:// 多选
			setActivationData();
			break;
		case R.id.pdcancel:// 退订
			// A local copy shadows the field. Its offline flag, together with the stored
			// "<devid>telnet" flag, decides whether removal is allowed; a missing device counts as
			// offline.
			DeviceDisplay dd = FrameService.getCurrentDevice(devid, false);
			boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this,
					devid + "telnet");
			boolean isOffLine = true;
			if (dd != null)
				isOffLine = dd.isOffLine();

			if (isOffLine) {
				if (isTelnet) {
					removeItem();
				} else {
					// For an offline device without the telnet flag, every mark is cleared and the
					// adapter leaves multi-select. Nothing is removed, and only the offline toast
					// is shown.
					for (int i = 0; i < pingdao.size(); i++) {
						pingdao.get(i).setSelect(false);
					}
					pdAdapter.setSelectMany(false);
					pdAdapter.notifyDataSetChanged();
					Toast.makeText(PingDaoActivity.this,
							getResources().getString(R.string.device_offline_state),
							Toast.LENGTH_LONG).show();
				}
			} else {
				removeItem();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Builds the JSON body for the edit request. Delete ids come from delIdsBak's list text: [a,
	 * b] becomes "a, b", which splits into {"a","b"}. An empty list becomes "", which splits into
	 * one empty string. Sort ids are the adapter's current ids in display order.
	 */
	public String getParam() {
		Gson gson = new Gson();
		SortItem si = new SortItem();
		String delids = delIdsBak.toString().replace("[", "").replace("]", "");
		String[] delparam = delids.split(", ");
		si.setDelIds(delparam);

		String sortids = "";
		if (pdAdapter != null && pdAdapter.getPingdao() != null
				&& pdAdapter.getPingdao().size() > 0) {
			for (int i = 0; i < pdAdapter.getPingdao().size(); i++) {
				// Ids 7 and 9 give "7,9,". The trailing comma is cut off below, and the result
				// splits into {"7","9"}.
				sortids += pdAdapter.getPingdao().get(i).getPdId() + ",";
			}
		}
		// With no items the sort ids are left unset on the SortItem.
		if (sortids.length() > 1) {
			String[] ids = sortids.substring(0, sortids.length() - 1).split(",");
			si.setSortIds(ids);
		}
		String jsonStr = gson.toJson(si, new TypeToken<SortItem>() {
		}.getType());
		return jsonStr;
	}

	/**
	 * Message 801 comes from a failed list query. The empty-state text is shown only if no
	 * channels are already loaded.
	 */
	private Handler mhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 801:
				if (pingdao != null && pingdao.size() > 0) {
				} else {
					pingdaos.setVisibility(View.GONE);
					noDingyue.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/** 获取频道数据 */
	public void sendQueryPingDaoReq() {
		// A GET request for this device's channel list. Its callbacks run after LoadFram has
		// returned.
		String url = HttpClentLinkNet.getInstants().getPingDaoPath(deviceId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String js = "";
						if (t != null) {
							js = t + "";
						}
						// The response text, or an empty string when the response is null, goes to
						// the parser.
						JsonResult<PingDaoItem> qResult = PingDaoParseDataUtil
								.getPingDaoData(js, -1);

						pingdao = qResult.getList();

						// This appends to the snapshot rather than replacing it.
						// sendQueryPingDaoReq runs once per LoadFram.
						pingdaobak.addAll(qResult.getList());
						if (pingdao.size() > 0) {
							pingdaos.setVisibility(View.VISIBLE);
							noDingyue.setVisibility(View.GONE);
							// A new adapter is needed because the old one still holds the empty
							// list created in LoadFram.
							pdAdapter = new PingDaoAdapter(PingDaoActivity.this, pingdao);
							pingdaos.setAdapter(pdAdapter);
							if (selectM != null) {
								String tag = selectM.getTag().toString();
								// If the user entered multi-select before the response arrived,
								// the new adapter is put into the same mode.
								if ("1".equals(tag)) {
									pdAdapter.setSelectMany(true);
								}
							}
							pdAdapter.notifyDataSetChanged();
						} else {
							pingdaos.setVisibility(View.GONE);
							noDingyue.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						mhander.sendEmptyMessage(801);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/** 判断频道列表是否更改 */
	public boolean haveChange() {
		// This returns true if any id is marked for deletion. Otherwise it compares ids position
		// by position over indices present in both lists. For example, a snapshot of [a,b,c]
		// against a current list of [a,c] differs at index 1, so the result is true. A current
		// list of [a,b] matches at both shared indices, so the result is false.
		boolean flag = false;

		if (delIds != null && delIds.size() > 0) {
			flag = true;
		} else {
			if (pingdaobak != null && pdAdapter != null
					&& pdAdapter.getPingdao() != null) {
				for (int h = 0; h < pingdaobak.size(); h++) {
					for (int j = 0; j < pdAdapter.getPingdao().size(); j++) {
						if (h == j) {
							if (!pingdaobak.get(h).getPdId()
									.equals(pdAdapter.getPingdao().get(j).getPdId()))
								return true;
						}
					}
				}
			}
		}

		return flag;
	}

	/** 提交删除/排序后的频道 */
	public void sendEditPingDaoReq(String param) {
		// Posts the JSON from getParam as the form field "param".
		String url = HttpClentLinkNet.getInstants().getEditPintDaoPath();
		AjaxParams params = new AjaxParams();
		params.put("param", param);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// The cancel button is hidden on any successful HTTP response, whatever
						// the server's rt value is.
						cancel.setVisibility(View.GONE);
						String js1 = "";
						if (t != null) {
							js1 = t + "";
						}
						HashMap<String, String> valueMap = new HashMap<String, String>();
						// If the body is not JSON or lacks a key, valueMap has no "rt", and the
						// response is handled like a failure result without an error message.
						try {
							JSONObject object = new JSONObject(js1);
							valueMap.put("rt", object.getString("rt"));
							valueMap.put("des", object.getString("des"));
						} catch (JSONException e) {
						}

						String rt = valueMap.get("rt");
						if ("1".equals(rt)) {
							/** 操作成功 */
							List<PingDaoItem> sss = PingDaoActivity.this.pingdao;
							// This removes the marked items whose ids were submitted. The iterator
							// is used so that removal while walking the list does not throw
							// ConcurrentModificationException.
							Iterator<PingDaoItem> iter = sss.iterator();
							while (iter.hasNext()) {
								PingDaoItem s = iter.next();
								if (s.isSelect()) {
									for (int i = 0; i < delIdsBak.size(); i++) {
										if (s.getPdId().equals(delIdsBak.get(i))) {
											iter.remove();
										}
									}
								}
							}
							for (int i = 0; i < pingdao.size(); i++) {
								pingdao.get(i).setSelect(false);
							}
							Toast.makeText(PingDaoActivity.this, "提交成功", Toast.LENGTH_SHORT)
									.show();
							// Returns to normal mode. The icon was already switched back in
							// confirmData before the request was sent.
							selectM.setTag(0);
							pdAdapter.setSelectMany(false);
							pdAdapter.notifyDataSetChanged();
					/** 频道同步 */
							DyDataSync();
							if (delIds != null) {
								delIds.clear();
							}
							delIdsBak.clear();
						}
						// The list and empty-state visibility are updated after every successful
						// response, including one where rt is not "1".
						if (pingdao.size() > 0) {
							pingdaos.setVisibility(View.VISIBLE);
							noDingyue.setVisibility(View.GONE);
						} else {
							pingdaos.setVisibility(View.GONE);
							noDingyue.setVisibility(View.VISIBLE);
							cancel.setClickable(false);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogShow.showMessage(PingDaoActivity.this,
								"提交失败,请重试");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Plays the chosen channel on the device off the UI thread. params[0] is the song index and
	 * params[1] the play time. The call is made only when a "devid" is stored, and it uses the
	 * deviceId field and pyChannelId.
	 */
	public class PlayPingDao extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			String dId = SharePreferenceDataUtil.getSharedStringData(
					PingDaoActivity.this, "devid");
			if (StringUtils.isNotEmpty(dId)) {
				suc = DeviceControlImpl.getInstance(deviceId)
						.playDingyueSpecial(pyChannelId, params[0], params[1]);
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Requests the first page (index "0") of the channel's details. Playback starts only when that
	 * request succeeds, using the song index and play time stored on pdpress.
	 */
	public void getPingDaoXQ(String pid, String providerCode, String deviceId) {
		RequestParam rp = new RequestParam();
		rp.setPid(pid);
		rp.setProviderCode(providerCode);
		rp.setPageIndex("0");
		rp.setDevId(deviceId);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if (isSuccess) {
					// Integer.parseInt throws NumberFormatException if either stored value is not
					// a whole number.
					int index = Integer.parseInt(pdpress.getSongIndex());
					int playT = Integer.parseInt(pdpress.getPlayTime());
					// This must be set before the task executes, because doInBackground reads
					// pyChannelId.
					pyChannelId = pdpress.getPdId();
					if (DeviceState.isDeviceState(PingDaoActivity.this)) {
						new PlayPingDao().execute(index, playT);
					}
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}

	/**
	 * Moves the view from start to end using two translations in one set. X moves at a constant
	 * speed while Y accelerates, so the path curves.
	 */
	public void startAnimation(View view, int startX, int startY, int endX,
							   int endY, long duration) {
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(duration);

		set.setAnimationListener(new Animation.AnimationListener() {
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
		view.startAnimation(set);
		// The play page is opened right after the animation starts, not from onAnimationEnd.
		GoToPlayPageUtil.gotoPlayPage(PingDaoActivity.this);
	}

	/**
	 * Toggles multi-select for the stored device. If the device is online, or offline with the
	 * telnet flag set, the toggle goes through checkPwd using the saved "<devid>pwd" or an empty
	 * string. Otherwise marks are cleared and the mode is reset to 0 without a password check.
	 */
	public void setActivationData() {

		devid = SharePreferenceDataUtil.getSharedStringData(PingDaoActivity.this,
				"devid");

		DeviceDisplay dd = FrameService.getCurrentDevice(devid, false);
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this,
				devid + "telnet");
		boolean isOffLine = true;
		if (dd != null)
			isOffLine = dd.isOffLine();

		if (!isOffLine) {
			pwdT = SharePreferenceDataUtil.getSharedStringData(PingDaoActivity.this,
					devid + "pwd");
			if (StringUtils.isNotEmpty(pwdT)) {
				checkPwd(PingDaoActivity.this, pwdT, false);
			} else {
				checkPwd(PingDaoActivity.this, "", false);
			}
		} else {
			if (isTelnet) {
				pwdT = SharePreferenceDataUtil.getSharedStringData(PingDaoActivity.this,
						devid + "pwd");
				if (StringUtils.isNotEmpty(pwdT)) {
					checkPwd(PingDaoActivity.this, pwdT, false);
				} else {
					checkPwd(PingDaoActivity.this, "", false);
				}
			} else {
				for (int i = 0; i < pingdao.size(); i++) {
					pingdao.get(i).setSelect(false);
				}
				selectM.setTag(0);
				pdAdapter.setSelectMany(false);
				pdAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Checks pwd and reacts to the result code. Result "1" closes any open dialog and toggles
	 * through confirmData. Result "3" clears the saved password and the "setpwd" flag, then
	 * toggles. Any other result asks for a password. isFirst is false on the first call, which
	 * creates the dialog, and true on retries, which reuse it.
	 */
	public void checkPwd(Context cxt, String pwd, final boolean isFirst) {
		CheckPassWordUtil.getInstance(cxt, pwd).setCallback(
				new CheckPassWordUtil.CheckPwdCallBack() {

					@Override
					public void checkPwd(String result, String pwd) {
						if ("1".equals(result)) {
							if (dialog != null) {
								dialog.myDismiss();
							}
							confirmData();
						} else if ("3".equals(result)) {
							SharePreferenceDataUtil.setSharedStringData(
									PingDaoActivity.this, devid + "pwd", "");
							SharePreferenceDataUtil.setSharedBooleanData(
									PingDaoActivity.this, devid + "setpwd",
									false);
							confirmData();
						} else {
							if (isFirst) {
								// A retry reuses the existing dialog with code 1003 instead of
								// opening a second one.
								dialog.setCallBackInfo(1003);
							} else {
								dialog = new PwdInputDialog(PingDaoActivity.this,
										1003);
								dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

									@Override
									public void onClickConfirmListener(
											String retInfo) {
										pwdT = retInfo;
										PingDaoActivity.this.checkPwd(PingDaoActivity.this, pwdT, true);
									}

									@Override
									public void forgetPwdClick() {
										fdialog = new PwdInputDialog(
												PingDaoActivity.this, 1002);
										fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

											@Override
											public void onClickConfirmListener(
													String retInfo) {
												// The forgotten-password dialog accepts the last six
												// characters of devid, ignoring case. devid must be
												// at least six characters long for the substring
												// call.
												String mac = devid.substring(
														devid.length() - 6,
														devid.length());
												if (mac.equalsIgnoreCase(retInfo)) {
													closePwdCheck(devid);
												} else {
													fdialog.setCallBackInfo(1002);
												}
											}

											@Override
											public void forgetPwdClick() {
											}

											@Override
											public void onClickCancel() {
												fdialog.myDismiss();
											}
										});
										fdialog.show();
									}

									@Override
									public void onClickCancel() {
										dialog.myDismiss();
									}
								});
								dialog.show();
							}
						}

					}
				});
	}

	/**
	 * Asks the server to turn off the password check for the device. The result is handled by
	 * canelPwdData.
	 */
	private void closePwdCheck(String devid) {
		String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("deviceId", devid);
		// A final copy so the anonymous callback can pass the id on.
		final String devId = devid;
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							canelPwdData(
									PwdParseDataUtil
											.paraseActivationResult(t + ""),
									devId);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * When rt is "1", closes the forgotten-password dialog, clears the stored password, sets
	 * "setpwd" to false, and shows a notice. Any other rt, including a missing one, shows the
	 * failure message.
	 */
	public void canelPwdData(HashMap<String, String> obj, String devid) {
		HashMap<String, String> valueMap = obj;

		String rt = valueMap.get("rt");
		if ("1".equals(rt)) {
			/** 操作成功 */
			if (fdialog != null)
				fdialog.myDismiss();
			SharePreferenceDataUtil.setSharedStringData(this, devid + "pwd", "");
			SharePreferenceDataUtil.setSharedBooleanData(this, devid + "setpwd",
					false);
			DialogShow.dialogShow3(
					PingDaoActivity.this, "提示",
					"成功！原密码已被重置，密码功能已关闭！", new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
														 Object obj) {
							return false;
						}

					});
		} else {
			/** 操作失败 */
			DialogShow.showMessage(this, "取消密码验证失败");
		}

	}

	/**
	 * Tag 0 enters multi-select, shows the cancel button and switches the icon. Tag 1 switches
	 * back and always submits the current list, even when nothing was removed.
	 */
	private void confirmData() {
		if (((Integer) selectM.getTag()).intValue() == 0) {
			selectM.setTag(1);// 切换为完成字样
			selectM.setImageResource(R.drawable.finish_img);
			cancel.setVisibility(View.VISIBLE);
			cancel.setClickable(true);
			pdAdapter.setSelectMany(true);
			pdAdapter.notifyDataSetChanged();
		} else {
			selectM.setTag(0);
			selectM.setImageResource(R.drawable.favorite_batch_img);
			if (pdAdapter != null && pdAdapter.getPingdao().size() > 0) {
				// The adapter's list is adopted only when it is non-empty, so getParam and the
				// success handler work on the same list.
				pingdao = pdAdapter.getPingdao();
			}

			String param = getParam();

			sendEditPingDaoReq(param);// 提交更新后的数据
		}
	}

	/**
	 * Runs on a new thread so the device call stays off the UI thread. It also overwrites the dd
	 * field from that thread.
	 */
	private void DyDataSync() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				String devId = SharePreferenceDataUtil.getSharedStringData(
						PingDaoActivity.this, "devid");
				dd = FrameService.getCurrentDevice(devId, false);
				DeviceControlImpl.getInstance(devId).setChannelSync();

			}
		}).start();

	}

	/**
	 * Takes the marked items out of the list locally; the server is not told until confirmData
	 * submits. delIds is appended to delIdsBak even when nothing is marked, and the toast only
	 * tells the user that a selection is needed.
	 */
	private void removeItem() {
		int i;
		String ids = "";
		for (i = 0; i < pingdao.size(); i++) {
			if (pingdao.get(i).isSelect()) {
				ids += pingdao.get(i).getPdId() + ",";
			}
		}
		// For example, marking a and c gives "a,c," and then "a,c". The text is only used to test
		// whether anything is marked.
		if (ids.length() > 1) {
			ids = ids.substring(0, ids.length() - 1);
		}
		delIdsBak.addAll(delIds);
		if (!"".equals(ids)) {
			List<PingDaoItem> sss = PingDaoActivity.this.pingdao;
			Iterator<PingDaoItem> iter = sss.iterator();
			while (iter.hasNext()) {
				PingDaoItem s = iter.next();
				if (s.isSelect()) {
					// An item is removed when its id is among the pending ids. The break stops
					// after one removal, because the iterator allows only one remove per next.
					for (i = 0; i < delIdsBak.size(); i++) {
						if (s.getPdId().equals(delIdsBak.get(i))) {
							iter.remove();
							break;
						}
					}
				}
			}
			pdAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(PingDaoActivity.this, "请选择要删除的频道",
					Toast.LENGTH_SHORT).show();
		}
	}

}
