/*
 * Shared non-cancellable dialog with two modes chosen by flag: information mode shows sText, and
 * interactive mode shows sText with an input field. Mode and texts are set through the setters
 * before show. show inflates base_dialog unless setLayout supplied a view, then findView picks the
 * visible section, fills the labels and binds confirm and cancel. showDialog is a separate path
 * that displays a caller-supplied view filling the window, without that binding.
 */
package com.dravovel.hfyt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;

/**
 * 
 * @Role:公用dialog
 */
public class MyDialog extends Dialog {
	
	private Context context;
	private View view;
	/**
	 * layout
	 */
	private LinearLayout interactiveLly;
	private LinearLayout informationLly;
	private LinearLayout confirmLly;
	private LinearLayout cancelLly;
	/**
	 * text
	 */
	private TextView vTextInteractive;
	private EditText vEditText;
	private TextView vTextInformation;
	private TextView vConfirm;
	private TextView vCancel;
	
	public static final int DIALOG_FLAG_INTERACTIVE=101;  //带输入框dialog
	public static final int DIALOG_FLAG_INFORMATION=102;  //消息dialog
	
	/**
	 * The constructor sets this to DIALOG_FLAG_INFORMATION. Any other value than the two constants
	 * leaves both sections as the layout declares them and writes no body text.
	 */
	private int flag=-1;
	private String sText;
	private String sConfirm;
	private String sCancel;
	/**
	 * listener
	 */
	private OnDialogClickListener onClickListener;
	
	
	public MyDialog(Context context) {
		
		super(context, R.style.dailog_base_style);
		this.context = context;
		flag=DIALOG_FLAG_INFORMATION;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * A layout given here replaces base_dialog and must contain every id findView looks up,
	 * because each result is used directly.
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
		// The attributes are written back unchanged; the size comes from the setLayout call that
		// follows, which wraps the content in both directions.
		window.setAttributes(windowWM);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		
		
		findView();
		super.show();
	}
	
	/**
	 * Unlike show, this path does not call findView, so the mode sections, labels and confirm and
	 * cancel listeners are not applied to viewtag.
	 */
	public void showDialog(View viewtag){
		setContentView(viewtag);
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();
		// With gravity set to LEFT, the 30 px x offset is measured from the left edge.
		windowWM.x=30;
		windowWM.y=30;
		window.setAttributes(windowWM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.LEFT);
		super.show();
	}
	
	
	
	
	private void setDefalutLayout() {
		view = LayoutInflater.from(context).inflate(
				R.layout.base_dialog, null);
	}

	private void findView() {
		vTextInformation=((TextView)view.findViewById(R.id.information_dialog_txt));
		vTextInteractive=((TextView)view.findViewById(R.id.interactive_dialog_text));
		vEditText=((EditText)view.findViewById(R.id.interactive_dialog_text_edit));
		vConfirm=((TextView)view.findViewById(R.id.dialog_confirm_txt));
		vCancel=((TextView)view.findViewById(R.id.dialog_cancel_txt));
		
		confirmLly=((LinearLayout)view.findViewById(R.id.dialog_confirm));
		cancelLly=((LinearLayout)view.findViewById(R.id.dialog_cancel));
		informationLly=((LinearLayout)view.findViewById(R.id.information_dialog_lly));
		interactiveLly=((LinearLayout)view.findViewById(R.id.interactive_dialog_lly));
		
		// The flag is read at show time, so a setFlag call takes effect on the next show.
		switch (flag) {
		case DIALOG_FLAG_INTERACTIVE:
			informationLly.setVisibility(View.GONE);
			interactiveLly.setVisibility(View.VISIBLE);
			break;
		case DIALOG_FLAG_INFORMATION:
			interactiveLly.setVisibility(View.GONE);
			informationLly.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		setText();
		
		confirmLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only interactive mode reads the input field; information mode passes an empty
				// string.
				String str = "";
				if (flag == DIALOG_FLAG_INTERACTIVE) {
					str = vEditText.getText().toString();
				}
				// When a listener is set, the dialog stays open and closing is up to the listener,
				// even though true is passed. Without a listener, the dialog closes itself.
				if (onClickListener != null) {
					onClickListener.onClickConfirmListener(true, str);
				}else{
					MyDialog.this.dismiss();
				}
			}
		});
		
		cancelLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.onClickCancelListener(true);
				}else{
					MyDialog.this.dismiss();
				}
			}
		});
	}
	
	private void setText() {
		// Both button labels are filled in either mode; a null label shows as empty text.
		vCancel.setText(sCancel);
		vConfirm.setText(sConfirm);
		switch (flag) {
		case DIALOG_FLAG_INTERACTIVE:
			vTextInteractive.setText(sText);
			break;
		case DIALOG_FLAG_INFORMATION:
			vTextInformation.setText(sText);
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

	public String getsConfirm() {
		return sConfirm;
	}

	public void setsConfirm(String sConfirm) {
		this.sConfirm = sConfirm;
	}

	public String getsCancel() {
		return sCancel;
	}

	public void setsCancel(String sCancel) {
		this.sCancel = sCancel;
	}

	public void setOnDialogClickListener(
			OnDialogClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public interface OnDialogClickListener {
		void onClickConfirmListener(boolean dismissDialog,
				String inputText);

		void onClickCancelListener(boolean dismissDialog);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	
}
