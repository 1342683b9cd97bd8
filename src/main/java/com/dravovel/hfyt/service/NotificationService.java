/*
 * Keeps the app in the foreground while it runs by showing a notification titled with the app
 * name, and removes that notification when it stops.
 */
package com.dravovel.hfyt.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dravovel.hfyt.constant.Constants;

public class NotificationService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onCreate() {
  
        Notification.Builder builder =new Notification.Builder(this);
  
        builder.setAutoCancel(true).setWhen(System.currentTimeMillis())
                .setContentTitle(Constants.APP_name)
                .setContentText(Constants.APP_name);
  
        // The fixed nonzero id ties this call to stopForeground(true) in onDestroy, which removes
        // the same notification.
        startForeground(219907, builder.getNotification());
        super.onCreate();
    }
   @Override
    public void onDestroy() {
           	stopForeground(true);  
            super.onDestroy();
    }

}
