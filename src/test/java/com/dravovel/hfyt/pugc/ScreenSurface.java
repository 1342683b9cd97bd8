package com.dravovel.hfyt.pugc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.Semaphore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's screen behind a SurfaceView (the host gives none): its holder's canvas draws into a bitmap the size of
 * the view, one drawer at a time, as a real surface does.
 */
@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	private final Screen screen = new Screen();

	@Implementation
	protected SurfaceHolder getHolder() {
		return screen;
	}

	/** What the view shows now. */
	public static Bitmap shown(SurfaceView v) {
		return ((ScreenSurface) Shadow.extract(v)).screen.bitmap;
	}

	private class Screen extends FakeSurfaceHolder {
		private final Semaphore drawing = new Semaphore(1);
		volatile Bitmap bitmap;

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			drawing.acquireUninterruptibly();
			int w = Math.max(1, view.getWidth());
			int h = Math.max(1, view.getHeight());
			if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			drawing.release();
		}
	}
}
