/*
 * Shows a non-cancelable confirmation dialog with the cancel_pwd_str text. Only the continue
 * choice reaches the caller, through the DialogCallBack set with setCallback before the dialog is
 * shown.
 */
package com.dravovel.hfyt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dravovel.hfyt.R;

public class CancelPwdCheckDialog {
    private DialogCallBack callback;
    public void showPwdDialog(Context cxt){
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage(cxt.getResources().getString(R.string.cancel_pwd_str));
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The continue label sits on the negative button and cancel on the positive one. callback
        // has no null check, so it must be set before this button is tapped.
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                callback.cancelPwd();
            }
        });
        builder.show();
    }

    public DialogCallBack getCallback() {
        return callback;
    }

    public void setCallback(DialogCallBack callback) {
        this.callback = callback;
    }

    public interface DialogCallBack{
        void cancelPwd();
    }
}
