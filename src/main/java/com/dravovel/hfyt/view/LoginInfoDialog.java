/*
 * Non-cancellable, centred dialog that shows infoStr with confirm and cancel areas and forwards
 * their clicks to an OnLoginDialogClickListener. show uses the layout from setLayout if one was
 * given, otherwise login_info_dialog, then sizes the window and binds the views before displaying.
 * Clicks never close the dialog; the listener closes it through myDismiss or dismiss.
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

public class LoginInfoDialog extends Dialog {
	private Context context;
	private View view;

	private LinearLayout confirmLly;
	private LinearLayout cancelLly;
	private TextView infoTxt;
	
	
	private String infoStr;
	
	/**
	 * listener
	 */
	private OnLoginDialogClickListener onClickListener;
	

	public LoginInfoDialog(Context context, String infoStr) {
		super(context, R.style.dailog_base_style);
		this.context = context;
		this.infoStr=infoStr;
		// Neither the back key nor a touch outside the window closes the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Call this before show. A custom layout must contain the login_dialog_confirm,
	 * login_dialog_cancel and login_info_txt ids, because findView uses each of them.
	 */
	public void setLayout(int id) {
		view = LayoutInflater.from(context).inflate(id, null);
	}

	@Override
	public void show() {
		if (view == null) {
			setDefalutLayout();
		}
		setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();
		android.view.WindowManager windowManager = window.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int dialogWidth = (display.getWidth());
		// The width is the display width minus one eighth of it; for example, a display 1080 px
		// wide gives 1080 - 135 = 945 px.
		windowWM.width = display.getWidth() - dialogWidth / 8;
		window.setAttributes(windowWM);
		window.setGravity(Gravity.CENTER);
		// Lookups and listener binding run on every show, after setContentView, so they always
		// refer to the current content view.
		findView();
		super.show();
	}

	

	private void setDefalutLayout() {
		view = LayoutInflater.from(context).inflate(
				R.layout.login_info_dialog, null);
	}

	private void findView() {
		
		confirmLly=((LinearLayout) view
				.findViewById(R.id.login_dialog_confirm));
		cancelLly=((LinearLayout)view.findViewById(R.id.login_dialog_cancel));
		
		infoTxt=((TextView)view.findViewById(R.id.login_info_txt));
		infoTxt.setText(infoStr);
		
		confirmLly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// With no listener set, a click does nothing and the dialog stays open.
				if (onClickListener != null) {
					onClickListener.onClickConfirmListener();
				}
			}
		});

		cancelLly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClickCancel();
				}
			}
		});
		
	}
	
	
	public void setOnLoginDialogClickListener(
			OnLoginDialogClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	
	public void myDismiss(){
		LoginInfoDialog.this.dismiss();
	}
	
	public interface OnLoginDialogClickListener {
		void onClickConfirmListener();

		void onClickCancel();
	}
}
