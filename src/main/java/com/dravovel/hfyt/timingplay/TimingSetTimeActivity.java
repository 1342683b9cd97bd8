/*
 * A dialog-style screen where the user picks a time on two cyclic wheels, one for hours and one
 * for minutes, and sends the choice back to the caller. LoadFram sets the layout; InitView finds
 * the views in it and fills the wheels, so that layout must already be set when InitView runs. The
 * wheels start at the current time, with minutes rounded to the nearest 5. Confirming returns a
 * display string and a colon string as extras, then closes.
 */
package com.dravovel.hfyt.timingplay;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.view.ArrayTimeAdapter;
import com.dravovel.hfyt.view.TimeView;

import java.util.Calendar;

public class TimingSetTimeActivity extends CActivity implements View.OnClickListener {

	private TextView hint;
	private TimeView timeHour, timeMinute;
	private String hours[], minutes[];
	private LinearLayout summit, closeBtn;

	@Override
	protected void InitView() {
		hint = (TextView) findViewById(R.id.hint);
		timeHour = (TimeView) findViewById(R.id.time_hour);
		timeMinute = (TimeView) findViewById(R.id.time_minute);
		summit = (LinearLayout) findViewById(R.id.summit);
		closeBtn = (LinearLayout) findViewById(R.id.close_btn);
		summit.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		timeHour.setVisibleItems(5); // Show 5 items
		timeMinute.setVisibleItems(5);
		timeHour.setCyclic(true);
		timeMinute.setCyclic(true);

		initData();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_settime_layout);
	}

	private void initData() {

		// There are 24 hour labels, 00 to 23, and minute labels in 5-minute steps.
		hours = getHMArray(24);
		minutes = getMinuteArray();

		timeHour.setAdapter(new ArrayTimeAdapter<String>(hours));
		// The hour of day can be used as the index directly, because label i is hour i.
		timeHour.setCurrentItem(getHourIndex());
		timeMinute.setAdapter(new ArrayTimeAdapter<String>(minutes));
		timeMinute.setCurrentItem(getMinuteIndex());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.close_btn:
			finish();
			break;

		case R.id.summit:
			// For 8 and 45 the two strings are "08时45分" and "08:45".
			String time = generateTime(true);
			String data = generateTime(false);
			Intent intent = new Intent();
			intent.putExtra("time", time);
			intent.putExtra("data", data);
			// The caller matches result code 101 to read the "time" and "data" extras.
			setResult(101, intent);
			finish();
			break;

		default:
			break;

		}

	}

	public String generateTime(boolean addUnit) {
		String time;
		if (addUnit) {
			time = hours[timeHour.getCurrentItem()] + "时"
					+ minutes[timeMinute.getCurrentItem()] + "分";
		} else {
			time = hours[timeHour.getCurrentItem()] + ":"
					+ minutes[timeMinute.getCurrentItem()];
		}
		return time;
	}

	/**
	 * Builds labels 0 to day-1 and pads single digits with a zero: 7 becomes "07" and 15 stays
	 * "15".
	 */
	public String[] getHMArray(int day) {
		String[] dayArr = new String[day];
		for (int i = 0; i < day; i++) {
			if (i <= 9) {
				dayArr[i] = "0" + i;
			} else {
				dayArr[i] = "" + i;
			}
		}
		return dayArr;
	}

	/**
	 * Builds twelve labels, 00, 05, … 55, where label i is i*5 minutes.
	 */
	public String[] getMinuteArray() {
		String[] minutes = new String[12];
		for (int i = 0; i < minutes.length; i++) {
			if ((i * 5) <= 9) {
				minutes[i] = "0" + (i * 5);
			} else {
				minutes[i] = "" + (i * 5);
			}
		}
		return minutes;
	}

	public int getHourIndex() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour;
	}

	/**
	 * Rounds the current minute to the nearest 5-minute label. For 43, the remainder is 3, which
	 * is more than 2, so the index goes up from 8 to 9 ("45"). For 42, the remainder is 2, so the
	 * index stays 8 ("40").
	 */
	public int getMinuteIndex() {
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		int mo = minute % 5;
		int index = minute / 5;
		if (mo > 2) {
			index = minute / 5 + 1;
		}
		return index;
	}

}
