/*
 * Shows a dialog of four setting rows tied to one list position. show inflates the layout from
 * setLayout or a default, stretches the window to the display width at the bottom of the screen,
 * then wires each row to report its own type code together with the position given at
 * construction. It closes on a back press or an outside touch, but tapping a row does not close
 * it.
 */
package com.dravovel.hfyt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dravovel.hfyt.R;

public class SearchSettingDialog extends Dialog {
	private Context context;
	private View view;
	/**
	 * Position passed back unchanged in every callback, so the listener knows which item the menu
	 * was opened for.
	 */
	private int pos = 0;
	private LinearLayout timingPlayLly, timingOffLly, dingyueLly, searchSetLly;
	private OnSettingDialogClickListener onClickListener;

	public SearchSettingDialog(Context context, int pos) {
		super(context, R.style.dailog_base_style);
		this.context = context;
		this.pos = pos;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	public void setLayout(int layoutId) {
		view = LayoutInflater.from(context).inflate(layoutId, null);
	}

	public void show() {
		if (view == null) {
			setDefalutLayout();
		}
		setContentView(view);

		Window window = getWindow();
		WindowManager.LayoutParams wm = window.getAttributes();
		WindowManager m = window.getWindowManager();
		Display d = m.getDefaultDisplay();
		// Full display width, held to the bottom edge by the gravity below.
		wm.width = d.getWidth();
		window.setAttributes(wm);
		window.setGravity(Gravity.BOTTOM);

		// Binding runs after setContentView so the rows exist; the lookups expect the inflated
		// layout to contain all four ids.
		findView();

		super.show();
	}

	
	private void setDefalutLayout() {
		view = LayoutInflater.from(context).inflate(
				R.layout.setting_dev_dialog, null);
	}

	private void findView() {
		this.timingPlayLly = (LinearLayout) view
				.findViewById(R.id.timing_play_lly);
		this.timingOffLly = (LinearLayout) view.findViewById(R.id.timing_off_lly);
		this.dingyueLly = (LinearLayout) view.findViewById(R.id.dingyue_lly);
		this.searchSetLly = (LinearLayout) view.findViewById(R.id.search_setting_lly);
		
		// Type codes follow the rows: 0 timingPlay, 1 timingOff, 2 dingyue, 3 searchSet. Taps with
		// no listener set are ignored.
		timingPlayLly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onClickListener != null){
					onClickListener.onClickSetting(0, pos);
				}
			}
		});
		timingOffLly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onClickListener != null){
					onClickListener.onClickSetting(1, pos);
				}
			}
		});
		dingyueLly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onClickListener != null){
					onClickListener.onClickSetting(2, pos);
				}
			}
		});
		searchSetLly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onClickListener != null){
					onClickListener.onClickSetting(3, pos);
				}
			}
		});
	}
	
	public void setOnSettingDialogClickListener(OnSettingDialogClickListener listener){
		this.onClickListener = listener;
	}
	
	public interface OnSettingDialogClickListener {
		/**
		 * type is 0 to 3 from the tapped row; pos is the constructor value.
		 */
		public void onClickSetting(int type, int pos);
	}

}
