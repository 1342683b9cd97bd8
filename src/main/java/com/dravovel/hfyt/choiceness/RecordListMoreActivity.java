/*
 * Shows an action sheet for one recorded program, built entirely from Intent extras: share, open
 * the program detail screen, and a third button that either toggles the user's collection or
 * deletes the program. LoadFram reads the extras and picks the third button's mode, storing it as
 * the icon's tag ("-1" delete, "0" not collected, "1" collected). onClick reads that tag to choose
 * between setRecordCollect and deleteCurProgram. Both network calls update the screen from their
 * success callbacks, and the delete path finishes the activity on every outcome.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.AnchorMainPageActivity;
import com.dravovel.hfyt.anchor.AnchorProgramDetailActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.playpage.PlayWxShareUtil;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListMoreActivity extends CActivity implements View.OnClickListener {
	/**
	 * Copied from the Intent in LoadFram and only passed on, to the share call and to the program
	 * detail screen.
	 */
	private String coverUrl,radioUrl;
	/**
	 * ifcollect and anchorId decide the third button's mode; the rest are forwarded unchanged.
	 */
	String recordId, recordName, recordContent,listenTimes,collectTimes,likeTimes,replyTimes,ifcollect,anchorId,musicType;
	private LinearLayout recordlist_more_favorite;
	private View devider_line;
	ImageView pro_more_favorite_img;
	TextView pro_more_favorite_txt;
	/**
	 * When true and the current user owns the record, the delete row and its divider are removed
	 * from the sheet.
	 */
	private boolean hideDeleteFavor = false;
	
	@Override
	protected void InitView() {
	}

	/**
	 * Reads every extra before touching the views, because the third button's mode depends on
	 * anchorId and ifcollect.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.recordlist_more);
		coverUrl = getIntent().getStringExtra("coverUrl");
		radioUrl = getIntent().getStringExtra("radioUrl");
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
		hideDeleteFavor = getIntent().getBooleanExtra("hideDeleteFavor", false);
		findViewById(R.id.recordlist_more_share).setOnClickListener(this);
		findViewById(R.id.recordlist_more_programdetail).setOnClickListener(this);
		findViewById(R.id.recordlist_more_favorite).setOnClickListener(this);
		findViewById(R.id.recordlist_more_cancel).setOnClickListener(this);
		findViewById(R.id.recordlist_more_up).setOnClickListener(this);
		
		recordlist_more_favorite = (LinearLayout) findViewById(R.id.recordlist_more_favorite);
		devider_line = findViewById(R.id.devider_line);
		pro_more_favorite_img = (ImageView)findViewById(R.id.pro_more_favorite_img);
		pro_more_favorite_txt = (TextView)findViewById(R.id.pro_more_favorite_txt);
		// The button becomes a delete button only when a user model with an anchor id exists and
		// equals the record's anchorId. In every other case, including when no user model exists,
		// it shows the collect state from ifcollect.
		if(Constants.userMode!=null&&Constants.userMode.getAnchorId()!=null) {
			if(Constants.userMode.getAnchorId().equals(anchorId)){
				pro_more_favorite_img.setImageResource(R.drawable.pugc_more_delete);
				pro_more_favorite_txt.setText("删除");
				// The "-1" tag is the marker onClick checks to send a delete instead of a collect
				// request.
				pro_more_favorite_img.setTag("-1");
				if(hideDeleteFavor){
					recordlist_more_favorite.setVisibility(View.GONE);
					devider_line.setVisibility(View.GONE);
				}
			}else{
				// Only "0" counts as not collected; any other value, such as "1", shows the
				// collected state.
				if(ifcollect.equals("0")){
					pro_more_favorite_img.setImageResource(R.drawable.collection_no);
					pro_more_favorite_txt.setText("收藏");
					pro_more_favorite_img.setTag("0");
				}else{
					pro_more_favorite_img.setImageResource(R.drawable.collection_yes);
					pro_more_favorite_txt.setText("已收藏");
					pro_more_favorite_img.setTag("1");
				}
			}
			
		}else{
			if(ifcollect.equals("0")){
				pro_more_favorite_img.setImageResource(R.drawable.collection_no);
				pro_more_favorite_txt.setText("收藏");
				pro_more_favorite_img.setTag("0");
			}else{
				pro_more_favorite_img.setImageResource(R.drawable.collection_yes);
				pro_more_favorite_txt.setText("已收藏");
				pro_more_favorite_img.setTag("1");
			}
		}
		
		// Stretches the window to the full screen width after the content view is set.
		WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recordlist_more_share:
			String userPhone = "";
			// Sharing also works when signed out; the phone is then sent as an empty string.
			if(Constants.userMode != null && Constants.isLogin){
				userPhone = Constants.userMode.getPhone();
			}
			
			PlayWxShareUtil.getInstance(this).wxShareProgram(this,coverUrl,radioUrl,recordName, recordId, "5", userPhone, anchorId,
					"", recordContent);
			break;
	    case R.id.recordlist_more_programdetail:
			// Forwards the record's extras except radioUrl and ifcollect, then finishes so that
			// Back skips this sheet.
			Intent intent = new Intent( RecordListMoreActivity.this, AnchorProgramDetailActivity.class);
			intent.putExtra("recordId", recordId);
			intent.putExtra("recordName", recordName);
			intent.putExtra("recordContent", recordContent);
			intent.putExtra("listenTimes", listenTimes);
			intent.putExtra("collectTimes", collectTimes);
			intent.putExtra("likeTimes", likeTimes);
			intent.putExtra("replyTimes", replyTimes);
			intent.putExtra("anchorId", anchorId);
			intent.putExtra("musicType", musicType);
			intent.putExtra("coverUrl", coverUrl);
			startActivity(intent);
			finish();
			break;
		case R.id.recordlist_more_favorite:
			// Both modes of the third button need a signed-in user; otherwise
			// CommonTools.loginInfo is called and no request is sent.
			if (Constants.userMode != null && Constants.isLogin) {
				if(!pro_more_favorite_img.getTag().equals("-1")){
					setRecordCollect(Constants.userMode.getId(), recordId);
				}else{
					deleteCurProgram();
				}
				
			} else {
				CommonTools.loginInfo(this);
			}
			break;
		case R.id.recordlist_more_cancel:
			finish();
			break;
		// The up control closes the sheet just like cancel.
		case R.id.recordlist_more_up:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Sends the same request for collecting and un-collecting. The icon's current tag, not the
	 * response, decides which way the button flips. A JSON error or a failed request leaves the
	 * button as it was.
	 */
	public void setRecordCollect(String userId, String recordId) {
		String url = HttpClentLinkNet.getInstants().setRecordCollect();
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("recordId", recordId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					String js = t.toString();
					JSONObject jb;
					try {
						jb = new JSONObject(js);
						String rt = jb.getString("rt");
						// Any rt other than "0" counts as success. For example, rt "1" with tag
						// "0" switches the button to collected and sets tag "1".
						if (!rt.equals("0")) {
							if(pro_more_favorite_img.getTag().equals("0")){
								pro_more_favorite_img.setImageResource(R.drawable.collection_yes);
								pro_more_favorite_txt.setText("已收藏");
								pro_more_favorite_img.setTag("1");
								Toast.makeText(RecordListMoreActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							}else{
								pro_more_favorite_img.setImageResource(R.drawable.collection_no);
								pro_more_favorite_txt.setText("收藏");
								pro_more_favorite_img.setTag("0");
								Toast.makeText(RecordListMoreActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Deletes the record by id and closes the sheet from both callbacks, whether the delete worked
	 * or not.
	 */
	public void deleteCurProgram() {
		String url = HttpClentLinkNet.getInstants().deleteRecord();
		AjaxParams params = new AjaxParams();
		params.put("recordId", recordId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				boolean bSuc = false;
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					String jsStr = t.toString();
					try{
						JSONObject jsObj = new JSONObject(jsStr);
						// Success needs an rt field equal to "1"; a missing field or any other
						// value falls through to the failure toast.
						if(jsObj.has("rt") && jsObj.getString("rt").equals("1")) {
							bSuc = true;
							Toast.makeText(RecordListMoreActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							// Takes the anchor page's static program count, lowers it by one and
							// writes it into that page's static label. For example, 8 becomes
							// "节目（7）".
							int recordNum = Integer.valueOf(AnchorMainPageActivity.recordNum);
							recordNum --;
							AnchorMainPageActivity.anchor_main_page_programcount.setText("节目（" + recordNum + "）");
						}
					}catch(JSONException e) {
						
					}
					
				}
				// bSuc stays false on an empty body, a JSON error or any rt other than "1", so
				// this single toast covers all of them.
				if(!bSuc) {
					Toast.makeText(RecordListMoreActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				RecordListMoreActivity.this.finish();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A request failure gets the same toast and also closes the sheet.
				Toast.makeText(RecordListMoreActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				RecordListMoreActivity.this.finish();
			}
		});
	}
}
