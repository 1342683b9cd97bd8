package com.dravovel.hfyt.playpage;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 播放页转动的唱片封面：播放时转，暂停时停在当前角度，停止时回到原位
 */
public class PlayView {
	private final ImageView mImageView;
	private final ObjectAnimator mAnimator;
	private boolean mIsPlay = false;
	private String mTag;

	public PlayView(Context context, ImageView imageView) {
		mImageView = imageView;
		mAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
		mAnimator.setDuration(18000);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setInterpolator(new LinearInterpolator());
	}

	public boolean ismIsPlay() {
		return mIsPlay;
	}

	public void play() {
		if (mAnimator.isPaused()) {
			mAnimator.resume();
		} else if (!mAnimator.isStarted()) {
			mAnimator.start();
		}
		mIsPlay = true;
	}

	public void pause() {
		mAnimator.pause();
		mIsPlay = false;
	}

	public void stop() {
		mAnimator.cancel();
		mImageView.setRotation(0);
		mIsPlay = false;
	}

	/** 记下当前封面地址 */
	public void setTag(String tag) {
		mTag = tag;
	}

	/** 显示加载到的封面(裁成圆形) */
	public void setImageBitmap(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		mImageView.setImageBitmap(PlayViewUtil.getCroppedRoundBitmap(bitmap, side / 2));
	}
}
