/*
 * Drives a help screen made of six collapsible sections. Each numbered header image opens and
 * closes the layout with the same number. The image's view tag holds that section's state: "0"
 * means collapsed and "1" means expanded. The image also switches between the down and up arrow
 * drawables to show the state. The back view closes the screen. InitView is left empty, so all
 * view setup happens in LoadFram.
 */
package com.dravovel.hfyt.pugc;

import android.view.View;
import android.widget.ImageView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;

/**
 * @Path: com.dravovel.hfyt.pugc.RecordHelpActivity
 * @function: 帮助界面
 */

public class RecordHelpActivity extends CActivity implements View.OnClickListener {
	/**
	 * Header images, paired by number with the layouts below; image N controls layout N.
	 */
	ImageView record_help_image1;
	ImageView record_help_image2;
	ImageView record_help_image3;
	ImageView record_help_image4;
	ImageView record_help_image5;
	ImageView record_help_image6;

	/**
	 * Content layouts, shown or hidden only by taps on their matching header image.
	 */
	View record_help_layout1;
	View record_help_layout2;
	View record_help_layout3;
	View record_help_layout4;
	View record_help_layout5;
	View record_help_layout6;

	@Override
	protected void InitView() {

	}

	/**
	 * Every header starts with tag "0", the collapsed state. The layouts' starting visibility
	 * comes from the XML, and the first tap on a header always sets its layout to VISIBLE,
	 * whatever that XML says.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.record_help_activity);
		record_help_image1 = (ImageView) findViewById(R.id.record_help_image1);
		record_help_image1.setTag("0");
		record_help_image1.setOnClickListener(this);

		record_help_image2 = (ImageView) findViewById(R.id.record_help_image2);
		record_help_image2.setTag("0");
		record_help_image2.setOnClickListener(this);

		record_help_image3 = (ImageView) findViewById(R.id.record_help_image3);
		record_help_image3.setTag("0");
		record_help_image3.setOnClickListener(this);

		record_help_image4 = (ImageView) findViewById(R.id.record_help_image4);
		record_help_image4.setTag("0");
		record_help_image4.setOnClickListener(this);

		record_help_image5 = (ImageView) findViewById(R.id.record_help_image5);
		record_help_image5.setTag("0");
		record_help_image5.setOnClickListener(this);

		record_help_image6 = (ImageView) findViewById(R.id.record_help_image6);
		record_help_image6.setTag("0");
		record_help_image6.setOnClickListener(this);

		record_help_layout1 = findViewById(R.id.record_help_layout1);
		record_help_layout2 = findViewById(R.id.record_help_layout2);
		record_help_layout3 = findViewById(R.id.record_help_layout3);
		record_help_layout4 = findViewById(R.id.record_help_layout4);
		record_help_layout5 = findViewById(R.id.record_help_layout5);
		record_help_layout6 = findViewById(R.id.record_help_layout6);

		findViewById(R.id.record_help_back).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// All six image cases follow one pattern. For example, the first tap on image3 finds tag
		// "0", sets it to "1", shows the up arrow and makes layout3 visible; a second tap restores
		// "0", the down arrow and GONE. The sections toggle independently, so several can be open
		// at once.
		switch (v.getId()) {
		case R.id.record_help_back:
			finish();
			break;
		case R.id.record_help_image1:
			// The tag is compared as a string: "0" means collapsed and any other value is treated
			// as expanded.
			if (record_help_image1.getTag().equals("0")) {
				record_help_image1.setTag("1");
				record_help_image1.setImageResource(R.drawable.record_help_up);
				record_help_layout1.setVisibility(View.VISIBLE);
			} else {
				record_help_image1.setTag("0");
				record_help_image1
						.setImageResource(R.drawable.record_help_down);
				record_help_layout1.setVisibility(View.GONE);
			}

			break;

		case R.id.record_help_image2:
			if (record_help_image2.getTag().equals("0")) {
				record_help_image2.setTag("1");
				record_help_image2.setImageResource(R.drawable.record_help_up);
				record_help_layout2.setVisibility(View.VISIBLE);
			} else {
				record_help_image2.setTag("0");
				record_help_image2
						.setImageResource(R.drawable.record_help_down);
				record_help_layout2.setVisibility(View.GONE);
			}

			break;

		case R.id.record_help_image3:
			if (record_help_image3.getTag().equals("0")) {
				record_help_image3.setTag("1");
				record_help_image3.setImageResource(R.drawable.record_help_up);
				record_help_layout3.setVisibility(View.VISIBLE);
			} else {
				record_help_image3.setTag("0");
				record_help_image3
						.setImageResource(R.drawable.record_help_down);
				record_help_layout3.setVisibility(View.GONE);
			}

			break;

		case R.id.record_help_image4:
			if (record_help_image4.getTag().equals("0")) {
				record_help_image4.setTag("1");
				record_help_image4.setImageResource(R.drawable.record_help_up);
				record_help_layout4.setVisibility(View.VISIBLE);
			} else {
				record_help_image4.setTag("0");
				record_help_image4
						.setImageResource(R.drawable.record_help_down);
				record_help_layout4.setVisibility(View.GONE);
			}

			break;

		case R.id.record_help_image5:
			if (record_help_image5.getTag().equals("0")) {
				record_help_image5.setTag("1");
				record_help_image5.setImageResource(R.drawable.record_help_up);
				record_help_layout5.setVisibility(View.VISIBLE);
			} else {
				record_help_image5.setTag("0");
				record_help_image5
						.setImageResource(R.drawable.record_help_down);
				record_help_layout5.setVisibility(View.GONE);
			}

			break;

		case R.id.record_help_image6:
			if (record_help_image6.getTag().equals("0")) {
				record_help_image6.setTag("1");
				record_help_image6.setImageResource(R.drawable.record_help_up);
				record_help_layout6.setVisibility(View.VISIBLE);
			} else {
				record_help_image6.setTag("0");
				record_help_image6
						.setImageResource(R.drawable.record_help_down);
				record_help_layout6.setVisibility(View.GONE);
			}

			break;
		default:
			break;

		}
	}
}
