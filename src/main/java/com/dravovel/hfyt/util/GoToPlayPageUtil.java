/*
 * Opens the player screen after a short delay.
 */
package com.dravovel.hfyt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.player.MyPlayerActivitys;

public class GoToPlayPageUtil {
	/**
	 * 
	 * MethodName: gotoPlayPage <BR>
	 * Description: 延时后跳转到播放页面<BR>
	 * Remark:
	 * 
	 * @param cxt
	 *            上下文
	 */
	public static void gotoPlayPage(final Context cxt) {
		// A background thread sleeps 800 ms, then starts MyPlayerActivitys with a slide
		// transition. cxt must be an Activity for the cast, and an interrupt skips the navigation.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(800);
					Intent intent = new Intent(cxt, MyPlayerActivitys.class);
					cxt.startActivity(intent);
					((Activity) cxt).overridePendingTransition(
							R.anim.new_push_right_in,
							R.anim.new_push_left_out);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
