/*
 * Shows the interest tags for this device and lets the user toggle each one with a tap. LoadFram
 * sets up the list and title bar, then getTagList fetches the tags for the "devid" stored in
 * shared preferences while a wait dialog is shown. Successful replies update interestlist and post
 * one of two messages to mHandler: 101 (new list loaded, rebuild the adapter and close the dialog)
 * or 102 (one tag changed, refresh). A tap on a tag whose tagId is "-1" posts to the add-tag URL,
 * and any other tag posts to the remove-tag URL. When the reply's "rt" is "1", the entry's tagId
 * is changed locally so the icon flips.
 */
package com.dravovel.hfyt.smart;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.InterestLableMode;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.view.SettingTopView;
import com.dravovel.hfyt.view.pull.XListView1;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class InterestLableActivity extends CActivity implements
		XListView1.IXListViewListener {

	private SettingTopView topView;
	private XListView1 listview;
	private InterestAdapter interestAdapter;
	/**
	 * getTagList replaces this list object wholesale, while the adapter built in LoadFram still
	 * holds the original empty one; that is why message 101 builds a new adapter.
	 */
	private List<InterestLableMode> interestlist = new ArrayList<InterestLableMode>();
	private String deviceId = "";

	/**
	 * A Handler made without an explicit Looper binds to the thread constructing the activity, so
	 * list and dialog updates run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An empty or null list leaves the previous adapter in place, but the wait dialog is
			// closed in every case.
			case 101:
				if (interestlist != null) {
					if (interestlist.size() > 0) {
						interestAdapter = new InterestAdapter(
								InterestLableActivity.this, interestlist);
						listview.setAdapter(interestAdapter);
						interestAdapter.notifyDataSetChanged();
					}
				}
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			case 102:
				// Only refreshes. This works because the adapter wraps the same list object whose
				// tagId was just changed.
				interestAdapter.notifyDataSetChanged();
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
		setContentView(R.layout.interest_lable_activity);
		listview = (XListView1) findViewById(R.id.interest_list);
		interestAdapter = new InterestAdapter(InterestLableActivity.this,
				interestlist);
		listview.setAdapter(interestAdapter);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this, 2);

		topView = (SettingTopView) findViewById(R.id.interest_top_view);
		topView.setTitleStr("兴趣标签");
		topView.setRefreshFlag(-1);
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				finish();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The device id is re-read from preferences on every tap rather than reusing the
				// value from getTagList.
				deviceId = SharePreferenceDataUtil.getSharedStringData(
						InterestLableActivity.this, "devid");

				// 列表带有头部和底部视图，点击它们时不处理
				if (interestlist == null || pos - 1 < 0
						|| pos - 1 >= interestlist.size()) {
					return;
				}

				// Adapter positions are offset by one for the list header, e.g. tapping the first
				// tag gives pos 1 and index 0.
				if ("-1".equals(interestlist.get(pos - 1).getTagId())) {
					addInterestTag(deviceId, pos - 1);
				} else {
					removeInterestTag(deviceId, pos - 1);
				}
			}
		});
		// Runs last so the list view and adapter exist before message 101 can arrive.
		getTagList();
	}

	@Override
	protected void setId() {
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}

	private void getTagList() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils
					.showWaitDialog(InterestLableActivity.this, "加载中...", -1L);
		}
		deviceId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		// The device id is part of the list URL here, while add and remove send it as a POST
		// field.
		String url = HttpClentLinkNet.getInstants().getTagList(deviceId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							// Bad JSON or an "rt" other than "1" yields an empty list, so message
							// 101 keeps the old rows but still closes the dialog. A null body
							// posts nothing, so the dialog stays up.
							interestlist = SmartRecUtil.getInterestList(t
									.toString());
							Message msg = new Message();
							msg.what = 101;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Bounds are checked here only on the upper side; the click listener already rejected negative
	 * indexes.
	 */
	private void addInterestTag(String devId, final int pos) {
		String url = HttpClentLinkNet.getInstants().getAddTagUrl();
		if (interestlist != null) {
			if (interestlist.size() > 0 && pos < interestlist.size()) {
				InterestLableMode interest = interestlist.get(pos);
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("deviceId", devId);
				ajaxParams.put("id", interest.getId());
				HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
						ajaxParams, new AjaxCallBack() {
							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(Object t) {
								if (t != null) {
									boolean ret = SmartRecUtil.getRet(t
											.toString());
									if (ret) {
										// Sets tagId to the row index as text, e.g. row 3 becomes
										// "3". Any value other than "-1" counts as subscribed for
										// both the icon and the next tap.
										interestlist.get(pos).setTagId(
												pos + "");
										Message msg = new Message();
										msg.what = 102;
										mHandler.sendMessage(msg);
									}
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// A failed request changes no tag state; it only closes a wait
								// dialog if one is showing.
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
		}
	}

	private void removeInterestTag(String devId, final int pos) {
		String url = HttpClentLinkNet.getInstants().getRemoveTagUrl();
		if (interestlist != null) {
			if (interestlist.size() > 0 && pos < interestlist.size()) {
				InterestLableMode interest = interestlist.get(pos);
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("deviceId", devId);
				ajaxParams.put("id", interest.getId());
				HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
						ajaxParams, new AjaxCallBack() {
							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(Object t) {
								if (t != null) {
									boolean ret = SmartRecUtil.getRet(t
											.toString());
									if (ret) {
										// Resetting to "-1" makes the next tap on this row call
										// addInterestTag again.
										interestlist.get(pos).setTagId("-1");
										Message msg = new Message();
										msg.what = 102;
										mHandler.sendMessage(msg);
									}
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
		}
	}

	/**
	 * Orders tags by id parsed as an integer, ascending; a non-numeric id throws
	 * NumberFormatException.
	 */
	class SortByID implements Comparator<InterestLableMode> {
		@Override
		public int compare(InterestLableMode o1, InterestLableMode o2) {
			if (Integer.valueOf(o1.getId()) != Integer.valueOf(o2.getId()))
				return Integer.valueOf(o1.getId()) - Integer.valueOf(o2.getId());
			return 0;
		}
	}
}
