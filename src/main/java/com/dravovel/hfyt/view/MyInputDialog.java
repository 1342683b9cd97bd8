/*
 * Builds and shows an AlertDialog asking for a device password, with the entry view from
 * R.layout.pwdenterview. Confirm passes the text to the DialogCallBack only when it is exactly
 * four characters long; otherwise a message is shown through DialogShow. The callback must be set
 * before confirm is pressed.
 */
package com.dravovel.hfyt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dravovel.hfyt.R;

public class MyInputDialog {
	private DialogCallBack callback;
	
	public void showPwdDialog(final Context cxt){
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		
		LayoutInflater factory = LayoutInflater.from(cxt);
		final View textEntryView = factory.inflate(R.layout.pwdenterview, null);
        builder.setTitle("请输入设备密码");
        
        builder.setView(textEntryView);
        
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		
        		EditText pwd=(EditText)textEntryView.findViewById(R.id.pwd);
        		String pwdT=pwd.getText().toString();
        		// The two comparisons together accept only length 4, so "123" and "12345" are
        		// rejected. The check accepts any four characters, not only digits.
        		if(pwdT.length()<4||pwdT.length()>4){
        			DialogShow.showMessage(cxt, "请输入4位密码");
        		}else{
        			callback.confirmPwd(pwdT);
        			dialog.dismiss();
        		}
        	}
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        	 dialog.dismiss();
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
		public void confirmPwd(String pwd);
	}
}
