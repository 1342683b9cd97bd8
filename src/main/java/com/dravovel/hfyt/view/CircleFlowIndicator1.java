package com.dravovel.hfyt.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewFlow1 的圆点指示器，画法同 CircleFlowIndicator
 */
public class CircleFlowIndicator1 extends CircleFlowIndicator implements FlowIndicator1 {

	public CircleFlowIndicator1(Context context) {
		super(context);
	}

	public CircleFlowIndicator1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow1 view) {
		super.setViewFlow(view);
	}
}
