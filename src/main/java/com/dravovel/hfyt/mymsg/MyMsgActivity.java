package com.dravovel.hfyt.mymsg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.mycloudbox.UserMode;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的资料：头像、手机号、昵称、性别、生日、地址，可进入编辑
 */
public class MyMsgActivity extends CActivity implements View.OnClickListener {

	private ImageView mymsg_photo;
	private TextView mymsg_phonenum, mymsg_nickname, mymsg_sex, mymsg_birthday, mymsg_address;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.mymsg_layout);
		findViewById(R.id.mymsg_back).setOnClickListener(this);
		findViewById(R.id.mymsg_edit).setOnClickListener(this);
		mymsg_photo = (ImageView) findViewById(R.id.mymsg_photo);
		mymsg_phonenum = (TextView) findViewById(R.id.mymsg_phonenum);
		mymsg_nickname = (TextView) findViewById(R.id.mymsg_nickname);
		mymsg_sex = (TextView) findViewById(R.id.mymsg_sex);
		mymsg_birthday = (TextView) findViewById(R.id.mymsg_birthday);
		mymsg_address = (TextView) findViewById(R.id.mymsg_address);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUser();// 编辑后回来时刷新
	}

	private void showUser() {
		UserMode user = Constants.userMode;
		if (user == null) {
			finish();
			return;
		}
		if (StringUtils.isNotEmpty(user.getIcon())) {
			ImageLoader.getInstance().displayImage(user.getIcon(), mymsg_photo);
		} else {
			mymsg_photo.setImageResource(R.drawable.default_head_image);
		}
		mymsg_phonenum.setText(nz(user.getPhone()));
		mymsg_nickname.setText(nz(user.getNickName()));
		mymsg_sex.setText("0".equals(user.getSex()) ? "男" : "1".equals(user.getSex()) ? "女" : "");
		mymsg_birthday.setText(nz(user.getBirthday()));
		mymsg_address.setText(nz(user.getAddress()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mymsg_back:
			finish();
			break;
		case R.id.mymsg_edit:
			UserMode user = Constants.userMode;
			if (user == null) {
				break;
			}
			Intent intent = new Intent(this, MyMsgEditActivity.class);
			intent.putExtra("phone", user.getPhone());
			intent.putExtra("name", user.getName());
			intent.putExtra("nick", user.getNickName());
			intent.putExtra("sex", user.getSex());
			intent.putExtra("birth", user.getBirthday());
			intent.putExtra("addr", user.getAddress());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
