/*
 * Fragment listing events. onCreateView binds an adapter to the list field, then getRadioCoampaign
 * shows a 10-second wait dialog and requests category "100". A non-null result replaces the list's
 * contents. A null result or a dialog timeout calls loadFail, which posts message 1000 to the
 * handler, hiding the list and showing the failure panel; tapping that panel restores the list and
 * requests again. A tapped item needs a logged-in user. Rank "1" entries ask non-VIP users to
 * register; other entries open MusicHtmlActivity with the event's address.
 */
package com.dravovel.hfyt.activity;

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
import com.dravovel.hfyt.eventlist.EventListItem;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.view.RegisterInfoDialog;

import java.util.ArrayList;

/**
 * 活动列表
 *
 */
public class ActivityFragment extends CFragment implements View.OnClickListener {
	private View view;
	private MainActivity activity;
	private ListView list_view;
	private LinearLayout classify_fail_lly;
	
	private ActivityFragmentAdapter adapter;
	private ArrayList<EventListItem> list;
	
	@Override
	public void onAttach(Activity activity1) {
		// The host must be a MainActivity, or this cast throws.
		activity=(MainActivity)activity1;
		super.onAttach(activity1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_fragment, null);
		classify_fail_lly = (LinearLayout)view.findViewById(R.id.classify_fail_lly);
		classify_fail_lly.setOnClickListener(this);
		list_view = (ListView)view.findViewById(R.id.list_view);
		list = new ArrayList<EventListItem>();
		// The adapter is given the same list object, so clearing and refilling it, then calling
		// notifyDataSetChanged, refreshes the rows.
		adapter = new ActivityFragmentAdapter(activity, (ArrayList) list);
		list_view.setAdapter(adapter);
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String rank = list.get(arg2).getRank();
				// Without both a user model and the login flag, the tap only triggers
				// CommonTools.loginInfo.
				if (Constants.userMode != null && Constants.isLogin) {
					// The registration prompt appears only when rank is exactly "1" and the user
					// is not a VIP.
					if (rank != null && !"".equals(rank) && rank.equals("1") && !Constants.user_is_vip) {
						final RegisterInfoDialog regDialog=new RegisterInfoDialog(ActivityFragment.this.getActivity(), "您还不是星尊享会员，是否注册？");
						regDialog.show();
						regDialog.setOnRegisterDialogClickListener(new RegisterInfoDialog.OnRegisterDialogClickListener(){
							@Override
							public void onClickConfirmListener() {
								Intent clubRegIntent = new Intent(ActivityFragment.this.getActivity(), MusicHtmlActivity.class);
								// The registration page address is built from the logged-in user's
								// phone number.
								clubRegIntent.putExtra("htmlurl", HttpClentLinkNet.getInstants().getRadioAddstaruser(Constants.userMode.getPhone()));
								clubRegIntent.putExtra("htmltitle","申请星级会员信息");
								clubRegIntent.putExtra("providerLogo", "-2");
								clubRegIntent.putExtra("is_XVip", "1");
								startActivity(clubRegIntent);
								regDialog.dismiss();
							}

							@Override
							public void onClickCancel() {
								regDialog.dismiss();
							}
						});
					} else {
						Intent intent = new Intent(activity, MusicHtmlActivity.class);
						String url;
						// A non-empty actType other than "0" means the item's content field is the
						// page address. Otherwise it is built from the id: actType "0" with id
						// "12" gives BaseAddr + "/radio/coampaign_detail/12".
						if (list.get(arg2).getActType() != null && !list.get(arg2).getActType().equals("") && !list.get(arg2).getActType().equals("0")) {
							url = list.get(arg2).getConent();
						} else {
							url = HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/" + list.get(arg2).getId();
						}
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", "活动详情");
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("eventid", list.get(arg2).getId());
						intent.putExtra("imgurl", list.get(arg2).getCover());
						intent.putExtra("time",list.get(arg2).getCreateTime());
						intent.putExtra("linktype", "4"); 
						intent.putExtra("type", "2");
						if (!Constants.isLogin || Constants.userMode == null)
							intent.putExtra("linktype", "4"); 
						startActivity(intent);
					}
				}else{
					CommonTools.loginInfo(getActivity());
				}				  
			}
		});
		
		getRadioCoampaign();
		return view;
	}

	private void  getRadioCoampaign(){
		// The dialog and its timeout hook are set only if no wait dialog is already showing, so a
		// retry does not stack dialogs.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(activity,"加载中...",10*1000L);
			DialogUtils.ltt = new LoadingTimeOutImpl();
		}
		
		GetRadioCoampaignListHttp coampaignListHttp = new GetRadioCoampaignListHttp();
		coampaignListHttp.setListener(new GetRadioCoampaignListHttp.getRadioCoampaignListListener() {
			
			@Override
			public void setRadioCoampaignList(ArrayList<EventListItem> result) {
				if(result != null){
					list.clear();
					list.addAll(result);
					adapter.notifyDataSetChanged();
				}else{
					loadFail();
				}
				// The dialog is dismissed after either outcome, but only if it is still showing.
				if(DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();	
				
			}
		});
		coampaignListHttp.sendGetRadioCoampaignList("100");
	}
	
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {

		@Override
		public void loadTimeout() {
			loadFail();
		}
		
	}
	
	/**
	 * Failure is routed through the handler, so the visibility changes run on the handler's looper
	 * thread, not in the network or timeout callback.
	 */
	private void loadFail(){
		Message msg = new Message();
		msg.what = 1000;
		handler.sendMessage(msg);
	}
	
	/**
	 * Uses the no-argument Handler constructor, which binds to the looper of the thread that
	 * creates the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			//加载失败
			case 1000:
				list_view.setVisibility(View.GONE);
				classify_fail_lly.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.classify_fail_lly:												
				// Retry swaps the panels back before reloading; a new failure hides the list
				// again.
				classify_fail_lly.setVisibility(View.GONE);
				list_view.setVisibility(View.VISIBLE);
				getRadioCoampaign();
				break;
		}
	}	
}
