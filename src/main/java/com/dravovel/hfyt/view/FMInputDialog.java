/*
 * Non-cancelable input dialog that accepts only a number from 87.5 to 108.0 inclusive. show
 * inflates the default layout unless setLayout supplied one, and sets it as the content. It then
 * sizes the window to seven eighths of the display width, binds the views and wires the buttons,
 * so the views exist only after the first show. Confirm passes the raw text to
 * OnDialogClickListener when it parses and is in range; otherwise it reveals the hint message.
 * Neither button dismisses the dialog; myDismiss closes it.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.StringUtils;

public class FMInputDialog extends Dialog {
    private Context context;
    private TextView vHintMsg;
    private EditText vEditText;
    private LinearLayout confirmLly;
    private LinearLayout cancelLly;
    private OnDialogClickListener onClickListener;
    private String sText;
    private View view;

    public FMInputDialog(Context context) {
        super(context, R.style.dailog_base_style);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * A custom layout must contain the ids that findView looks up; otherwise binding fails during
     * show.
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
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Example: a display 1080 pixels wide gives 1080 - 135 = 945 pixels.
        windowWM.width = display.getWidth() - display.getWidth() / 8;
        window.setAttributes(windowWM);
        window.setGravity(Gravity.CENTER);
        findView();
        super.show();
    }

    private void setDefalutLayout() {
        view = LayoutInflater.from(context).inflate(R.layout.fm_input_dialog, null);
    }

    private void findView() {
        vEditText = (EditText) view.findViewById(R.id.fm_dialog_input_edit);
        vEditText.setSelection(0);
        // Looked up through the dialog rather than through view, which works because show already
        // called setContentView(view).
        vHintMsg = (TextView) findViewById(R.id.fm_hint_msg);
        confirmLly = (LinearLayout) view.findViewById(R.id.fm_dialog_confirm);
        cancelLly = (LinearLayout) view.findViewById(R.id.fm_dialog_cancel);
        setText();
        confirmLly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = vEditText.getText().toString();
                if (StringUtils.isNotEmpty(str)) {
                    float frequency;
                    try {
                        frequency = Float.valueOf(str);
                    } catch (NumberFormatException e) {
                        vHintMsg.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The bounds are inclusive: "87.5" and "108" pass, while "108.1" shows the
                    // hint. The listener receives the text as typed, not the parsed float.
                    if (frequency >= 87.5 && frequency <= 108.0) {
                        if (onClickListener != null) {
                            onClickListener.onClickConfirmListener(str);
                        }
                    } else {
                        vHintMsg.setVisibility(View.VISIBLE);
                    }

                } else {
                    vHintMsg.setVisibility(View.VISIBLE);
                }

            }
        });
        cancelLly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only notifies the listener; the dialog stays open until something
                // dismisses it.
                if (onClickListener != null) {
                    onClickListener.onClickCancel();
                }
            }
        });
    }

    private void setText() {}

    public interface OnDialogClickListener {
        void onClickConfirmListener(String msg);

        void onClickCancel();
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

    public void myDismiss() {
        this.dismiss();
    }

}
