/*
 * Shows the anchors the current user follows, fetched from the server, plus a player button that
 * reflects the global playback state. LoadFram binds the adapter to anchorlist, then requests the
 * list for Constants.userMode's id. The parsed items are appended to that same list, and the
 * adapter is notified. Tapping a row opens AnchorMainPageActivity with that anchor's id. onResume
 * stores a playback tag on the player button, and onClick reads that tag to decide whether to open
 * a player screen.
 */
package com.dravovel.hfyt.anchor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteAnchorActivity extends CActivity implements View.OnClickListener {

	public ListView myfavoriteanchorlist;
	/**
	 * Shared with the adapter, so it is filled in place rather than replaced. getMyAnchorlist only
	 * appends to it and never clears it.
	 */
	public List<AnchorItem> anchorlist=new ArrayList<AnchorItem>();
	public MyFavoriteAnchorAdapter myFavoriteAnchorAdapter;
	ImageView my_favorite_anchor_player;
	AnimationDrawable rocketAnimation;
	private TextView no_favorite_txt;

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.myanchor_layout);
		my_favorite_anchor_player = (ImageView) findViewById(R.id.my_favorite_anchor_player);
		my_favorite_anchor_player.setBackgroundResource(R.drawable.animation1);
		my_favorite_anchor_player.setOnClickListener(this);
		findViewById(R.id.my_favorite_anchor_back).setOnClickListener(this);
		// The background set above is cast to AnimationDrawable. onResume starts and stops this
		// animation to match playback.
		rocketAnimation = (AnimationDrawable) my_favorite_anchor_player.getBackground();

		myfavoriteanchorlist = (ListView) findViewById(R.id.my_favorite_anchor);
		no_favorite_txt = (TextView) findViewById(R.id.no_favorite_txt);
		myFavoriteAnchorAdapter = new MyFavoriteAnchorAdapter(this,
				anchorlist);
		myfavoriteanchorlist.setAdapter(myFavoriteAnchorAdapter);

		myfavoriteanchorlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyFavoriteAnchorActivity.this,
						AnchorMainPageActivity.class);
				// The row position indexes anchorlist directly, since the adapter was built on the
				// same list.
				intent.putExtra("anchorId", anchorlist.get(position).getAnchorId());
				startActivity(intent);
			}


		});
		getMyAnchorlist(Constants.userMode.getId());
	}
	

	@Override
	protected void onResume() {
		// The tag encodes playback: "1" for PLAYING, "0" for PAUSED_PLAYBACK, and "-1" for any
		// other state, including null. onClick relies on this tag being set before the first tap.
		if (Constants.curSoundBox.getState()!=null && Constants.curSoundBox.getState().equals("PLAYING")) {
			my_favorite_anchor_player.setTag("1");
			rocketAnimation.start();
		} else if(Constants.curSoundBox.getState()!=null && Constants.curSoundBox.getState().equals("PAUSED_PLAYBACK")){
			my_favorite_anchor_player.setTag("0");
			rocketAnimation.stop();
		} else {
			my_favorite_anchor_player.setTag("-1");
			rocketAnimation.stop();
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_favorite_anchor_back:
			finish();
			break;
		case R.id.my_favorite_anchor_player:
			// Tag "-1" means nothing is playing, so only a toast is shown; duration 0 is
			// LENGTH_SHORT.
			if(my_favorite_anchor_player.getTag().equals("-1")){
				Toast.makeText(MyFavoriteAnchorActivity.this, "暂无播放", 0).show();
			}else{
				Intent intent=null;
				// Picks RecordPlayerActivity for column "-2" and MyPlayerActivitys for every other
				// column.
				if(Constants.curSoundBox.getColumnId().equals("-2")){//-2为个人主播节目
					intent = new Intent(MyFavoriteAnchorActivity.this, RecordPlayerActivity.class);

				}else{
					intent = new Intent(MyFavoriteAnchorActivity.this, MyPlayerActivitys.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.new_push_right_in,
						R.anim.new_push_left_out);
			}

			break;		
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Plain holder for one followed anchor. getMyAnchorlist fills anchorId, icon, anchorName,
	 * recordNum, fansNum and type. status, focusNum and the ban times stay null.
	 */
	public class AnchorItem{
		public String icon;
		public String anchorId;
		public String recordNum;
		public String anchorName;
		public String fansNum;
		public String focusNum;
		public String status;
		public String type;	
		public String ban_starttime;
		public String ban_endtime;
		
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public String getAnchorId() {
			return anchorId;
		}
		public void setAnchorId(String anchorId) {
			this.anchorId = anchorId;
		}
		public String getRecordNum() {
			return recordNum;
		}
		public void setRecordNum(String recordNum) {
			this.recordNum = recordNum;
		}
		public String getAnchorName() {
			return anchorName;
		}
		public void setAnchorName(String anchorName) {
			this.anchorName = anchorName;
		}
		public String getFansNum() {
			return fansNum;
		}
		public void setFansNum(String fansNum) {
			this.fansNum = fansNum;
		}
		public String getFocusNum() {
			return focusNum;
		}
		public void setFocusNum(String focusNum) {
			this.focusNum = focusNum;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getBan_starttime() {
			return ban_starttime;
		}
		public void setBan_starttime(String ban_starttime) {
			this.ban_starttime = ban_starttime;
		}
		public String getBan_endtime() {
			return ban_endtime;
		}
		public void setBan_endtime(String ban_endtime) {
			this.ban_endtime = ban_endtime;
		}
		
	}
	/**
	 * 获取我关注的主播列表
	 */
	public void getMyAnchorlist(final String userId){
		// Posts userId and fills anchorList from the response. On failure, the empty-list text
		// becomes a retry button that repeats this call.
		String url=HttpClentLinkNet.getInstants().getFocusAnchor();
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				// A null or empty response returns early, leaving the list and the empty-list text
				// unchanged.
				if(t==null || !StringUtils.isNotEmpty(t.toString()))return;
				String jsStr=t.toString();
				try {
					JSONObject jsObj=new JSONObject(jsStr);
					// Only rt "1" is parsed. A missing key throws JSONException and ends the loop,
					// but anchors added before it are kept and still shown below.
					if(jsObj.has("rt") && jsObj.getString("rt").equals("1")){
						JSONArray	eventArray=jsObj.getJSONArray("con");
						for(int i=0;i<eventArray.length();i++){
							JSONObject typeItemArray=eventArray.getJSONObject(i);					
							AnchorItem anchorItem=new AnchorItem();
							anchorItem.setAnchorId(typeItemArray.getString("anchorId"));
							anchorItem.setIcon(typeItemArray.getString("icon"));
							anchorItem.setAnchorName(typeItemArray.getString("anchorName"));
							anchorItem.setRecordNum(typeItemArray.getString("recordNum"));
							anchorItem.setFansNum(typeItemArray.getString("fansNum"));	
							anchorItem.setType(typeItemArray.getString("type"));
							anchorlist.add(anchorItem);
						}
					}
				} catch (JSONException e) {
				}
				// The adapter is refreshed only when the list has items; otherwise the empty-list
				// text is shown.
				if(anchorlist.size()>0){
					no_favorite_txt.setVisibility(View.GONE);
					myFavoriteAnchorAdapter.notifyDataSetChanged();
				}else{
					no_favorite_txt.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				no_favorite_txt.setVisibility(View.VISIBLE);
				no_favorite_txt.setText("加载失败，请重试！");
				// Turns the message into a retry button that calls this method again with the same
				// userId.
				no_favorite_txt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getMyAnchorlist(userId);						
					}
				});
			}
		});
	}


}
