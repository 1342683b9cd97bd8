/*
 * Screen for choosing an automatic power-off delay of 0, 10, 20, 30, 60 or 90 minutes for a
 * device. LoadFram wires six image buttons and highlights the option that matches the totalTime
 * extra. A tap highlights the choice at once, then a background thread asks DeviceControlImpl to
 * schedule the power-off and posts the outcome to mHandler on the main thread. The index field
 * holds the last confirmed choice, so a failure restores that highlight.
 */
package com.dravovel.hfyt.timingplay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

public class TimingCloseActivity extends CActivity implements View.OnClickListener{

	private ImageView[] imgs = new ImageView[6];
	/**
	 * Minutes per button, in the same order as imgs; handleCose multiplies by 60 to get seconds,
	 * so index 4 gives 3600.
	 */
	private int[] closeTime = {0,10,20,30,60,90};
	
	private int index = 0;
	private String deviceId;
	
	@Override
	protected void InitView() {}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_close_layout);
		
		int time = getIntent().getIntExtra("totalTime", 0);
		
		deviceId = SharePreferenceDataUtil.getSharedStringData(this,"devid");
		imgs[0] = (ImageView) findViewById(R.id.timingclose_index_0);
		imgs[1] = (ImageView) findViewById(R.id.timingclose_index_1);
		imgs[2] = (ImageView) findViewById(R.id.timingclose_index_2);
		imgs[3] = (ImageView) findViewById(R.id.timingclose_index_3);
		imgs[4] = (ImageView) findViewById(R.id.timingclose_index_4);
		imgs[5] = (ImageView) findViewById(R.id.timingclose_index_5);
		imgs[0].setOnClickListener(this);
		imgs[1].setOnClickListener(this);
		imgs[2].setOnClickListener(this);
		imgs[3].setOnClickListener(this);
		imgs[4].setOnClickListener(this);
		imgs[5].setOnClickListener(this);
		findViewById(R.id.timingclose_back).setOnClickListener(this);
		
		// If totalTime matches none of the values, index stays 0 and the first option is shown.
		for (int i = 0; i < closeTime.length; i++) {
			if(closeTime[i] == time){
				index = i;
			}
		}
		updateUI(index);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timingclose_back:// 返回
			finish();
			break;
		case R.id.timingclose_index_0:
			updateSelect(0);
			break; 
		case R.id.timingclose_index_1:
			updateSelect(1);
			break; 
		case R.id.timingclose_index_2:
			updateSelect(2);
			break; 
		case R.id.timingclose_index_3:
			updateSelect(3);
			break; 
		case R.id.timingclose_index_4:
			updateSelect(4);
			break; 
		case R.id.timingclose_index_5:
			updateSelect(5);
			break; 
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				Toast.makeText(TimingCloseActivity.this, "设置成功", Toast.LENGTH_LONG).show();
				break;
			case 102:
				Toast.makeText(TimingCloseActivity.this, "设置失败", Toast.LENGTH_LONG).show();
				updateUI(index);
				break;
			}
		}
	};
	
	public void updateSelect(final int index) {
		updateUI(index);
		// The device call runs off the UI thread; results come back through mHandler so that the
		// Toast and the redraw happen on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handleCose(index);
			}
		}).start();
	}
	
	public void updateUI(int index){
		for (int i = 0; i < closeTime.length; i++) {
			if(i==index){
				imgs[i].setBackgroundResource(R.drawable.select_time_ok);
			}else{
				imgs[i].setBackgroundResource(R.drawable.okgrue);
			}
		}
	}
	
	public void handleCose(int index){
		//停止时间(秒)
		boolean flag = DeviceControlImpl.getInstance(deviceId).timePoweroff(closeTime[index]*60);// 秒
		
		if(flag){
			// index changes only on success, so message 102 redraws the previous choice.
			this.index = index;
			mHandler.sendEmptyMessage(101);
		}else{
			mHandler.sendEmptyMessage(102);
		}
	}
	
}
