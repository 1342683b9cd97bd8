/*
 * Shows a modal confirm/cancel dialog whose message text comes from the constructor. show inflates
 * the layout from setLayout or a default one, sizes the window to the display width minus an
 * eighth, binds the message and buttons, and then displays it. Button taps go to an
 * OnRegisterDialogClickListener if one is set. Neither button closes the dialog, so callers use
 * myDismiss.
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
import android.widget.TextView;

import com.dravovel.hfyt.R;

public class RegisterInfoDialog extends Dialog {
	private Context context;
	private View view;
	private LinearLayout confirmLly, cancelLly;
	private TextView infoTxt;
	private String infoStr;
	private OnRegisterDialogClickListener onClickListener;

	public RegisterInfoDialog(Context context, String infoStr) {
		super(context, R.style.dailog_base_style);
		this.context = context;
		this.infoStr = infoStr;
		// Back presses and outside touches do nothing; only dismiss closes it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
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
		// Integer division: a 1080-px display gives 1080 - 135 = 945 px.
		wm.width = d.getWidth() - d.getWidth() / 8;
		window.setAttributes(wm);
		window.setGravity(Gravity.CENTER);

		findView();

		super.show();
	}

	private void setDefalutLayout() {
		view = LayoutInflater.from(context).inflate(R.layout.register_info_dialog, null);
	}

	/**
	 * Runs after setContentView in show; the lookups expect the inflated layout to contain these
	 * three ids.
	 */
	private void findView() {
		this.confirmLly = (LinearLayout) view.findViewById(R.id.login_dialog_confirm);
		this.cancelLly = (LinearLayout) view.findViewById(R.id.login_dialog_cancel);
		this.infoTxt = (TextView) view.findViewById(R.id.login_info_txt);
		// The message is applied on every show, so the text fixed at construction is what appears.
		infoTxt.setText(infoStr);
		confirmLly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != onClickListener){
					onClickListener.onClickConfirmListener();
				}
			}
		});
		
		cancelLly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != onClickListener){
					onClickListener.onClickCancel();
				}
			}
		});
	}
	
	public void setOnRegisterDialogClickListener(OnRegisterDialogClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
	public interface OnRegisterDialogClickListener {
		public void onClickConfirmListener();
		public void onClickCancel();
	}
	
	public void myDismiss() {
		this.dismiss();
	}
	
}
