/*
 * Lets the user pick exactly three albums out of a fetched list and saves that pick as a custom
 * channel. onCreateView seeds the chosen list from any categories handed in through setcustomList,
 * then getAllData fills the rows from the server. Row clicks toggle choices through each row's
 * view holder, capped at three. A click on a view without a holder submits the pick when the user
 * is logged in, or asks them to log in. onDestroy may pause or resume playback if the playing
 * album was left unchosen.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.player.constant.PlayRuntimeVariable;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mycloudbox.LoginActivity;
import com.dravovel.hfyt.myplayer.MyPlayer;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.LoginInfoDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Rows shown in the list; index i here matches list position i, which onItemClick and
	 * closeCurPlay rely on.
	 */
	private List<AlbumMode> albumModeList = new ArrayList<AlbumMode>();
	private List<ChoicenessTypeMode> customList;	
	/**
	 * Albums currently chosen; the same list object is given to the adapter.
	 */
	private List<AlbumMode> choosedList;
	private CustomListviewAdapter customListviewAdapter;
	private MainActivity mainActivitty;
	private ListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainActivitty = (MainActivity)getActivity();
		View view = inflater.inflate(R.layout.five_choose_three, null);
		listview = (ListView)view.findViewById(R.id.id_customlistview);
		customListviewAdapter = new CustomListviewAdapter(mainActivitty);
		listview.setAdapter(customListviewAdapter);
		choosedList = new ArrayList<AlbumMode>();
		// Only filled when setcustomList ran before the view was created; the first category's
		// albums become the initial choice.
		if (customList != null && !customList.isEmpty())
			choosedList.addAll(customList.get(0).getAlbumlist());
		customListviewAdapter.setselfModeList(choosedList);
		listview.setOnItemClickListener(this);
		getAllData();

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Holds ids chosen before this click, read back from each row's holder, so the count
		// excludes the click being handled.
		ArrayList<String> idList = new ArrayList<String>();
		for(int i=0;i<albumModeList.size();i++){
			View tempView = getViewByPosition(i, listview);
			CustomListviewAdapter.CustomListviewHolder curVh = (CustomListviewAdapter.CustomListviewHolder)tempView.getTag();
			if(curVh != null  &&  curVh.bChoosed){
				idList.add(albumModeList.get(i).getId());
			}
		}

		CustomListviewAdapter.CustomListviewHolder vh = (CustomListviewAdapter.CustomListviewHolder)view.getTag();
		if(vh != null){
			if(vh.bChoosed){
				vh.chooselist.setImageResource(R.drawable.quan);
				vh.bChoosed = false;
				// Walks backwards so removing an entry does not skip the next one; every entry
				// with a matching id is removed.
				for(int i=choosedList.size()-1;i>=0;i--){
					if(albumModeList.get(position).getId().equals(choosedList.get(i).getId()))
						choosedList.remove(i);
				}
			}else{		
				// With three already chosen, a fourth is refused and the row stays unchosen.
				if(idList.size()>=3){
					Toast.makeText(mainActivitty, "只能选择三个哦!", Toast.LENGTH_SHORT).show();
				}else{
					vh.chooselist.setImageResource(R.drawable.choosed);
					vh.bChoosed = true;
					choosedList.add(albumModeList.get(position));
				}
			}
		}else{	
			// No holder on the clicked view is taken as the submit action.
			if(Constants.isLogin && Constants.userMode != null){
				if(idList.size() == 3){
					// With chosen ids a, b and c this builds "6,a,b,c": a fixed leading 6, then
					// the ids joined by commas.
					String allId = "6,";
					for(int i=0;i<idList.size();i++){
						allId += idList.get(i);
						if(i != idList.size()-1)
							allId += ",";
					}
					setCustomChannel(allId);
					// The screen is popped and the toast shown right after the request is sent,
					// without waiting for the server's answer.
					mainActivitty.getSupportFragmentManager().popBackStack();
					Toast.makeText(mainActivitty, "自定义成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mainActivitty, "只能选择三个哦!", Toast.LENGTH_SHORT).show();
				}			
			}else{
				loginInfo();              
			}
		}
	}

	/**
	 * Must be called before onCreateView to seed the initial choice.
	 */
	public void setcustomList(List<ChoicenessTypeMode> customList){
		this.customList = customList;
	}

	/**
	 * Posts with no parameters and replaces albumModeList when the reply parses.
	 */
	public void getAllData() {
		
		String url = HttpClentLinkNet.getInstants().getChoicenessDataUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				url, null, new AjaxCallBack<Object>() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (StringUtils.isNotEmpty(str)) {
							ChoicenessData choicenessData = ChoisenessDataUtil
									.getChoicenessData(str);	
							if (choicenessData != null
									&& choicenessData
											.getChoicenessList() != null) {
								ArrayList<ChoicenessTypeMode> choicenessList = new ArrayList<ChoicenessTypeMode>();
								choicenessList.clear();
								choicenessList.addAll(choicenessData.getChoicenessList());
								albumModeList.clear();
								// Starts at index 1, so the first album of the first category is
								// never offered; a category of 6 albums yields 5 rows.
								for(int i=1;i<choicenessList.get(0).getAlbumlist().size();i++){
									albumModeList.add(choicenessList.get(0).getAlbumlist().get(i));
								}
								customListviewAdapter.setAllitem(albumModeList);
								customListviewAdapter.notifyDataSetChanged();
							} 
						}
						super.onSuccess(t);
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});


	}	

	/**
	 * Sends the phone of the logged-in user, or an empty mobileId, plus the id string built in
	 * onItemClick.
	 */
	private void setCustomChannel(String allId){
		
		String url = HttpClentLinkNet.getInstants().getCustomSelfUrl();
		AjaxParams params = new AjaxParams();
		if(Constants.userMode != null){
			params.put("mobileId", Constants.userMode.getPhone());
		}else{
			params.put("mobileId", "");
		}		
		params.put("ids", allId); 

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(
				url, params, new AjaxCallBack<Object>() {

					public void onLoading(long count, long current) {
						super.onLoading(count, current);

					}

					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (StringUtils.isNotEmpty(str)) {
							
							try {
								JSONObject cp = new JSONObject(str);
								// A reply without "rt" counts as 0, so only rt equal to 1 notifies
								// the activity.
								int ret = 0;
								if (cp.has("rt")) {
									ret = cp.getInt("rt");
								}
								if(ret == 1){
									mainActivitty.customChannelChoosed();
								}else{
									Log.e("", "setCustomChannel onSuccess ret == 0");
								}	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						super.onSuccess(t);
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("", "setCustomChannel onFailure........");
						super.onFailure(t, errorNo, strMsg);
					}
				});


	}
	/**
	 * 根据pos获取对应的view
	 */
	public View getViewByPosition(int pos, ListView listView) {
		// Rows on screen are real children; e.g. first visible 4 with 5 children covers positions
		// 4 to 8, and position 6 maps to child 2.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			// Off-screen positions get a freshly built adapter view with no recycled view, so its
			// holder reflects only what the adapter sets.
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
	
    @Override
    public  void onDestroy(){
    	// Acts only when the playing album was offered but left unchosen and the device check
    	// passes.
    	if(closeCurPlay() && DeviceState.isDeviceState(mainActivitty)){
        	// A missing sound box or a non-local device goes to the remote PlayTask; otherwise the
        	// local player is driven directly.
        	if (mainActivitty.soundbox == null || !mainActivitty.soundbox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG))
				new PlayTask().execute(mainActivitty.tag);
			else if("1".equals(mainActivitty.tag))
			{
				// Tag "1" pauses local playback and closes any wait dialog still showing.
				MyPlayer.getInstance(mainActivitty).mPause();
				if (DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();
			}
			else{
				// Otherwise local playback resumes in the current mode, passing "local" only when
				// the current source is local music.
				if(Constants.curLocalMusic.equals("local")){
					MyPlayer.getInstance(mainActivitty).mPlay(PlayRuntimeVariable.curPlayMode,
							PlayRuntimeVariable.currentPlayType,"local");
				}else{
					MyPlayer.getInstance(mainActivitty).mPlay(PlayRuntimeVariable.curPlayMode,
							PlayRuntimeVariable.currentPlayType,"");
				}
			}
    	}
    	super.onDestroy();
    }

    /**
     * 当前播放的专辑是否在列表中且未被选中
     */
	private boolean closeCurPlay(){
		for(int i=0;i<albumModeList.size();i++){
			View tempView = getViewByPosition(i, listview);
			CustomListviewAdapter.CustomListviewHolder curVh = (CustomListviewAdapter.CustomListviewHolder)tempView.getTag();
			if(curVh != null && !curVh.bChoosed && customListviewAdapter.playAlbum.equals(albumModeList.get(i))){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs the remote device command off the main thread; the result is returned but nothing acts
	 * on it.
	 */
	public class PlayTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            boolean suc = false;
            if (mainActivitty.device != null) {
                // Tag "1" sends a plain pause; any other tag sends playpause.
                if(params[0].equals("1"))
					suc = DeviceControlImpl.getInstance(mainActivitty.getCurDeviceId())
							.pause();
                else 				
					suc = DeviceControlImpl.getInstance(mainActivitty.getCurDeviceId())
							.playpause();
            }
            return suc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
		
	/**
	 * Confirm opens LoginActivity and closes the dialog; cancel just closes it.
	 */
	private void loginInfo(){

		final LoginInfoDialog loginDialog = new LoginInfoDialog(mainActivitty, "请先登录！");
		loginDialog.show();
		loginDialog.setOnLoginDialogClickListener(new LoginInfoDialog.OnLoginDialogClickListener() {
			@Override
			public void onClickConfirmListener() {
				Intent intent2 = new Intent(); 
				intent2.setClass(mainActivitty, LoginActivity.class);	     
				mainActivitty.startActivity(intent2);
				loginDialog.dismiss();
			}

			@Override
			public void onClickCancel() {
				loginDialog.dismiss();
			}
		});

	}
}
