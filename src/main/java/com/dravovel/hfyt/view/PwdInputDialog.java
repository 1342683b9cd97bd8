/*
 * Shows a modal password prompt whose title, input type and buttons change with the mode flag
 * given to the constructor. show inflates a layout, either the one from setLayout or a default,
 * and sets it as content. It then binds the views, sets them up for the mode and wires click
 * listeners that send the typed text, a cancel or a forgot-password event to an
 * OnDialogClickListener. setCallBackInfo later turns the hint line into a red error message, so it
 * must be called after show. Confirm and cancel never close the dialog; callers use myDismiss.
 */
package com.dravovel.hfyt.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;

public class PwdInputDialog extends Dialog {
	/**
	 * Mode values: setText lays out modes 1001 to 1003, and setCallBackInfo uses 1002 to 1004 to
	 * pick an error message. 1004 has no layout case, so as a mode it leaves the inflated views as
	 * they are.
	 */
	public static final int FLAG_1 = 1001;
	public static final int FLAG_2 = 1002;
	public static final int FLAG_3 = 1003;
	public static final int FLAG_4 = 1004;
	private int flag = FLAG_1; // 1002为忘记密码
	/**
	 * Last code given to setCallBackInfo; it starts at 1001, which shows no error.
	 */
	private int callBackInfo = 1001;
	private Context context;
	private View view;
	private LinearLayout confirmLly, cancelLly;
	private EditText vEditText;
	private TextView vWifiName, vConfirm, vHintMsg, vTopView,forgetPwdBtn;
	/**
	 * Title text for FLAG_1 mode; setText reads it only during show, so setsText must be called
	 * before show.
	 */
	private String sText;
	private OnDialogClickListener onClickListener;

	public PwdInputDialog(Context context, int flag) {
		super(context, R.style.dailog_base_style);
		this.context = context;
		this.flag = flag;
		// Back presses and outside touches are ignored, so the dialog stays open until myDismiss
		// or dismiss is called.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	@SuppressWarnings("static-access")
	public void setLayout(int resourceID) {
		view = LayoutInflater.from(context).inflate(resourceID, null);
	}

	public void show() {
		if (view == null) {
			setDefalutLayout();
		}
		// Content must be set before findView, because several lookups use the dialog's own
		// findViewById, which only searches the content view.
		setContentView(view);

		Window window = getWindow();
		WindowManager.LayoutParams wm = window.getAttributes();
		window.setAttributes(wm);
		// Wrap-content size centred on screen, so the window is as large as the inflated layout.
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);

		findView();

		super.show();
	}

	@SuppressWarnings("static-access")
	public void showDialog(View resourceView) {
		setContentView(resourceView);

		Window window = getWindow();
		WindowManager.LayoutParams wm = window.getAttributes();
		wm.x = 30;
		wm.y = 30;
		window.setAttributes(wm);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setGravity(Gravity.LEFT);

		super.show();
	}

	private void setDefalutLayout() {
		view = LayoutInflater.from(context).inflate(
				R.layout.pwd_input_dialog, null);
	}

	private void findView() {
		vWifiName = (TextView) view.findViewById(R.id.dialog_title_txt);
		vEditText = (EditText) view.findViewById(R.id.dialog_pwd_edit);
		vEditText.setSelection(0);
		vTopView = (TextView) this.findViewById(R.id.dialog_top_txt);
		vHintMsg = (TextView) this.findViewById(R.id.hint_msg);
		forgetPwdBtn = (TextView) this.findViewById(R.id.forget_pwd_btn);
		confirmLly = (LinearLayout) view.findViewById(R.id.dialog_confirm);
		vConfirm = (TextView) view.findViewById(R.id.dialog_confirm_txt);
		cancelLly = (LinearLayout) view.findViewById(R.id.dialog_cancel);
		// 根据flag修改布局
		setText();
		// Confirm passes the raw text, possibly empty, to the listener and leaves the dialog open;
		// checking the text and closing are up to the caller.
		confirmLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String editStr = vEditText.getText().toString(); // 传回text
				if (onClickListener != null) {
					onClickListener.onClickConfirmListener(editStr);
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

		forgetPwdBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Closes the dialog before the callback runs; unlike confirm and cancel, this path
				// requires a listener to have been set.
				myDismiss();
				onClickListener.forgetPwdClick();
			}
			
		});
		
	}

	/**
	 * FLAG_1 shows the hint line and sText with masked input. FLAG_2 shows the top text with plain
	 * text input. FLAG_3 shows the forget button and caps masked input at 4 characters. Any other
	 * flag leaves the layout untouched.
	 */
	private void setText() {
		switch (flag) {
		case FLAG_1:
			vTopView.setVisibility(View.GONE);
			forgetPwdBtn.setVisibility(View.GONE);
			vWifiName.setVisibility(View.VISIBLE);
			vHintMsg.setVisibility(View.VISIBLE);
			vEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			vEditText.setHint("请输入密码");
			vWifiName.setText(sText);

			vHintMsg.setTextColor(context.getResources().getColor(R.color.black));
			vConfirm.setText("连接");
			break;
		case FLAG_2:
			vHintMsg.setVisibility(View.GONE);
			forgetPwdBtn.setVisibility(View.GONE);
			vTopView.setVisibility(View.VISIBLE);
			vWifiName.setVisibility(View.VISIBLE);
			vEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			vWifiName.setText("忘记密码");
			vConfirm.setText("确认");
			break;
		case FLAG_3: // 增加忘记密码Btn
			vHintMsg.setVisibility(View.GONE);
			vTopView.setVisibility(View.GONE);
			forgetPwdBtn.setVisibility(View.VISIBLE);
			vWifiName.setVisibility(View.VISIBLE);
			vEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			vEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
			vWifiName.setText("请输入密码");
			vConfirm.setText("确认");
			break;
		default:
			break;
		}

	}

	public String getsText() {
		return sText;
	}

	public void setsText(String sText) {
		this.sText = sText;
	}

	public void setOnDialogClickListener(OnDialogClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public int getCallBackInfo() {
		return callBackInfo;
	}

	/**
	 * For 1002, 1003 or 1004 this makes the hint line visible in red with the matching string
	 * resource; any other code only updates the stored value. It uses vHintMsg, which is null
	 * until show has run.
	 */
	public void setCallBackInfo(int callBackInfo) {
		this.callBackInfo = callBackInfo;
		// 这里修改提示信息
		switch (callBackInfo) {
		case FLAG_2:
			vHintMsg.setVisibility(View.VISIBLE);
			vHintMsg.setText(context.getResources().getString(R.string.forget_pwd_error));
			vHintMsg.setTextColor(context.getResources().getColor(R.color.red));
			
			break;
		case FLAG_3:
			vHintMsg.setVisibility(View.VISIBLE);
			vHintMsg.setText(context.getResources().getString(R.string.input_pwd_error));
			vHintMsg.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case FLAG_4:
			vHintMsg.setVisibility(View.VISIBLE);
			vHintMsg.setText(context.getResources().getString(R.string.input_pwd_length_error));
			vHintMsg.setTextColor(context.getResources().getColor(R.color.red));
			break;
		}
	}

	public void myDismiss() {
		this.dismiss();
	}

	/**
	 * Callbacks for the three buttons; confirm receives the edit box's current contents.
	 */
	public interface OnDialogClickListener {
		public void forgetPwdClick(); 
		
		public void onClickConfirmListener(String editStr);
		
		public void onClickCancel();
	}
}
