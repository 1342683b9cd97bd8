/*
 * Shows the users the signed-in user follows, reusing the fan list layout and adapter with a
 * different title. LoadFram sets up the list and back button, then posts to the same fans URL with
 * the user's id and type "1". A successful response's "con" array replaces the list contents.
 * There is no empty placeholder here: an empty array just empties the list, while a failure or a
 * parse error leaves it unchanged.
 */
package com.dravovel.hfyt.pugc;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.pugc.FanListAdapter.FanItem;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyFocusedActivity extends CActivity{
	
	ListView focusedlist_layout_list;
	FanListAdapter fanListAdapter;
	/**
	 * Shared with the adapter, so updates happen in place followed by notifyDataSetChanged.
	 */
	List<FanItem> fanlist = new ArrayList<FanItem>();
	@Override
	protected void InitView() {
		
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.focusedlist_layout);
		focusedlist_layout_list = (ListView) findViewById(R.id.focusedlist_layout_list);
		fanListAdapter = new FanListAdapter(this, fanlist);
		focusedlist_layout_list.setAdapter(fanListAdapter);
		
		findViewById(R.id.focusedlist_layout_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.focusedlist_layout_text)).setText("我的关注");
		getFocusedList();
	}

	private void getFocusedList() {
		String url=HttpClentLinkNet.getInstants().getFansInfo();
        AjaxParams params=new AjaxParams();
        // Sends the user's plain id, not the anchor id used by the fan list. The id is left out
        // when no user is set.
        if(Constants.userMode!=null){params.put("id", Constants.userMode.getId());}
        params.put("type", "1");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
        	
        	@Override
        	public void onLoading(long count, long current) {
        		super.onLoading(count, current);
        	}
        	
        	@Override
        	public void onSuccess(Object t) {
        		// A null or empty body is ignored and the list is not touched.
        		if (t==null || !StringUtils.isNotEmpty(t.toString())) {
        			return;
        		}
        		String jsStr = t.toString();
        		try{
        			JSONObject jso = new JSONObject(jsStr);
        			// The "con" member carries the array as a JSON string that Gson parses into
        			// FanItem objects.
        			String msgStr = jso.getString("con");
            		List<FanItem> curFanList = 
            				new Gson().fromJson(msgStr,new TypeToken<List<FanItem>>(){}.getType());
            		// Clearing first means an empty array leaves an empty list with nothing else
            		// shown.
            		fanlist.clear();
            		fanlist.addAll(curFanList);
            		// If any step above throws, control goes to the empty catch, so existing items
            		// stay as they were.
            		fanListAdapter.notifyDataSetChanged();
        		}catch(Exception e){	
        		}	
        	}
        	
        	@Override
        	public void onFailure(Throwable t, int errorNo, String strMsg) {
        		// Only the base handler runs; the screen shows no sign that the request failed.
        		super.onFailure(t, errorNo, strMsg);
        	}
        }); 
	}
}
