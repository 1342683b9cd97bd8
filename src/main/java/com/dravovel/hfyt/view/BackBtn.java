/*
 * An ImageView inflated from layout XML that keeps its Context and installs its own click listener
 * when constructed; that listener's onClick body is empty, so tapping it runs no code of its own.
 */
package com.dravovel.hfyt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 
 * @Role:返回键
 */
public class BackBtn extends ImageView{
	
	private Context context;

	public BackBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context=context;
		this.setOnClickListener(click);
	}

	
	OnClickListener click=new OnClickListener() {
		
		@Override
		public void onClick(View paramView) {
		}

		private Object getWindow() {
			
			((Activity)context).getWindow();
			return null;
		}
	};
	
	
}
