/*
 * Full-width, content-height popup inflated from R.layout.cutdown_dialog that displays a time
 * string in time_txt; setTime replaces the text and calls update so a popup already on screen
 * redraws.
 */
package com.dravovel.hfyt.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravovel.hfyt.R;

public class CutDownPopupWindow extends PopupWindow{
	
	private View mMenuView;
	private TextView timeTxt;
	
	public CutDownPopupWindow(Activity context) {
		super(context);
		
		 LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        mMenuView = inflater.inflate(R.layout.cutdown_dialog, null);
	        timeTxt=(TextView)mMenuView.findViewById(R.id.time_txt);
	        //设置弹出窗体的View
	        this.setContentView(mMenuView);
	        //设置弹出窗体的宽
	        this.setWidth(LayoutParams.MATCH_PARENT);
	        //设置弹出窗体的高
	        this.setHeight(LayoutParams.WRAP_CONTENT);
	        // Because it is neither focusable nor outside-touchable, the popup does not take input
	        // focus from the window beneath it.
	        this.setFocusable(false);
	        this.setOutsideTouchable(false);
	}

	
	public void setTime(String time){
		timeTxt.setText(time);
		this.update();
	}
}
