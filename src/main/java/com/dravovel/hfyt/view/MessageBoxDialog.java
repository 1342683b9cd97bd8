/*
 * Shows a non-cancelable message box built from the view_tips layout, with a title, a message and
 * two buttons. Constructors store the texts, onCreate finds the views and fills them in, and taps
 * on the buttons are passed to an OnDilogClick listener set through setOnDialogClick.
 */
package com.dravovel.hfyt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravovel.hfyt.R;

public class MessageBoxDialog extends AlertDialog implements View.OnClickListener{
	private TextView tips_loading_msg ;
	private String message="";
	private OnDilogClick onDialogClick;
	private Button cancelBtn;
	private Button confirmBtn;
	private String confirmMsg="";
	private String titleStr="";
	private TextView titleTxt;
	
	public MessageBoxDialog(Context context){
		super(context);
	}
	
	public MessageBoxDialog (Context context, int theme,String message,String confirmInfo) {
		super(context, theme);
		this.message=message;
	 	this.confirmMsg=confirmInfo;
	 	this.titleStr=titleStr;
		// The back key and outside touches do not dismiss this dialog.
		this.setCancelable(false);
	}

	public MessageBoxDialog(Context context, String titleStr,String message,String confirmInfo){
		super(context);
		this.message=message;
		this.confirmMsg=confirmInfo;
		this.titleStr=titleStr;
		this.setCancelable(false);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tips);
		tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
		titleTxt=(TextView)findViewById(R.id.tips_title_msg);
		cancelBtn=(Button)findViewById(R.id.msg_box_cancel);
		confirmBtn=(Button)findViewById(R.id.msg_box_confirm);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		tips_loading_msg.setText(message);
		titleTxt.setText(titleStr);
		// A null confirm label leaves the button text from the layout in place.
		if(confirmBtn!=null&&confirmMsg!=null){
			confirmBtn.setText(confirmMsg);
		}
		
	}
	/**
	 * The views are only looked up in onCreate, so call this after the dialog has been shown. It
	 * also reapplies the confirm label.
	 */
	public void setText (String message) {
		this.message=message;
		tips_loading_msg.setText(this.message);
		if(confirmBtn!=null&&confirmMsg!=null){
			confirmBtn.setText(confirmMsg);
		}
	}
	
	/**
	 * Resolves the string resource through the dialog's context, then goes through
	 * setText(String).
	 */
	public void setText (int resId) {
		setText(getContext().getResources().getString(resId));
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id. The dialog is not dismissed here, and onDialogClick
		// must be set before either button is tapped.
		switch (v.getId()) {
		case R.id.msg_box_cancel:
			onDialogClick.cancelClick();
			break;
		case R.id.msg_box_confirm:
			onDialogClick.confirmClick();
			break;

		default:
			break;
		}
		
	}

	public OnDilogClick getOnDialogClick() {
		return onDialogClick;
	}

	public void setOnDialogClick(OnDilogClick onDialogClick) {
		this.onDialogClick = onDialogClick;
	}
	public interface OnDilogClick{
		void cancelClick();
		void confirmClick();
	}
	
	
}
