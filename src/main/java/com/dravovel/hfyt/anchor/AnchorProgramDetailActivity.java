/*
 * Shows one recorded program with its anchor's profile, and lets the user follow the anchor or
 * edit the program. LoadFram binds the views, reads the program fields from the launching Intent
 * and shows them. It then calls getAnchorInfo, whose asynchronous reply fills the author block and
 * sets the follow button's state. The follow button's tag ("0" or "1") is state shared by three
 * places: getAnchorInfo sets it, focusAnchor reads it to choose the request type, and
 * focusAnchor's reply flips it. Edits come back through onActivityResult and overwrite the title
 * and content fields.
 */
package com.dravovel.hfyt.anchor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.log.LogUtils;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorProgramDetailActivity extends CActivity implements View.OnClickListener{
	private TextView anchor_program_detail_listencount;
	private TextView anchor_program_detail_lovecount;
	private TextView anchor_program_detail_authorprogramcount;
	private TextView anchor_program_detail_authorfancount;
	TextView anchor_program_detail_parsecount;
	TextView anchor_program_detail_commentcount;
	TextView anchor_program_detail_centertext;
	EditText anchor_program_detail_tittle;
	EditText anchor_program_detail_style;
	EditText anchor_program_detail_content;
	TextView anchor_program_detail_authorname;
	ImageView anchor_program_detail_authorhead;
	ImageView anchor_program_detail_follow;
	ImageView anchor_program_detail_back;
	String recordId;
	String recordName;
	String recordContent;
	String listenTimes;
	String collectTimes;
	String likeTimes;
	String replyTimes;
	String ifcollect;
	String anchorId;
	String musicType;
	private ImageLoader imageLoader;
	private String coverUrl;
	private TextView edit_anchor_program;
	/**
	 * Request code for the edit screen; onActivityResult only applies returned data when the code
	 * matches.
	 */
	private static final int EDIT_PROGRAM = 999;
	@Override
	protected void InitView() {
		
	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.anchor_program_detail);
		anchor_program_detail_listencount = (TextView)findViewById(R.id.anchor_program_detail_listencount);
		anchor_program_detail_lovecount = (TextView)findViewById(R.id.anchor_program_detail_lovecount);
		anchor_program_detail_authorprogramcount = (TextView)findViewById(R.id.anchor_program_detail_authorprogramcount);
		anchor_program_detail_authorfancount = (TextView)findViewById(R.id.anchor_program_detail_authorfancount);
		anchor_program_detail_parsecount = (TextView)findViewById(R.id.anchor_program_detail_parsecount);
		anchor_program_detail_commentcount = (TextView)findViewById(R.id.anchor_program_detail_commentcount);
		anchor_program_detail_centertext = (TextView)findViewById(R.id.anchor_program_detail_centertext);
		anchor_program_detail_tittle = (EditText)findViewById(R.id.anchor_program_detail_tittle);
		anchor_program_detail_style = (EditText)findViewById(R.id.anchor_program_detail_style);
		anchor_program_detail_content = (EditText)findViewById(R.id.anchor_program_detail_content);
		anchor_program_detail_authorname = (TextView)findViewById(R.id.anchor_program_detail_authorname);
		anchor_program_detail_authorhead = (ImageView)findViewById(R.id.anchor_program_detail_authorhead);
		anchor_program_detail_follow = (ImageView)findViewById(R.id.anchor_program_detail_follow);
		anchor_program_detail_back = (ImageView)findViewById(R.id.anchor_program_detail_back);
		edit_anchor_program = (TextView)findViewById(R.id.edit_anchor_program);
		edit_anchor_program.setOnClickListener(this);
		anchor_program_detail_back.setOnClickListener(this);
		anchor_program_detail_follow.setOnClickListener(this);
		// Until the server replies, the tag defaults to "1", so a tap before getAnchorInfo
		// completes sends type "0".
		anchor_program_detail_follow.setTag("1");
		findViewById(R.id.anchor_program_detail_back).setOnClickListener(this);
		// Each extra is read as a String; an extra that is missing gives null, and setText then
		// shows an empty field.
		recordId = getIntent().getStringExtra("recordId");
		recordName = getIntent().getStringExtra("recordName");
		recordContent = getIntent().getStringExtra("recordContent");
		listenTimes = getIntent().getStringExtra("listenTimes");
		collectTimes = getIntent().getStringExtra("collectTimes");
		likeTimes = getIntent().getStringExtra("likeTimes");
		replyTimes = getIntent().getStringExtra("replyTimes");
		ifcollect = getIntent().getStringExtra("ifcollect");
		anchorId = getIntent().getStringExtra("anchorId");
		musicType = getIntent().getStringExtra("musicType");
		coverUrl = getIntent().getStringExtra("coverUrl");
		// The request is only sent here, and its reply arrives later, so the author views stay at
		// their layout defaults until then.
		getAnchorInfo();
		anchor_program_detail_listencount.setText(listenTimes);
		anchor_program_detail_lovecount.setText(collectTimes);
		anchor_program_detail_parsecount.setText(likeTimes);
		anchor_program_detail_commentcount.setText(replyTimes);
		anchor_program_detail_centertext.setText(recordName);
		anchor_program_detail_tittle.setText(recordName);
		anchor_program_detail_style.setText(musicType);
		anchor_program_detail_content.setText(recordContent);
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.anchor_program_detail_back:
			finish();
			break;
		case R.id.edit_anchor_program:{
				Intent intent = new Intent(this,EditAnchorProgramActivity.class);
				intent.putExtra("recordId", recordId);
				// Sends the current trimmed text of the fields rather than the original extras, so
				// earlier edits returned through onActivityResult carry into a second edit.
				intent.putExtra("recordContent", anchor_program_detail_content.getText().toString().trim());
				intent.putExtra("recordName", anchor_program_detail_tittle.getText().toString().trim());
				intent.putExtra("coverUrl", coverUrl);
				startActivityForResult(intent, EDIT_PROGRAM);
			}
			break;
		case R.id.anchor_program_detail_follow:
			// Following needs both a user object and the login flag; otherwise the login prompt is
			// shown and no request is made.
			if(Constants.userMode != null && Constants.isLogin){
				focusAnchor(Constants.userMode.getId(),anchorId);
			}else{
				CommonTools.loginInfo(this);
			}
			break;
		case R.id.program_detail_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**获取主播信息**/
	public void getAnchorInfo(){
		// The reply is expected as JSON with "rt" and "con", where "con" is itself a JSON string
		// and is parsed a second time.
		String url = HttpClentLinkNet.getInstants().getAnchorInfo();
		AjaxParams params=new AjaxParams();
		params.put("anchorId", anchorId);
		// A guest sends an empty userId rather than omitting the parameter.
		String userId = "";
		if (Constants.userMode != null && Constants.isLogin) {
			userId = Constants.userMode.getId();
		}
		params.put("userId", userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				if(t!=null && StringUtils.isNotEmpty(t.toString())){
					LogUtils.i("主播信息返回>> "+t.toString());
					String js = t.toString();
					try {
						JSONObject cp = new JSONObject(js);
						// Any "rt" other than "1" is ignored silently and leaves the author views
						// unchanged.
						if(cp.getString("rt").equals("1")){
							JSONObject con = new JSONObject(cp.getString("con"));
							String icon = con.getString("icon");
							DisplayImageOptions options = new DisplayImageOptions.Builder()
							.displayer(new RoundedBitmapDisplayer(100))// 设置成圆角图片
							.cacheInMemory(true)
					        .cacheOnDisk(true)
							.build();
							imageLoader.displayImage(icon, anchor_program_detail_authorhead,options);
							String anchorName = con.getString("anchorName");
							String fansNum = con.getString("fansNum");
							String recordNum = con.getString("recordNum");
							anchor_program_detail_authorprogramcount.setText(recordNum);
							anchor_program_detail_authorfancount.setText(fansNum);
							anchor_program_detail_authorname.setText(anchorName);

							// A status of "0" means not followed: the button shows the follow
							// image and gets tag "0". Any other value shows the cancel image and
							// gets tag "1".
							if(con.getString("status").equals("0")){
								anchor_program_detail_follow.setImageResource(R.drawable.anchor_favorite_img);
								anchor_program_detail_follow.setTag("0");
							}else{
								anchor_program_detail_follow.setImageResource(R.drawable.cancel_anchor_favorite_img);
								anchor_program_detail_follow.setTag("1");
							}
							// When the logged-in user's anchor id equals this program's anchorId,
							// the program belongs to that user. The follow button is then hidden
							// and the edit button shown.
							if(Constants.userMode != null && Constants.userMode.getAnchorId() != null){
								if(anchorId.equals(Constants.userMode.getAnchorId())){
									anchor_program_detail_follow.setVisibility(View.GONE);
									edit_anchor_program.setVisibility(View.VISIBLE);
								}else{
									anchor_program_detail_follow.setVisibility(View.VISIBLE);
								}
							}else{
								anchor_program_detail_follow.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.i("主播信息失败>> "+strMsg);
			}
		});
	}
	/**关注/取消关注主播**/
	public void focusAnchor(String userId,String anchorId){
		String url = HttpClentLinkNet.getInstants().focusAnchor();
		AjaxParams params=new AjaxParams();
		params.put("userId",userId);
		params.put("anchorId", anchorId);
		// This maps the tag to the request type. For example, tag "0" (not followed) sends type
		// "1" to follow, and tag "1" sends type "0" to unfollow.
		if(anchor_program_detail_follow.getTag().equals("0")){
			params.put("type", "1");
		}else{
			params.put("type", "0");
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				if(t!=null && StringUtils.isNotEmpty(t.toString())){
					String js = t.toString();
					try {
						JSONObject cp = new JSONObject(js);
						if(cp.getString("rt").equals("1")){
							// The tag is read again when the reply arrives, and the button flips
							// from that value. For example, "0" becomes "1" with the cancel image,
							// and "1" becomes "0".
							if(anchor_program_detail_follow.getTag().equals("0")){
								anchor_program_detail_follow.setImageResource(R.drawable.cancel_anchor_favorite_img);
								anchor_program_detail_follow.setTag("1");
								Toast.makeText(AnchorProgramDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
							}else{
								anchor_program_detail_follow.setImageResource(R.drawable.anchor_favorite_img);
								anchor_program_detail_follow.setTag("0");
								anchor_program_detail_follow.invalidate();
								Toast.makeText(AnchorProgramDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null Intent are checked; the result code is not looked
		// at, so returned extras apply whatever the result code is.
		if(requestCode==EDIT_PROGRAM && data!=null){
			String tittle = data.getExtras().getString("tittle");
			String content = data.getExtras().getString("content");
			anchor_program_detail_tittle.setText(tittle);
			anchor_program_detail_content.setText(content);
		}
	}
}
