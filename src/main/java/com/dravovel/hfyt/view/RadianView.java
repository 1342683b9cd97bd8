/*
 * Draws a circular progress control: a grey disc, an orange wedge from the top clockwise to the
 * current angle, a grey inner disc that turns the wedge into a ring, a round-cropped cover image,
 * and, when isNotLive is true, a thumb bitmap on the ring. clickAngle is the shared state. It is
 * in canvas degrees, where -90 is twelve o'clock and angles grow clockwise. updateProgress,
 * initData and touch handling write it, and onDraw reads it. Touches pass through a
 * GestureDetector to dealSingleTag, which turns the point into an angle, reports a 0 to 1 fraction
 * to the listener and redraws.
 */
package com.dravovel.hfyt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dravovel.hfyt.R;

public class RadianView extends View {
	/**
	 * 圆环里面的颜色
	 */
	private static final int IN_RADIAN_COLOR = 0xfff39801;

	/**
	 * 圆环外面的颜色
	 */
	private static final int OUT_RADIAN_COLOR = 0xffa0a0a0;
	/**
	 * Arcs start at twelve o'clock because canvas angles are measured clockwise from three
	 * o'clock.
	 */
	private static final float START_ANGLE = -90.0F;
	/**
	 * A full sweep drawn with useCenter true fills the whole oval as a disc.
	 */
	private static final float SWEEP_ANGLE = 360F;
	/**
	 * Divisor used by initData, which leaves the angle untouched when this is zero.
	 */
	private double maxNum = 360;//最大值
	/**
	 * End of the progress wedge and position of the thumb. onDraw resets any value outside -90 to
	 * 360 to -90.
	 */
	private double clickAngle = 0.0;//点击角度
	private static final float ONE_HUNDRED_EIGHTY = 180.0F;

	/**
	 * Shifts the thumb's vertical offset by 0.1 pixel per degree, so at 180 degrees thumbY is 18
	 * below the dimension value.
	 */
	private static final float THUMB_EXCURSION_SCALE = 0.1f;


	/**
	 * updateProgress stores a raw value on the maxNum scale, but touches store a 0 to 1 fraction.
	 */
	private double curNum;//当前的数值
	/**
	 * firstRadius and secondRadius get the same value, so the grey outer disc and the orange wedge
	 * share one edge.
	 */
	private int firstRadius;
	private int secondRadius;
	private int threeRadius;
	/**
	 * Inner limit of the touch ring in dealSingleTag.
	 */
	private int fourRadius;
	private int radius;

	private RectF firstRectF;
	private RectF fourRectF;
	private RectF threeRectF;
	/**
	 * 图片
	 */
	private Bitmap bitmap;

	private Context context;
	private RadianClickListener radianClickListener;

	private RectF secondRectF;
	/**
	 * Receives touches from onTouchEvent and passes them to RadianSimpleOnGestureListener.
	 */
	private GestureDetector gestureDetector;

	/**
	 * 是否是第一次加载
	 */
	private boolean isFirst = true;

	private boolean isGesture = true;
	/**
	 * Set when a press lands on the ring, and only then do scroll events keep moving the angle. A
	 * single tap up clears it.
	 */
	private boolean isEffect = false;
	/**
	 * Gates both the thumb drawing and all touch handling.
	 */
	private boolean isNotLive = false;
	private boolean haveImg;

	public boolean isHaveImg() {
		return haveImg;
	}

	public void setHaveImg(boolean haveImg) {
		this.haveImg = haveImg;
	}

	public RadianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RadianView(Context context) {
		super(context);
		init(context);
	}

	public RadianView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context contextTag) {
		// The four rects are created once here and refilled by initRectF on every draw. The thumb
		// bitmap is decoded once here and reused.
		this.context = contextTag;

		firstRectF = new RectF();
		secondRectF = new RectF();
		threeRectF = new RectF();
		fourRectF = new RectF();

		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_btn_def);
		gestureDetector = new GestureDetector(
				new RadianSimpleOnGestureListener());
	}

	/**
	 * radius is w / 2 + (h - w) / 2 in integer arithmetic, so 360 by 400 gives 180 + 20 = 200,
	 * about half the height. Each ring radius subtracts a margin read from dimension resources.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//圆环的三种边距
		float three_round = context.getResources().getDimension(R.dimen.three_round);
		float second_round = context.getResources().getDimension(R.dimen.second_round);
		float four_round = context.getResources().getDimension(R.dimen.four_round);
		radius = w / 2 + (h - w) / 2;
		firstRadius = (int) (radius - second_round);
		secondRadius = (int) (radius - second_round);
		threeRadius = (int) (radius - three_round);
		fourRadius = (int) (radius - four_round);
	}

	/**
	 * Paint order matters because each fill covers the one before it. The inner grey disc must
	 * follow the orange wedge so that only a ring of the wedge stays visible.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 初始化数据,第一次的移动的小圆点的位置
		if (isFirst) {
			initData();
			isFirst = false;
		}
		//修改角度
		if (clickAngle < -90 || clickAngle > 360) {
			clickAngle = -90;
		}

		// 1.初始化画圆区域
		initRectF();

		// 画笔工具
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 绘制圆环外部

		paint.setColor(OUT_RADIAN_COLOR);
		canvas.drawArc(firstRectF, START_ANGLE, SWEEP_ANGLE, true, paint);

		// 3.画已完成的圆环
		canvasBetween(canvas, paint);

		// 4.绘制圆环内部颜色
		paint.setColor(OUT_RADIAN_COLOR);
		canvas.drawArc(threeRectF, START_ANGLE, SWEEP_ANGLE, true, paint);

		// When setBackGround has supplied no cover, a default drawable is decoded again on every
		// draw.
		Bitmap bmp = null;
		if (backGround == null) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_play);
		} else {
			bmp = backGround;
		}
		// The cover is 294/360 of the width, so a view 360 wide gives 294. initRectF uses the same
		// size for the inner grey disc.
		int width = (getWidth() * 294) / 360;
		int height = (getWidth() * 294) / 360;

		if (bmp != null) {
			// Both helpers keep their result in a field and recycle the bitmap they returned on
			// the previous draw.
			bmp = zoomImage(bmp, width, height);
			bmp = toRoundBitmap(bmp);
			float startX = context.getResources().getDimension(R.dimen.start_x);
			float startY = context.getResources().getDimension(R.dimen.start_y);
			canvas.drawBitmap(bmp, startX, startY, paint);
		}

		// 2.画小圆点
		if (isNotLive) {
			// The thumb is drawn last so it sits above the ring and the cover.
			canvasThumb(canvas);
		}
	}

	/**
	 * 初始化数据,第一次的移动的小圆点的位置
	 */
	private void initData() {
		// With maxNum zero, clickAngle keeps its value. Otherwise the angle counts down from the
		// full circle: maxNum 360 and curNum 90 give 360 * 270 / 360 - 90 = 180.
		if (maxNum != 0) {
			if (curNum == 0) {
				clickAngle = -90;
			} else {
				clickAngle = 360 * (maxNum - curNum) / maxNum + (-90);
			}

		}
	}

	/**
	 * 画小圆点
	 */
	private void canvasThumb(Canvas canvas) {
		// Places the thumb anchor on the outer ring edge. At 0 degrees, dx is the centre plus
		// firstRadius and dy is the centre height.
		float dx = (float) (getWidth() / 2 + firstRadius
				* Math.cos(clickAngle / 180 * Math.PI));
		float dy = (float) (getHeight() / 2 + firstRadius
				* Math.sin(clickAngle / 180 * Math.PI));
		// thumbY is the offset dimension minus clickAngle times 0.1, for example minus 9 at 90
		// degrees.
		float thumbY = (float) (context.getResources().getDimension(R.dimen.threety_three) - (clickAngle)
				* THUMB_EXCURSION_SCALE);

		// Each angle band shifts the bitmap left by its own percentage of the offset dimension and
		// up by its own percentage of thumbY. At 30 degrees, the 0 to 45 band uses 42 and 45
		// percent. The final branch covers 270 degrees and above.
		if (clickAngle >= -90 && clickAngle < -45) {
			canvas.drawBitmap(
					bitmap,
					dx
							- context.getResources().getDimension(R.dimen.offset)
							* 36f / 100f, dy
							- (thumbY * 35f / 100f), null);
		} else if (clickAngle >= -45 && clickAngle < 0) {
			canvas.drawBitmap(
					bitmap,
					dx
							- context.getResources().getDimension(R.dimen.offset)
							* 35f / 100f, dy
							- (thumbY * 45f / 100f), null);
		} else if (clickAngle >= 0 && clickAngle < 45) {
			canvas.drawBitmap(
					bitmap,
					dx
							- context.getResources().getDimension(R.dimen.offset)
							* 42f / 100f, dy
							- (thumbY * 45f / 100f), null);
		} else if (clickAngle >= 45 && clickAngle < 90) {
			canvas.drawBitmap(
					bitmap,
					dx
							- context.getResources().getDimension(R.dimen.offset)
							* 30f / 100f, dy
							- (thumbY * 95f / 100f), null);
		} else if (clickAngle >= 90 && clickAngle < 135) {
			canvas.drawBitmap(
					bitmap,
					dx
							- context.getResources().getDimension(R.dimen.offset)
							* 25f / 100f, dy - thumbY, null);
		} else if (clickAngle >= 135 && clickAngle < 180) {
			canvas.drawBitmap(
					bitmap,
					dx
							- context.getResources().getDimension(R.dimen.offset)
							* 22f / 100f, dy
							- (thumbY * 125f / 100f), null);
		} else if (clickAngle >= 180 && clickAngle < 240) {
			canvas.drawBitmap(
					bitmap,
					dx
							- context.getResources().getDimension(R.dimen.offset)
							* 25f / 100f, dy
							- (thumbY * 165f / 100f), null);
		} else if (clickAngle >= 240 && clickAngle < 270) {
			canvas.drawBitmap(
					bitmap,
					dx
							- context.getResources().getDimension(R.dimen.offset)
							* 32f / 100f, dy
							- (thumbY * 198f / 100f), null);
		} else {
			canvas.drawBitmap(
					bitmap,
					dx
							- context.getResources().getDimension(R.dimen.offset)
							* 40f / 100f, dy
							- (thumbY * 200f / 100f), null);
		}
	}

	private void canvasBetween(Canvas canvas, Paint paint) {
		// The sweep is the angle travelled from twelve o'clock. clickAngle 0 gives 90 degrees, a
		// quarter circle ending at three o'clock.
		float rightAngle = (float) (clickAngle - (-90));
		paint.setColor(IN_RADIAN_COLOR);
		canvas.drawArc(secondRectF, START_ANGLE, rightAngle, true, paint);// 画已完成的圆环
	}

	/**
	 * 初始化四个圆环RectF
	 */
	private void initRectF() {
		// Every rect is a square centred on the view, and the outer two use the radii from
		// onSizeChanged.
		firstRectF.set(getWidth() / 2 - firstRadius, getHeight() / 2
						- firstRadius, getWidth() / 2 + firstRadius,
				getHeight() / 2 + firstRadius);
		secondRectF.set(getWidth() / 2 - secondRadius, getHeight() / 2
						- secondRadius, getWidth() / 2 + secondRadius,
				getHeight() / 2 + secondRadius);

		// The inner disc radius is half the cover size, 147 for a view 360 wide, which leaves the
		// ring between it and firstRadius.
		int width = (getWidth() * 294) / 360;
		int tempRadius = width / 2;
		threeRectF.set(getWidth() / 2 - tempRadius, getHeight() / 2
						- tempRadius, getWidth() / 2 + tempRadius,
				getHeight() / 2 + tempRadius);

		fourRectF.set(getWidth() / 2 - fourRadius, getHeight() / 2
						- fourRadius, getWidth() / 2 + fourRadius,
				getHeight() / 2 + fourRadius);
	}


	/**
	 * 单击处理
	 */
	private void dealSingleTag(MotionEvent event) {
		// Distance from the centre decides whether the touch is on the ring. Only points from
		// fourRadius - 20 to firstRadius + 20 count.
		float xx = Math.abs((getWidth() / 2 - event.getX()));
		float yy = Math.abs((getHeight() / 2 - event.getY()));
		double distance = Math.sqrt(xx * xx + yy * yy);

		Log.d("dealSingleTag", "distance = " + distance + ",fourRadius = " + (fourRadius - 20) + ",firstRadius = " + (firstRadius + 20));

		if (distance >= (fourRadius - 20) && distance <= (firstRadius + 20)) {
			isEffect = true;
			// atan2 of the absolute offsets gives 0 to 90 degrees, and each quadrant maps that
			// onto the clockwise angle. Lower right keeps it, lower left gives 180 minus it, upper
			// left gives 180 plus it, and upper right gives its negative. A point exactly on the
			// vertical or horizontal line through the centre matches no branch and keeps the
			// previous angle.
			if ((event.getX() < (getWidth() / 2)) && (event.getY() > (getHeight() / 2))) {
				clickAngle = 180 - Math.toDegrees(Math.atan2(
						Math.abs(getHeight() / 2 - event.getY()),
						Math.abs(getWidth() / 2 - event.getX())));
			} else if ((event.getX() < (getWidth() / 2))
					&& (event.getY() < (getHeight() / 2))) {
				clickAngle = 180 + Math.toDegrees(Math.atan2(
						Math.abs(getHeight() / 2 - event.getY()),
						Math.abs(getWidth() / 2 - event.getX())));
			} else if ((event.getX() > (getWidth() / 2))
					&& (event.getY() > (getHeight() / 2))) {
				clickAngle = Math.toDegrees(Math.atan2(Math.abs(getHeight() / 2
								- event.getY()),
						Math.abs(getWidth() / 2 - event.getX())));
			} else if ((event.getX() > (getWidth() / 2))
					&& (event.getY() < (getHeight() / 2))) {
				clickAngle = -(Math.toDegrees(Math.atan2(Math.abs(getHeight() /
								2 - event.getY()),
						Math.abs(getWidth() / 2 - event.getX()))));
			}

			// Converts the angle to a fraction of the circle from twelve o'clock, so 45 degrees
			// gives 135 / 360 = 0.375. The listener is called without a null check, so it must be
			// set before touches arrive while isNotLive is true.
			curNum = (clickAngle + 90) / 360;
			radianClickListener.onRadianClickListener(curNum);
			invalidate();
		}

	}

	/**
	 * Returning true claims the event stream even though onDown returns false, so later scroll
	 * events still reach the detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isGesture) {
			gestureDetector.onTouchEvent(event);
		}

		return isGesture;
	}

	class RadianSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A press acts only when isNotLive is true.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			if (isNotLive) {
				dealSingleTag(e);
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			return false;
		}

		/**
		 * Drags follow the finger only after the press landed on the ring.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			if (isEffect) {
				if (isNotLive) {
					dealSingleTag(e2);
				}
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			isEffect = false;
			return false;
		}

	}

	public void setRadianClickListener(RadianClickListener radianClickListener) {
		this.radianClickListener = radianClickListener;
	}

	/**
	 * 是否是第一次画布局
	 */
	public void setFirst(boolean isFirstTag) {
		// Passing true makes the next draw recompute the angle from curNum and maxNum through
		// initData.
		isFirst = isFirstTag;
		invalidate();
	}

	private Bitmap output = null;//生成图片

	/**
	 * 生成圆形图
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// Recycles the previous result, so callers must not keep an earlier returned bitmap. Crops
		// the centred square of the shorter side: 300 by 200 gives ovalLen 200 and a source rect
		// from x 50 to 250. An opaque oval is drawn first, then the image with SRC_IN, which keeps
		// only the pixels inside the oval.
		if ((output != null) && (!output.isRecycled())) {
			output.recycle();
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int ovalLen = Math.min(width, height);
		Log.i("RadianView", "Radian.width-->" + bitmap.getWidth() + "Radian.height-->" + bitmap.getHeight() + "   " + ovalLen);
		Rect src = new Rect((width - ovalLen) / 2, (height - ovalLen) / 2, (width - ovalLen) / 2 + ovalLen, (height - ovalLen) / 2 + ovalLen);
		Rect dst = new Rect(0, 0, ovalLen, ovalLen);
		output = Bitmap.createBitmap(ovalLen, ovalLen, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, ovalLen, ovalLen);
		canvas.drawOval(rectF, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	private Bitmap backGround;//背景图

	public Bitmap getBackGround() {
		return backGround;
	}

	public void setBackGround(Bitmap backGround) {
		this.backGround = backGround;
	}

	/**
	 * Maps progress straight to the angle, so 30 of 120 gives 90 - 90 = 0, three o'clock. Clearing
	 * isFirst stops initData from overwriting that angle on the next draw.
	 */
	public void updateProgress(double curentProgress, double maxProgress) {
		this.curNum = curentProgress;
		this.maxNum = maxProgress;
		this.clickAngle = (curentProgress / maxProgress) * 360 + (-90);
		this.isFirst = false;
		invalidate();
	}

	/**
	 * Unlike setNotLive, this also requests a redraw.
	 */
	public void updateLiveState(boolean isNotLive) {
		this.isNotLive = isNotLive;
		invalidate();
	}

	public boolean isNotLive() {
		return isNotLive;
	}

	public void setNotLive(boolean isNotLive) {
		this.isNotLive = isNotLive;
	}

	private Bitmap zoomBitmap = null;

	/**
	 * 缩放图片
	 */
	private Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// Scales width and height separately, so the aspect ratio is not kept: 600 by 400 scaled
		// to 294 by 294 uses factors 0.49 and 0.735. The previous result is recycled first.
		if ((zoomBitmap != null) && (!zoomBitmap.isRecycled())) {
			zoomBitmap.recycle();
		}
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		zoomBitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return zoomBitmap;
	}

	/**
	 * Rewrites fully transparent pixels in place to alpha 17 and keeps their colour, leaving all
	 * other pixels unchanged. setPixels needs a mutable bitmap.
	 */
	public Bitmap setNoAlpha(Bitmap bmp) {
		int color;
		int[] allpixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(allpixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
				bmp.getHeight());
		for (int i = 0; i < allpixels.length; i++) {
			color = allpixels[i];
			int r = (color & 0x00ff0000) >> 16;
			int g = (color & 0x0000ff00) >> 8;
			int b = color & 0x000000ff;
			int a = (color & 0xff000000) >> 24;
			// 全透明的像素改为透明度17
			if (a == 0) {
				color = (17 << 24) + (r << 16) + (g << 8) + b;
				allpixels[i] = color;
			}
		}
		bmp.setPixels(allpixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
				bmp.getHeight());
		return bmp;
	}

}
