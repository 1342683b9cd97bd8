/*
 * Lists Starware entries in a ListView and opens the tapped entry's link as a web page for
 * logged-in VIP users. LoadFram builds the screen, attaches the item click handling and starts the
 * list request. When the request's listener delivers a non-null list, its items are copied into
 * the adapter's list and a handler message refreshes the ListView. Logged-in users who are not VIP
 * get a registration dialog, and users who are not logged in get the shared login prompt.
 */
package com.dravovel.hfyt.club;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.view.RegisterInfoDialog;

import java.util.ArrayList;
import java.util.List;

public class VIPRespectActivity extends CActivity implements View.OnClickListener {
	/**
	 * 页面加载成功
	 * */
	private static final int CLASSIFY_SUCCESS = 1000;
	/**
	 * Created in LoadFram and handed to the adapter, which draws whatever this list holds.
	 */
	private List<Starware> list;
	private ListView listView;
	private VIPListAdapter adapter;
	private ImageView my_cloudbox_back_img;
	
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.vip_respect);
		listView = (ListView) findViewById(R.id.vip_list);
		list = new ArrayList<Starware>();
		adapter = new VIPListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both the login flag and a user object are required, because the registration URL
				// reads the user's phone number.
				if(Constants.userMode!=null&&Constants.isLogin){
					if (Constants.user_is_vip) {
						Intent intent = new Intent(VIPRespectActivity.this,
								MusicHtmlActivity.class);
						intent.putExtra("htmlurl", list.get(position).getLink());
						intent.putExtra("htmltitle", list.get(position).getTitle());
						intent.putExtra("providerLogo", "-2");
						startActivity(intent);
					} else {
						// Confirm opens the membership form with is_XVip set to "1"; cancel only
						// closes the dialog.
						final RegisterInfoDialog regDialog = new RegisterInfoDialog(
								VIPRespectActivity.this, "您还不是星尊享会员，是否注册？");
						regDialog.show();
						regDialog
								.setOnRegisterDialogClickListener(new RegisterInfoDialog.OnRegisterDialogClickListener() {

									@Override
									public void onClickConfirmListener() {
										Intent clubRegIntent = new Intent(
												VIPRespectActivity.this,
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
				}else{
					CommonTools.loginInfo(VIPRespectActivity.this);
				}
			}
		});
		GetHitFmStarwareListHttp starwareListHttp = new GetHitFmStarwareListHttp();
		starwareListHttp.setFmStarwareListListener(new GetHitFmStarwareListHttp.GetHitFmStarwareListListener() {

			@Override
			public void setGetHitFmStarwareList(List<Starware> starware) {
				// A null result leaves the list and the screen unchanged, while an empty list
				// clears the list and still triggers a refresh.
				if (starware != null) {
					list.clear();
					for (int i = 0; i < starware.size(); i++) {
						list.add(starware.get(i));
					}
					list = starware;
					Message msg = new Message();
					msg.what = CLASSIFY_SUCCESS;
					handler.sendMessage(msg);
				}
			}

		});
		// The request is sent after the listener is set, so the result has a receiver.
		starwareListHttp.sendGetHitFmStarwareList();
		my_cloudbox_back_img = (ImageView) findViewById(R.id.my_cloudbox_back_img);
		my_cloudbox_back_img.setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_cloudbox_back_img:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Refreshing through this handler runs notifyDataSetChanged on the thread whose Looper the
	 * handler was bound to when this field was initialised, whichever thread delivered the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLASSIFY_SUCCESS:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

}
