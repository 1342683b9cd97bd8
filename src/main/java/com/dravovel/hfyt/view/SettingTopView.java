package com.dravovel.hfyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;

/**
 * 二级页面顶部栏：返回按钮、标题、右侧按钮(刷新/设置)，点击回调给页面
 */
public class SettingTopView extends LinearLayout {
	private TextView titleTxt;
	private ImageView rightImg;
	private SetCallBack callBack;

	public SettingTopView(Context context) {
		super(context);
		init(context);
	}

	public SettingTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int size = (int) (48 * getResources().getDisplayMetrics().density);

		ImageView backImg = new ImageView(context);
		backImg.setImageResource(R.drawable.play_back_style);
		backImg.setScaleType(ImageView.ScaleType.CENTER);
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onBackClick();
				}
			}
		});
		addView(backImg, new LayoutParams(size, size));

		titleTxt = new TextView(context);
		titleTxt.setGravity(Gravity.CENTER);
		titleTxt.setTextColor(getResources().getColor(R.color.title_tv_color));
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTxt.setSingleLine(true);
		addView(titleTxt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		rightImg = new ImageView(context);
		rightImg.setImageResource(R.drawable.setting);
		rightImg.setScaleType(ImageView.ScaleType.CENTER);
		rightImg.setVisibility(View.INVISIBLE);
		rightImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onRefresh();
				}
			}
		});
		addView(rightImg, new LayoutParams(size, size));
	}

	public void setTitleStr(String title) {
		titleTxt.setText(title);
	}

	/**
	 * 右侧按钮：-1不显示，其他值显示
	 */
	public void setRefreshFlag(int flag) {
		rightImg.setVisibility(flag == -1 ? View.INVISIBLE : View.VISIBLE);
	}

	public void setCallBack(SetCallBack callBack) {
		this.callBack = callBack;
	}

	public interface SetCallBack {
		void onRefresh();

		void onBackClick();
	}
}
