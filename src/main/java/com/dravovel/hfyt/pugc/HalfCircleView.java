/*
 * A view that draws a pill-shaped label. It is a rounded rectangle as wide as its text, as
 * measured by CommonTools, and twice the text-size resource tall. bFill switches between a solid
 * button-coloured pill with contrasting text and an outlined pill with text in the outline colour.
 * settextStr must be called before the first draw, because both the width and the drawn text come
 * from it. parentIndex and leftMargin are only stored and returned for callers; drawing never
 * reads them.
 */
package com.dravovel.hfyt.pugc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.CommonTools;

public class HalfCircleView  extends View{
	int parentIndex =0;
	int leftMargin = 0;
	boolean bFill;
	String textStr;
	/**
	 * Pixel text size that serves as the font size, the corner radius and half the pill's height.
	 */
	int textLength = getResources().getDimensionPixelSize(R.dimen.fourteen_text_size);

	public HalfCircleView(Context context) {
		super(context);
        
	}
	public HalfCircleView(Context context, AttributeSet attrs) 
	{  
		super(context, attrs);  
	
	} 
	
	public void setbFill(boolean bFill)
	{
		this.bFill = bFill;
	}

	public void settextStr(String textStr)
	{
		this.textStr = textStr;
		
	}
	
	
	public int getParentIndex() {
		return parentIndex;
	}
	
	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}
	
	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}
	
	/**
	 * Width comes from measuring the text, not from the view's laid-out size.
	 */
	public int getViewWidth()
	{
		return CommonTools.getWidthByString(getContext(), textStr);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paintRect = new Paint();
		if(bFill)
		{		
			paintRect.setColor(getResources().getColor(R.color.button_color));
			paintRect.setStyle(Paint.Style.FILL);
		}
		else
		{
			paintRect.setColor(getResources().getColor(R.color.background_textcolor));
			paintRect.setStyle(Paint.Style.STROKE);
		}
		paintRect.setAntiAlias(true);//打开抗锯齿
		paintRect.setStrokeWidth(3f);
		// A corner radius equal to half the height makes both ends full semicircles. Example:
		// textLength 28 gives height 56 with radius 28.
		canvas.drawRoundRect(new RectF(0, 0, getViewWidth(), textLength*2), textLength, textLength, paintRect);

        //画文字  
		Paint paintText = new Paint();
		if(bFill)
		{		
			paintText.setColor(getResources().getColor(R.color.button_text_color));
		}
		else
		{
			paintText.setColor(getResources().getColor(R.color.background_textcolor));
		}
		paintText.setAntiAlias(true);//打开抗锯齿
		paintText.setTextAlign(Paint.Align.CENTER);
		
		paintText.setTextSize(textLength);    
		int xPos = (getViewWidth()/2);      
		// Centres the text vertically on y = textLength. ascent is negative, so with ascent -26
		// and descent 7 the baseline is 28 + 9.5, which truncates to 37.
		int yPos = (int) (textLength - ((paintText.descent() + paintText.ascent()) / 2)); 
		canvas.drawText(textStr, xPos, yPos, paintText);    
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	

}
