/*
 * Edits the logged-in user's profile: real name, nickname, sex, birthday and address. LoadFram
 * fills the fields from Intent extras and puts the cursor at the end of each filled text. The sex
 * checkboxes work as a pair, and the date field opens a date picker seeded from the current
 * birthday. commitData checks lengths, posts the fields to the profile URL and, on success, copies
 * the same values into Constants.userMode before closing the screen.
 */
package com.dravovel.hfyt.mymsg;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.face.EmojiEditText;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.DialogShow;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.SettingTopView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyMsgEditActivity extends CActivity implements View.OnClickListener{

	private SettingTopView topView;
	private EditText msg_e_name;
	private EmojiEditText msg_e_name1;
	private CheckBox msg_man;
	private CheckBox msg_woman;
	private TextView msg_e_date;
	private EditText msg_e_addr;
	private String userId;
	private ImageView commit;
	private String phone;
	private String name;
	private String nickName;
	private String sex;
	private String birth;
	private String addr;
	
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.mymsg_edit_layout);
		// Constants.userMode must be non-null when this screen loads, because its id is read here.
		userId = Constants.userMode.getId();

		Intent intent = getIntent();
		phone=intent.getStringExtra("phone");
		name = intent.getStringExtra("name");
		nickName = intent.getStringExtra("nick");
		sex = intent.getStringExtra("sex");
		birth = intent.getStringExtra("birth");
		addr = intent.getStringExtra("addr");
		
		msg_e_name=(EditText) findViewById(R.id.msg_e_name);
		if(!StringUtils.isEmpty(name)){
			msg_e_name.setText(name);
			// Moves the cursor to the end of the pre-filled text so typing appends to it; the same
			// is done for the nickname and address fields.
			CharSequence text = msg_e_name.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
		msg_e_name1=(EmojiEditText) findViewById(R.id.msg_e_name1);
		if(!StringUtils.isEmpty(nickName)){
			msg_e_name1.setText(nickName);
			CharSequence text = msg_e_name1.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
		msg_man=(CheckBox) findViewById(R.id.msg_man);
		msg_man.setOnClickListener(this);
		msg_woman=(CheckBox) findViewById(R.id.msg_woman);
		msg_woman.setOnClickListener(this);
		// Sex "0" is male and "1" is female, the same codes commitData sends. Any other value
		// leaves both boxes as the layout sets them.
		if("0".equals(sex)){
			msg_man.setChecked(true);
			msg_woman.setChecked(false);
		}else if("1".equals(sex)){
			msg_woman.setChecked(true);
			msg_man.setChecked(false);
		}
		msg_e_date=(TextView) findViewById(R.id.msg_e_date);
		if(!StringUtils.isEmpty(birth)){
			msg_e_date.setText(birth);
		}
		msg_e_date.setOnClickListener(this);
		msg_e_addr=(EditText) findViewById(R.id.msg_e_addr);
		if(!StringUtils.isEmpty(addr)){
			msg_e_addr.setText(addr);
			CharSequence text = msg_e_addr.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
		commit=(ImageView) findViewById(R.id.msg_commit);
		commit.setOnClickListener(this);
		
		topView=(SettingTopView) findViewById(R.id.msg_e_top_view);
		topView.setTitleStr("个人中心");
		topView.setRefreshFlag(-1);
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				MyMsgEditActivity.this.finish();
				overridePendingTransition(0, R.anim.new_push_right_out);
			}
		});
	}

	@Override
	protected void setId() {

	}
	
	/**
	 * Seeds the picker with today unless birth is set, in which case it expects "yyyy-MM-dd". For
	 * example, "1990-05-08" gives year 1990, month index 4 (Calendar months start at 0) and day 8.
	 */
	public Dialog showSetDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if(StringUtils.isNotEmpty(birth)){
        String dates[]=birth.split("-");
        year=Integer.valueOf(dates[0]);
        month=Integer.valueOf(dates[1])-1;
        day=Integer.valueOf(dates[2]);
        }
        return new DatePickerDialog(this, onDateSetListener, year, month, day);
    }
	
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Reads the date back from the picker and zero-pads it, so 1990, month index 4, day 8
        // becomes "1990-05-08", the format showSetDate parses.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            StringBuffer sb = new StringBuffer();
            sb.append(String.format("%d-%02d-%02d",
                    view.getYear(), view.getMonth() + 1,
                    view.getDayOfMonth()));

            msg_e_date.setText(sb);
            birth=sb.toString();
        }
    };

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Clicking either box checks it and clears the other, so at most one is checked; clicking
		// a checked box keeps it checked.
		case R.id.msg_man:
			msg_man.setChecked(true);
			msg_woman.setChecked(false);
			break;
		case R.id.msg_woman:
			msg_woman.setChecked(true);
			msg_man.setChecked(false);
			break;
		case R.id.msg_e_date:
			Dialog setdate = showSetDate();
			setdate.setTitle("");
			setdate.show();
			break;
		case R.id.msg_commit:
			commitData();
			break;
		}
	}
	
	public void commitData() {
		String url = HttpClentLinkNet.getInstants()
				.getMyMsgInfoCommitURL();
		AjaxParams params = new AjaxParams();
		name=msg_e_name.getText().toString();
		String names = name;
		try {
			// Length is counted on the GB2312 bytes re-read as ISO-8859-1, one char per byte. Each
			// Chinese character counts 2 and each ASCII character 1, so "张三" counts 4 and passes
			// while "张" counts 2 and fails.
			names = new String(names.getBytes("GB2312"), "iso-8859-1");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The allowed range is 4 to 16 byte units, so at most 8 Chinese characters.
		if(names.length()<4 || names.length()>16){
			DialogShow.showMessage(MyMsgEditActivity.this,"姓名长度为4-16个字符");
			return;
		}
		nickName=msg_e_name1.getText().toString();
		String nicks=nickName;
		try {
			nicks = new String(nicks.getBytes("GB2312"), "iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The same byte count as the name, with the same range of 4 to 16.
		int lens=nicks.length();
		if(lens<4||lens>16){
			DialogShow.showMessage(MyMsgEditActivity.this,"昵称长度为4-16个字符");
			return;
		}
		// If neither box is checked, sex keeps the value passed in the Intent.
		if (msg_man.isChecked()) {
			sex = "0";
		} else if (msg_woman.isChecked()) {
			sex = "1";
		}
		birth=msg_e_date.getText().toString();
		addr=msg_e_addr.getText().toString();
		String adds = addr;
		try {
			adds = new String(adds.getBytes("GB2312"), "iso-8859-1");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The address has only an upper limit of 100 byte units; an empty address is accepted.
		if(adds.length()>100){
			DialogShow.showMessage(MyMsgEditActivity.this,"地址长度不能超过100个字符");
			return;
		}
		// The typed strings are sent, not the byte-converted copies used for counting; icon is
		// always sent empty.
		params.put("id", userId);
		params.put("nickName", nickName);
		params.put("icon", "");
		params.put("name", name);
		params.put("sex", sex);
		params.put("birthday", birth);
		params.put("address", addr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						Toast.makeText(MyMsgEditActivity.this,
								"信息修改" + "成功", Toast.LENGTH_SHORT).show();
						// Copies the sent values into the shared user model so other screens see
						// them without fetching again, then closes this screen.
						Constants.userMode.setNickName(nickName);
						Constants.userMode.setName(name);
						Constants.userMode.setSex(sex);
						Constants.userMode.setBirthday(birth);
						Constants.userMode.setAddress(addr);
						exit();
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure the screen stays open with the edits in place for another
						// try.
						Toast.makeText(MyMsgEditActivity.this,
								"信息修改" + "失败", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	public void exit() {
		finish();
	}
	
	/**
	 * Counts characters, not bytes. Fewer than 6 gives code 1, more than 16 gives code 2, and
	 * empty gives code 3; each non-zero code shows its message and returns false.
	 */
	private boolean checkNickName(String nickName) {

		int code = 0;
		if (StringUtils.isNotEmpty(nickName)) {
			if (nickName.toString().length() < 6) {
				code = 1;
			}
			if (nickName.toString().length() > 16) {
				code = 2;
			}
		} else {
			code = 3;
		}

		switch (code) {
		case 0:
			return true;
		case 1:
			DialogShow.showMessage(MyMsgEditActivity.this, "呢称长度不够");
			return false;
		case 2:
			DialogShow.showMessage(MyMsgEditActivity.this, "呢称长度太长");
			return false;
		case 3:
			DialogShow.showMessage(MyMsgEditActivity.this, "请输入呢称");
			return false;
		}
		return true;
	}
}
