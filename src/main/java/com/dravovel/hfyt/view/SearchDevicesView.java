/*
 * Draws a circular device-search animation: a ring background, a rotating sweep image while
 * searching, a centre logo, status text, and an arc that fills as progress rises toward 30. A
 * caller drives it with setProgress, which sets the state flags and asks for a redraw from any
 * thread; each onDraw while searching turns the sweep by 36 degrees. Touches on the logo report
 * through OnClickCenterStart whether a search should start. The draw that follows the end of
 * progress fires onCallBack once. Sizes scale with the search_device_offset dimension through
 * getDimValue.
 */
package com.dravovel.hfyt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.service.FrameService;

public class SearchDevicesView extends View {

	private Paint paint; // 画笔
	private Context context; // 上下文
	/**
	 * 风格
	 */
	private int style;

	public final static int STROKE = 0;

	public final static int FILL = 1;

	/**
	 * Sweep rotation in degrees; it grows by 36 per frame while searching, so ten frames make a
	 * full turn, and setSearching resets it to 0.
	 */
	private float offsetArgs = 0f; // 角度偏移量

	private int centerX; // 中心x点
	private int radius; // 半径

	private Canvas mCanvas;

	private boolean isSearching = false; // 核定是否开始搜索

	private Bitmap bitmap, bitmap1, bitmap2; // 贴图

	private OnClickCenterStart clickStart; // 搜索回调

	private int max = 30; // 最大值为30;
	/**
	 * 当前进度
	 */
	private int progress;

	/**
	 * Set while 0 <= progress < max; it selects the searching text and the growing arc.
	 */
	private boolean isProgressStart = false;

	/**
	 * Set once progress reaches max; it switches the text to the found-device count and hides the
	 * idle sweep image.
	 */
	private boolean isSearchEnd = false;

	/**
	 * Starts true, so the first draw, before any progress, also runs the final-arc branch and
	 * fires onCallBack. setProgress at or above max sets it again for one more callback.
	 */
	private boolean isProgressEnd = true;

	/**
	 * Display width in pixels, re-read on each draw; a width of exactly 540 selects smaller text
	 * and other offsets.
	 */
	private int sWidth = 0;

	public SearchDevicesView(Context context) {
		super(context);
		this.context = context;
		initBitmap();
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBitmap();
	}

	public SearchDevicesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initBitmap();
	}

	public boolean isSearching() {
		return isSearching;
	}

	public void setSearching(boolean isSearching) {
		this.isSearching = isSearching;
		offsetArgs = 0f;
		invalidate(); // 刷新
	}

	/**
	 * Each constructor calls this, so all three bitmaps exist before the first draw or touch.
	 */
	private void initBitmap() {
		if (bitmap == null) {
			bitmap = Bitmap
					.createBitmap(BitmapFactory.decodeResource(context
							.getResources(), R.drawable.search_dev_anim_bg));
		}

		if (bitmap1 == null) {
			bitmap1 = Bitmap
					.createBitmap(BitmapFactory.decodeResource(context
							.getResources(), R.drawable.search_logo));
		}

		if (bitmap2 == null) {
			bitmap2 = Bitmap.createBitmap(BitmapFactory.decodeResource(context
					.getResources(), R.drawable.search_dev_rotation)
			);
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		WindowManager windManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windManager.getDefaultDisplay();

		sWidth = display.getWidth();

		paint = new Paint();

		int dimen = (int) context
				.getResources()
				.getDimension(R.dimen.search_device_offset);

		// Example: a 600-px-wide view with a 48-px offset gives getDimValue(30) = 60, centerX =
		// 300 - 48 = 252 and radius = 252 - 30 = 222. The background then lands at x = 30 * 2 + 30
		// = 90, y = 60.
		centerX = (this.getWidth() / 2) - dimen;

		radius = centerX - getDimValue(30) / 2; // 获取半径

		// 贴圆圈背景
		canvas.drawBitmap(bitmap, (centerX - radius) * 2 + getDimValue(15),
				(centerX - radius) * 2,
				null);

		// save and restore bracket the rotation so only the sweep image turns; the text and logo
		// drawn later use the unrotated canvas.
		canvas.save();
		if (isSearching) {
			Rect rMoon = new Rect(getWidth() / 2 - bitmap2.getWidth(), getWidth()
					/ 2 - getDimValue(14), getWidth() / 2,
					getWidth() / 2 + bitmap2.getHeight() - getDimValue(14));

			// Rotates about the sweep image's right edge at the view's horizontal centre; vertical
			// positions here are also taken from getWidth() / 2.
			canvas.rotate(offsetArgs, getWidth() / 2, getWidth() / 2
					- getDimValue(14));

			canvas.drawBitmap(bitmap2, null, rMoon, null);
			offsetArgs += 36f;
		} else if (!isSearchEnd) {
			canvas.drawBitmap(bitmap2,
					getWidth() / 2 - bitmap2.getWidth(),
					getWidth() / 2 - getDimValue(14), null);
		}

		canvas.restore();// 恢复canvas状态

		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);

		if (sWidth == 540) {
			paint.setTextSize(getDimValue(12));
		} else {
			paint.setTextSize(getDimValue(20));
		}

		paint.setTypeface(Typeface.SERIF);

		float textWidth = paint.measureText("云听宝搜索");
		if (isProgressStart) {
			if (sWidth == 540)
				canvas.drawText("云听宝,搜索中...", centerX - textWidth / 2 + 12,
						centerX + getDimValue(65), paint);
			else
				canvas.drawText("云听宝,搜索中...", centerX - textWidth / 2, centerX
						+ getDimValue(100), paint);
		} else if (isSearchEnd) {
			// The count shown is the list size minus one, so a null list or one with at most one
			// entry gives the not-found message; four entries show 3.
			if (FrameService.getDeviceList() == null
					|| FrameService.getDeviceList().size() - 1 <= 0) {
				float textWidth2 = paint.measureText("未搜到云听宝");

				if (sWidth == 540)
					canvas.drawText("未搜到云听宝", centerX - textWidth2 / 2 + getDimValue(18),
							centerX + getDimValue(65), paint);
				else
					canvas.drawText("未搜到云听宝", centerX - textWidth2 / 2 + getDimValue(18),
							centerX + getDimValue(100), paint);
			} else {
				float textWidth2 = paint.measureText("搜索到");
				if (sWidth == 540)
					canvas.drawText("搜索到", centerX - textWidth2 / 2 + getDimValue(20),
							centerX + getDimValue(65), paint);
				else
					canvas.drawText("搜索到", centerX - textWidth2 / 2 + getDimValue(20),
							centerX + getDimValue(90), paint);

				float textWidth3 = paint.measureText("台云听宝");

				int devNum = FrameService.getDeviceList().size() - 1;
				if (sWidth == 540) {
					canvas.drawText(devNum + "台云听宝", centerX - textWidth3 / 2
							+ getDimValue(18), centerX + getDimValue(80), paint);
				} else {
					canvas.drawText(devNum + "台云听宝", centerX - textWidth3 / 2
							+ getDimValue(18), centerX + getDimValue(110), paint);
				}

			}
		}

		canvas
				.drawBitmap(bitmap1,
						getWidth() / 2 - bitmap1.getWidth() / 2,
						getWidth() / 2 - bitmap1.getHeight() / 2 - getDimValue(12),
						null);

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);

		// 贴进度条
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true); // 消除锯齿
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);

		mCanvas = canvas; // 画布

		// While progress runs, the arc is redrawn on every frame. Once it stops, the isProgressEnd
		// branch draws the final arc once, clears the flag and calls onCallBack, so clickStart
		// must be set before the view first draws.
		if (isProgressStart) {
			onDrawProgressBar(mCanvas, paint, centerX, radius);
		} else if (isProgressEnd) {
			// 最后一圈画完后
			isProgressEnd = false;
			// 补足需要的显示图案
			onDrawProgressBar(mCanvas, paint, centerX, radius);
			clickStart.onCallBack(); // 回调
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down, move and up are all consumed so the rest of the gesture keeps reaching this view;
		// only the down event is acted on.
		boolean ret = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleActionDownEvenet(event);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	private void handleActionDownEvenet(MotionEvent event) {
		// Hit area is the logo's drawn rectangle extended by twice getDimValue(12) at the bottom;
		// with a 48-px offset that is 48 px below the logo.
		RectF rect_1 = new RectF(getWidth() / 2 - bitmap1.getWidth() / 2,
				getWidth() / 2 - bitmap1.getHeight() / 2 - getDimValue(12),
				getWidth() / 2 + bitmap1.getWidth() / 2,
				getWidth() / 2 + bitmap1.getHeight() / 2 + getDimValue(12));

		// Reports true to start a search when idle and false while one runs; the view changes no
		// state itself.
		if (rect_1.contains(event.getX(), event.getY())) {
			if (!isSearching()) {
				clickStart.onClickeStart(true);
			} else {
				clickStart.onClickeStart(false);
			}
		}
	}

	/**
	 * 开始搜索监听，点击事件
	 */
	public OnClickCenterStart getClickStart() {
		return clickStart;
	}

	public void setClickStart(OnClickCenterStart clickStart) {
		this.clickStart = clickStart;
	}

	public interface OnClickCenterStart {
		public void onCallBack();

		public void onClickeStart(boolean isSearch);
	}

	/**
	 * Arc starts at 180 degrees (the left side) and sweeps by progress * 360 / max in integer
	 * math. With max 30 each step adds 12 degrees: 15 gives 180, and 30 gives the full circle. The
	 * oval and stroke are larger unless the display is 540 px wide.
	 */
	public void onDrawProgressBar(Canvas mCanvas1, Paint paint1, int centerX1,
			int radius1) {
		paint1.setColor(Color.WHITE);

		RectF oval;
		if (sWidth == 540) {
			paint1.setStrokeWidth(getDimValue(5));
			oval = new RectF((centerX1 - radius1) * 2 + getDimValue(20),
					(centerX1 - radius1) * 2 + getDimValue(5),
					centerX1 + radius1 - (centerX1 - radius1) + getDimValue(30),
					centerX1 + radius1 - (centerX1 - radius1) + getDimValue(14));
		} else {
			paint1.setStrokeWidth(getDimValue(10));
			oval = new RectF((centerX1 - radius1) * 2 + getDimValue(24),
					(centerX1 - radius1) * 2 + getDimValue(9),
					centerX1 + radius1 - (centerX1 - radius1) + getDimValue(24),
					centerX1 + radius1 - (centerX1 - radius1) + getDimValue(9));
		}

		switch (style) {
		case STROKE: {
			paint1.setStyle(Paint.Style.STROKE);
			mCanvas1.drawArc(oval, 180, progress * 360 / max, false, paint1); // 根据进度画圆弧
			break;
		}
		case FILL: {
			paint1.setStyle(Paint.Style.FILL_AND_STROKE);
			// In fill mode a zero-progress sector is skipped.
			if (progress != 0)
				mCanvas1.drawArc(oval, 180, progress * 360 / max, true, paint1); // 根据进度画圆弧
			break;
		}
		}

	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Negative values throw. Values at or above max end the search and are stored as given, so the
	 * sweep becomes 360 degrees or more. postInvalidate lets this run off the UI thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress >= max) {
			isSearchEnd = true;
			isProgressEnd = true;
			isSearching = false;
			isProgressStart = false;
			this.progress = progress;
		}
		if (progress < max) {
			isSearchEnd = false;
			this.progress = progress;
			isSearching = true;
			isProgressStart = true;
		}

		postInvalidate();
	}

	/**
	 * 适配dimension值
	 * 
	 * @param value
	 * @return
	 */
	private int getDimValue(int value) {
		// Scales a size given in 24ths of the offset with integer division: offset 48 and value 14
		// give 48 * 14 / 24 = 28. The resource is re-read on every call.
		int dimen = (int) context
				.getResources()
				.getDimension(R.dimen.search_device_offset);

		return dimen * value / 24;
	}

}
