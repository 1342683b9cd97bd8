/*
 * Fragment form of the Starware list screen, with a loading dialog and a failure view that retries
 * when tapped. onCreateView wires the list and calls getHitFmStarwareList. That method shows the
 * wait dialog and sends the request; its listener either copies the result into the adapter's list
 * or calls loadFail. Every outcome reaches the UI through one handler: success refreshes the
 * adapter, and failure hides the list and shows the failure view. Item taps follow the same login
 * and VIP rules as the activity, but VIP entries open in YouzanActivity.
 */
package com.dravovel.hfyt.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.musichtml.YouzanActivity;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.view.RegisterInfoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 星尊享列表
 */
public class VIPRespectFragment extends CFragment implements View.OnClickListener {

	/**
	 * 页面加载成功
	 * */
	private static final int CLASSIFY_SUCCESS = 1000;
	/**
	 * 页面加载失败
	 * */
	private static final int CLASSIFY_FAIL = 1001;
	/**
	 * Set in onAttach, which runs before onCreateView, so it is already available when the adapter
	 * and dialogs are built with it.
	 */
	private MainActivity activity;
	private LinearLayout classify_fail_lly;
	private List<Starware> list;
	private ListView listView;
	private VIPListAdapter adapter;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.vip_respect, null);
		classify_fail_lly = (LinearLayout) view
				.findViewById(R.id.classify_fail_lly);
		// The failure view also serves as the retry button; see onClick.
		classify_fail_lly.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.vip_list);
		list = new ArrayList<Starware>();
		adapter = new VIPListAdapter(activity, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Constants.isLogin && Constants.userMode != null) {
					if (Constants.user_is_vip) {
						Intent intent = new Intent(activity, YouzanActivity.class);
						intent.putExtra("htmlurl", list.get(position).getLink());
						intent.putExtra("htmltitle", list.get(position).getTitle());
						intent.putExtra("providerLogo", "-2");
						startActivity(intent);
					} else {
						final RegisterInfoDialog regDialog = new RegisterInfoDialog(
								activity, "您还不是星尊享会员，是否注册？");
						regDialog.show();
						regDialog
								.setOnRegisterDialogClickListener(new RegisterInfoDialog.OnRegisterDialogClickListener() {

									@Override
									public void onClickConfirmListener() {
										Intent clubRegIntent = new Intent(
												activity,
												MusicHtmlActivity.class);
										clubRegIntent
												.putExtra(
														"htmlurl",
														HttpClentLinkNet
																.getInstants()
																.getRadioAddstaruser(
																		Constants.userMode
																				.getPhone()));
										clubRegIntent.putExtra("htmltitle",
												"申请星级会员信息");
										clubRegIntent.putExtra("providerLogo",
												"-2");
										clubRegIntent.putExtra("is_XVip", "1");
										startActivity(clubRegIntent);
										regDialog.dismiss();
									}

									@Override
									public void onClickCancel() {
										regDialog.dismiss();
									}
								});
					}
				} else {
					CommonTools.loginInfo(activity);
				}
			}
		});
		// 获取星尊享列表
		getHitFmStarwareList();
		return view;
	}

	/**
	 * 获取星尊享列表
	 * */
	private void getHitFmStarwareList() {
		// Only one wait dialog is shown at a time. If one is already open, no new dialog or
		// timeout hook is installed, but the request is still sent.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...", 10000L);
			// Registers the timeout hook: when DialogUtils calls loadTimeout, the failure view is
			// shown through loadFail.
			DialogUtils.ltt = new LoadingTimeOutImpl();
		}
		GetHitFmStarwareListHttp starwareListHttp = new GetHitFmStarwareListHttp();
		starwareListHttp
				.setFmStarwareListListener(new GetHitFmStarwareListHttp.GetHitFmStarwareListListener() {

					@Override
					public void setGetHitFmStarwareList(List<Starware> starware) {
						// Null counts as failure. An empty list counts as success and simply
						// empties the ListView. In both cases the wait dialog is closed
						// afterwards.
						if (starware != null) {
							list.clear();
							for (int i = 0; i < starware.size(); i++) {
								list.add(starware.get(i));
							}
							Message msg = new Message();
							msg.what = CLASSIFY_SUCCESS;
							handler.sendMessage(msg);
						} else {
							loadFail();
						}
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					}

				});
		starwareListHttp.sendGetHitFmStarwareList();
	}

	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
		@Override
		public void loadTimeout() {
			loadFail();
		}
	}

	/**
	 * 发送加载失败的handler
	 * */
	private void loadFail() {
		// This posts a message instead of touching views, so the timeout hook and the request
		// listener both update the UI on the handler's thread.
		Message msg = new Message();
		msg.what = CLASSIFY_FAIL;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLASSIFY_SUCCESS:
				adapter.notifyDataSetChanged();
				break;
			// The list and the failure view are never both visible; onClick swaps them back before
			// retrying.
			case CLASSIFY_FAIL:
				classify_fail_lly.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity act) {
		activity = (MainActivity) act;
		super.onAttach(act);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classify_fail_lly:
			// Example: a null result shows the failure view, and tapping it restores the ListView
			// and starts a fresh request with a new wait dialog.
			classify_fail_lly.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// 获取星尊享列表
			getHitFmStarwareList();
			break;

		default:
			break;
		}

	}

}
