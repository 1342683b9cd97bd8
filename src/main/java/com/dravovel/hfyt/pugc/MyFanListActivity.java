/*
 * Shows the signed-in user's fans in a list and a small playback-state icon that links to the
 * player. LoadFram builds the screen, hands the shared fanlist to the adapter, and posts a request
 * with the user's anchor id and type "0". The callback parses the response's "con" field into fan
 * items. On an empty result, a failure or a parse error it hides the list and shows the empty
 * placeholder. onResume reads Constants.curSoundBox to animate the icon and to set the icon's tag,
 * and onClick reads that tag to decide whether to open a player.
 */
package com.dravovel.hfyt.pugc;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.pugc.FanListAdapter.FanItem;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyFanListActivity extends CActivity implements OnClickListener{
	
	ListView focusedlist_layout_list;
	ImageView focusedlist_state;
	FanListAdapter fanListAdapter;
	View focusedlist_layout_none;
	/**
	 * The same list instance is given to the adapter, so it is only ever changed in place and
	 * followed by notifyDataSetChanged.
	 */
	List<FanItem> fanlist = new ArrayList<FanItem>();
	AnimationDrawable rocketAnimation;
	@Override
	protected void InitView() {
				
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.focusedlist_layout);
		findViewById(R.id.focusedlist_layout_back).setOnClickListener(this);
		
		focusedlist_state = (ImageView) findViewById(R.id.focusedlist_state);
		focusedlist_state.setOnClickListener(this);
		focusedlist_state.setBackgroundResource(R.drawable.animation1);
		// The animation1 background set just above is read back as an AnimationDrawable; onResume
		// starts or stops it to mirror the current playback state.
		rocketAnimation = (AnimationDrawable) focusedlist_state.getBackground();
		
		focusedlist_layout_list = (ListView) findViewById(R.id.focusedlist_layout_list);
		fanListAdapter = new FanListAdapter(this, fanlist);
		focusedlist_layout_list.setAdapter(fanListAdapter);
		((TextView) findViewById(R.id.focusedlist_layout_text)).setText("我的粉丝");
		focusedlist_layout_none = findViewById(R.id.focusedlist_layout_none);
		// Called last because the callbacks touch the adapter, the list and the placeholder view,
		// which must already be assigned.
		getFocusedList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.focusedlist_layout_back:
			finish();
			break;
		case R.id.focusedlist_state:
			// The tag comes from onResume: "1" playing, "0" paused, "-1" anything else. Only "-1"
			// blocks opening a player and shows a toast instead.
			if (focusedlist_state.getTag().equals("-1")) {
				Toast.makeText(this, "暂无播放", Toast.LENGTH_SHORT).show();
			} else{
				Intent intent = null;
				// A column id of "-2" opens RecordPlayerActivity; any other id opens
				// MyPlayerActivitys.
				if (Constants.curSoundBox.getColumnId().equals("-2")) {
					intent = new Intent(this, RecordPlayerActivity.class);
				}else{
					intent = new Intent(this, MyPlayerActivitys.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
			}
			break;

		default:
			break;
		}
	}
		
	@Override
	protected void onResume() {
		// Maps the sound box state to the icon: PLAYING gives tag "1" and a running animation,
		// PAUSED_PLAYBACK gives "0" and a stopped one, and a null or other state gives "-1".
		if (Constants.curSoundBox.getState()!=null&&Constants.curSoundBox.getState().equals("PLAYING")) {
			focusedlist_state.setTag("1");
			rocketAnimation.start();
		}else if (Constants.curSoundBox.getState()!=null&&Constants.curSoundBox.getState().equals("PAUSED_PLAYBACK")) {
			focusedlist_state.setTag("0");
			rocketAnimation.stop();
		}else{
			focusedlist_state.setTag("-1");
			rocketAnimation.stop();
		}
		super.onResume();
	}

	private void getFocusedList() {
		String url=HttpClentLinkNet.getInstants().getFansInfo();
        AjaxParams params=new AjaxParams();
        // The id is omitted when no user is set. The type "0" here asks for fans, while the
        // followed list sends "1" to the same URL.
        if(Constants.userMode!=null){params.put("id", Constants.userMode.getAnchorId());}
        params.put("type", "0");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
        	
        	@Override
        	public void onLoading(long count, long current) {
        		super.onLoading(count, current);
        	}
        	
        	@Override
        	public void onSuccess(Object t) {
        		// A null or empty body returns early, leaving the list and placeholder exactly as
        		// they were.
        		if (t==null || !StringUtils.isNotEmpty(t.toString())) {
        			return;
        		}
        		String jsStr = t.toString();
        		try{
        			JSONObject jso = new JSONObject(jsStr);
        			// The body is a JSON object whose "con" member holds the fan array as a
        			// string, which Gson turns into FanItem objects.
        			String msgStr = jso.getString("con");
        			List<FanItem> curFanList = 
            				new Gson().fromJson(msgStr,new TypeToken<List<FanItem>>(){}.getType());
            		// An empty array swaps the list for the placeholder without clearing the items
            		// already held.
            		if (curFanList.size()==0) {
            			focusedlist_layout_list.setVisibility(View.INVISIBLE);
                		focusedlist_layout_none.setVisibility(View.VISIBLE);
					}else {
						// The contents are replaced rather than the field reassigned, so the
						// adapter keeps pointing at the current data.
						fanlist.clear();
	            		fanlist.addAll(curFanList);
	            		fanListAdapter.notifyDataSetChanged();
					}
        		}catch(Exception e){
        			// Any parse problem, such as invalid JSON or a missing "con" key, leads to the
        			// same placeholder as an empty result.
        			focusedlist_layout_list.setVisibility(View.INVISIBLE);
        			focusedlist_layout_none.setVisibility(View.VISIBLE);
        		}	
        	}
        	
        	@Override
        	public void onFailure(Throwable t, int errorNo, String strMsg) {
        		super.onFailure(t, errorNo, strMsg);
        		// A request failure also shows the placeholder after the base callback runs.
        		focusedlist_layout_list.setVisibility(View.INVISIBLE);
        		focusedlist_layout_none.setVisibility(View.VISIBLE);
        	}
        }); 
	}
}
