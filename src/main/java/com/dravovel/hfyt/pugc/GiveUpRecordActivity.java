/*
 * A full-width dialog activity that asks what to do with a recording and returns the choice to the
 * calling screen. Save returns result code 5, but only when the caller passed a "curAdvIndex"
 * extra. Give up returns 6, and the other two buttons just close the dialog.
 */
package com.dravovel.hfyt.pugc;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;

public class GiveUpRecordActivity  extends CActivity implements View.OnClickListener{

 	int curAdvIndex;
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.giveup_record);
		findViewById(R.id.giveup_saverecord).setOnClickListener(this);
		findViewById(R.id.giveup_giveup).setOnClickListener(this);
		findViewById(R.id.giveup_cancel).setOnClickListener(this);
		findViewById(R.id.giveup_up).setOnClickListener(this);
		// -1 means the caller passed no curAdvIndex extra.
		curAdvIndex = getIntent().getIntExtra("curAdvIndex", -1);
		
		// Stretches the dialog window to the full screen width.
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
		p.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;  
		getWindow().setAttributes(p);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.giveup_saverecord:
			// Without an index, only a toast is shown. finish still runs, so the caller gets no
			// result code.
			if(curAdvIndex == -1)
				Toast.makeText(GiveUpRecordActivity.this, "未选择片花", Toast.LENGTH_SHORT).show();
			else{
				Intent intent = new Intent(GiveUpRecordActivity.this, MusicRecordActivity.class);
				setResult(5, intent);
			}
			finish();
			break;
			
		case R.id.giveup_giveup:
			Intent intent = new Intent(GiveUpRecordActivity.this, MusicRecordActivity.class);
			setResult(6, intent);
			finish();
			break;

		case R.id.giveup_cancel:
		// Both buttons close the dialog without setting a result.
		case R.id.giveup_up:
			finish();
			break;
			
		}
	}

}
