package com.dravovel.hfyt.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆角矩形按钮：按设置的颜色画边框或填充，中间显示文字
 */
public class MyRectangleView extends TextView {
	private int rectangleColor = Color.WHITE;
	private boolean bFill = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public MyRectangleView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public MyRectangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setRectangleColor(int color) {
		rectangleColor = color;
		invalidate();
	}

	public void settextColor(int color) {
		setTextColor(color);
	}

	public void settextStr(String text) {
		setText(text);
	}

	public void setbFill(boolean fill) {
		bFill = fill;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float stroke = density;
		paint.setColor(rectangleColor);
		paint.setStyle(bFill ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		canvas.drawRoundRect(rect, 5 * density, 5 * density, paint);
		super.onDraw(canvas);
	}
}
