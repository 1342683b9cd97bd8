package com.dravovel.hfyt.choiceness;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倾斜显示的文字(角标)：按设置的角度绕中心旋转后绘制
 */
public class QingxieTextView extends TextView {
	private float degrees = 0;

	public QingxieTextView(Context context) {
		super(context);
	}

	public QingxieTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDegrees(float degrees) {
		this.degrees = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
