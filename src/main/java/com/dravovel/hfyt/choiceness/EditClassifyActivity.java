/*
 * Lets the user reorder, hide and restore music categories. Two lists loaded from the "showTypes"
 * and "moreTypes" preferences are shared with EditClassifyAdapter, which calls back through
 * AddOrDeleteClick to move entries between them. A tag of "0" or "1" on the edit button holds the
 * view or edit mode, and the adapter reads it through getbEdit. Leaving edit mode while logged in
 * saves both lists as comma-separated strings to preferences and to the server. It also records
 * the shown list so that finishprocess can return it to the caller.
 */
package com.dravovel.hfyt.choiceness;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.view.DialogShow;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class EditClassifyActivity extends CActivity implements View.OnClickListener {
	EditClassifyAdapter editClassifyAdapter;
	EditClassifyDragListView edit_classify_list;
	TextView edit_classify_edit;
	TextView edit_classify_dragtosort;
	/**
	 * Shown categories in display order; the adapter edits and reorders this same list.
	 */
	ArrayList<String> showTypeList = new ArrayList<String>();
	ArrayList<String> moreTypeList = new ArrayList<String>();
	/**
	 * Stays empty until a save in this screen; finishprocess returns a result only when it is
	 * non-empty.
	 */
	String curShowTypes = "";
	
	@Override
	protected void InitView() {
	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.edit_classify);
		String showTypes = SharePreferenceDataUtil.getSharedStringData(EditClassifyActivity.this, "showTypes");
		String moreTypes = "";
		String[] allshowType = showTypes.split(",");
		for (int i = 0; i < allshowType.length; i++) {
			showTypeList.add(allshowType[i]);
		}
		moreTypes = SharePreferenceDataUtil.getSharedStringData(EditClassifyActivity.this, "moreTypes");
		// An empty stored value leaves moreTypeList empty rather than adding one blank entry,
		// since splitting an empty string yields a single empty element.
		if (!moreTypes.isEmpty()) {
			String[] allmoreType = moreTypes.split(",");
			for (int i = 0; i < allmoreType.length; i++)
				moreTypeList.add(allmoreType[i]);
		}
		edit_classify_edit = (TextView) findViewById(R.id.edit_classify_edit);
		// Tag "0" means view mode and "1" means edit mode; getbEdit and the long-click handler
		// read it.
		edit_classify_edit.setTag("0");
		edit_classify_dragtosort = (TextView) findViewById(R.id.edit_classify_dragtosort);
		edit_classify_list = (EditClassifyDragListView) findViewById(R.id.edit_classify_list);
		edit_classify_list.setLock(false);
		editClassifyAdapter = new EditClassifyAdapter(EditClassifyActivity.this, showTypeList, moreTypeList);
		editClassifyAdapter.setAddOrDeleteClick(new EditClassifyAdapter.AddOrDeleteClick() {
			@Override
			public void onClick(boolean bTop,int index) {
				if(bTop) {// 删除
					// At least one shown category must remain, so deleting the last one only shows
					// a notice.
					if (showTypeList.size()==1) {
						DialogShow.dialogShow3(EditClassifyActivity.this, "提示", "当前只有一个分类，不可被删除");
					} else {
						// A hidden entry goes to the end of the more list. An added entry goes to
						// the end of the shown list.
						moreTypeList.add(showTypeList.get(index));
						showTypeList.remove(index);
					}
				}
				else {// 添加
					showTypeList.add(moreTypeList.get(index));
					moreTypeList.remove(index);
				}
				editClassifyAdapter.notifyDataSetChanged();
			}
		});
		edit_classify_list.setAdapter(editClassifyAdapter);
		edit_classify_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Dragging starts only in edit mode and only when there is a shown category to
				// move.
				if (edit_classify_edit.getTag().equals("1")&&showTypeList.size()>0) {
					edit_classify_list.itemTouch();
				}
				return false;
			}
		});
		findViewById(R.id.edit_classify_close).setOnClickListener(this);
		findViewById(R.id.edit_classify_edit).setOnClickListener(this);
	}
	
	public boolean getbEdit() {
		return edit_classify_edit.getTag().equals("1");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_classify_close:
			finishprocess();
			break;
		case R.id.edit_classify_edit:
			if (edit_classify_edit.getTag().equals("1")) {// 完成
				// Without a logged-in user, nothing is saved and the screen stays in edit mode
				// while the login prompt is shown.
				if (!Constants.isLogin || Constants.userMode == null) {
					CommonTools.loginInfo(EditClassifyActivity.this);
					editClassifyAdapter.notifyDataSetChanged();
					break;
				}
				edit_classify_dragtosort.setVisibility(View.INVISIBLE);
				edit_classify_edit.setText("编辑");
				edit_classify_edit.setTag("0");
				// The entries are joined with commas and no trailing comma, so ["Pop", "EDM"]
				// gives "Pop,EDM".
				curShowTypes = "";
				for (int i = 0; i < showTypeList.size(); i++) {
					curShowTypes += showTypeList.get(i);
					if(i != showTypeList.size() - 1){
						curShowTypes += ",";
					}
				}
				String showTypes = "";
				for(int i = 0;i < showTypeList.size();i++){
					showTypes += showTypeList.get(i);
					if (i != showTypeList.size() - 1) {
						showTypes += ",";
					}
				}
				SharePreferenceDataUtil.setSharedStringData(EditClassifyActivity.this, "showTypes", showTypes);
				String moreTypes = "";
				for(int i = 0;i < moreTypeList.size();i++){
					moreTypes += moreTypeList.get(i);
					if (i != moreTypeList.size() - 1) {
						moreTypes += ",";
					}
				}
				SharePreferenceDataUtil.setSharedStringData(EditClassifyActivity.this, "moreTypes", moreTypes);
				// Preferences are written before the server call, so the local order holds
				// whatever the request returns.
				setMusicClassify(Constants.userMode.getId(), showTypes, moreTypes);
			} else {
				edit_classify_edit.setText("完成");
				edit_classify_edit.setTag("1");
				edit_classify_dragtosort.setVisibility(View.VISIBLE);
			}
			// Redraws the rows so the delete, add and move controls follow the new mode.
			editClassifyAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// The back key goes through finishprocess so that a saved category order is returned to
		// the caller.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (KeyEvent.KEYCODE_BACK == keyCode)) {
			finishprocess();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void finishprocess() {
		// Without a save, setResult is not called and the caller gets the default result.
		if(!curShowTypes.isEmpty()){
			Intent intent = new Intent();
			intent.putExtra("curShowTypes", curShowTypes);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	public void setMusicClassify(String userId, String showType, String hiddenType) {
		// Each of the five display names is replaced by CommonTools.getmusicTypeValue of that
		// name, in both the shown and the hidden strings, before sending. The commas stay as they
		// are.
		String curshowType = showType.replace("Pop", CommonTools.getmusicTypeValue("Pop"));
		curshowType = curshowType.replace("ROCK", CommonTools.getmusicTypeValue("ROCK"));
		curshowType = curshowType.replace("EDM", CommonTools.getmusicTypeValue("EDM"));
		curshowType = curshowType.replace("R&B", CommonTools.getmusicTypeValue("R&B"));
		curshowType = curshowType.replace("Country", CommonTools.getmusicTypeValue("Country"));
		String curhiddenType = hiddenType.replace("Pop", CommonTools.getmusicTypeValue("Pop"));
		curhiddenType = curhiddenType.replace("ROCK", CommonTools.getmusicTypeValue("ROCK"));
		curhiddenType = curhiddenType.replace("EDM", CommonTools.getmusicTypeValue("EDM"));
		curhiddenType = curhiddenType.replace("R&B", CommonTools.getmusicTypeValue("R&B"));
		curhiddenType = curhiddenType.replace("Country", CommonTools.getmusicTypeValue("Country"));
		String url = HttpClentLinkNet.getInstants().setMusicClassify();
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("showType", curshowType);
		params.put("hiddenType", curhiddenType);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			// The server response is not read; the saved preferences stand either way.
			@Override
			public void onSuccess(Object t) {
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
