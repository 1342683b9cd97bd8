package com.dravovel.hfyt.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravovel.hfyt.R;

/**
 * 提示对话框：显示一句提示，确定/取消回调给调用者
 */
public class ReminderDialog extends Dialog {
	private String message;
	private OnReminderDialogClickListener listener;

	public ReminderDialog(Context context, String message) {
		super(context, R.style.dailog_base_style);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_with_title);
		((TextView) findViewById(R.id.dialog_title_titletext)).setText("提示");
		((TextView) findViewById(R.id.dialog_title_contenttext)).setText(message);
		findViewById(R.id.dialog_title_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickCancel();
				} else {
					dismiss();
				}
			}
		});
		findViewById(R.id.dialog_title_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickConfirmListener();
				} else {
					dismiss();
				}
			}
		});
	}

	public void setOnReminderDialogClickListener(OnReminderDialogClickListener listener) {
		this.listener = listener;
	}

	public interface OnReminderDialogClickListener {
		void onClickConfirmListener();

		void onClickCancel();
	}
}
