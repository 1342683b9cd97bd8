/*
 * Start screen that locks portrait orientation and shows the start layout. When the advertisement
 * address is non-empty, it fetches that image through ImageLoader1 on a background thread and
 * stores it in bp.
 */
package com.dravovel.hfyt;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dravovel.hfyt.image.ImageLoader1;
import com.dravovel.hfyt.util.StringUtils;

public class StartActivity001 extends Activity {
	private static final String TAG = "AdvertisementActivity";
	private String url = "http://pic2.68design.net/my/works/imagefiles/201405/qR5nAC85Ov.jpg";
	private Bitmap bp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.start);
		
		if(StringUtils.isNotEmpty(url)){
			 downloadAdvertisement();
		 }
	}
	
	
	public void getAdvertisementList(){
		
	}
	
	
	public void downloadAdvertisement(){
		// The fetch runs on a new thread, so bp is assigned from that worker thread rather than
		// the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ImageLoader1 imgLoader = ImageLoader1.getInstance(StartActivity001.this);
				 bp = imgLoader.getBitmap(url);
				
			}
		}).start();
	}
	
}
