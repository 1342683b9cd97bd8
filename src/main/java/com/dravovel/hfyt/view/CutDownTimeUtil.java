/*
 * Shows a countdown popup at the bottom centre of rootView in response to broadcasts. The
 * constructor registers a receiver on the activity for the action android.cutdowntime.info. Each
 * broadcast with a positive totalTime extra shows the advanced curTime in the popup, and the first
 * such broadcast creates the popup. setTime requires createPopupWindow to have run first.
 */
package com.dravovel.hfyt.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;

public class CutDownTimeUtil {
	private Activity context;
	public CutDownPopupWindow mPopupWindow;
	private CutDownTimeReceiver cutdownReceiver=null;
	private boolean isCreatePopupwindow=false;
	private View rootView;
	/**
	 * Starts at 2 and is incremented on every broadcast before totalTime is checked. The first
	 * value shown is therefore 3, and broadcasts whose totalTime is 0 or missing still advance the
	 * count without showing it.
	 */
	int curTime=2;
	
	
	public CutDownTimeUtil(Activity context,View rootView){
		this.context=context;
		this.rootView=rootView;
		if(cutdownReceiver==null){
			cutdownReceiver= new CutDownTimeReceiver();
			IntentFilter infoFilter= new IntentFilter("android.cutdowntime.info");
			context.registerReceiver(cutdownReceiver, infoFilter);
		}
	}
	
	public void createPopupWindow(){
		this.isCreatePopupwindow=true;
		 mPopupWindow = new CutDownPopupWindow(context);
		 mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void setTime(String time){
		mPopupWindow.setTime(time);
	}
	
	private class CutDownTimeReceiver extends BroadcastReceiver{
        @Override
		public void onReceive(Context context, Intent intent) {	
        	curTime++;
        	int totalTime=intent.getIntExtra("totalTime", 0);
        	if(totalTime>0){
        	if(curTime>0){
        		if(mPopupWindow!=null){
        			mPopupWindow.setTime(curTime+"");
        			mPopupWindow.update();
        		}else{
        			createPopupWindow();
        			mPopupWindow.setTime(curTime+"");
        			mPopupWindow.update();
        		}
        	}else{
        		if(mPopupWindow!=null){
        			mPopupWindow.dismiss();
        		}
        	}
        	}
        }
	}
}
