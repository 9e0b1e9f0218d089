/*
 * Draws a horizontal progress bar as two round-capped strokes: a background line across the usable
 * width and a foreground line that grows from the left toward the total percent. layout computes
 * the line geometry from size and padding. onDraw paints both lines and, when armed, starts a
 * one-second animation of the foreground end. The animator's update listener moves
 * mProcessPoint.x, reports a percent to the OnPercentChanged listener and redraws. setTotalPercent
 * clamps the new total, re-arms the animation and requests layout and drawing, so the geometry is
 * refreshed before the next animation starts.
 */
package com.bravivia.home.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.bravivia.home.R;

public class ProcessPercentBar extends View {
	private static final String TAG = ProcessPercentBar.class.getSimpleName();
	
	//画笔
	private Paint mPaint;
	//背景颜色
	private int mBackColor;
	//进度颜色
	private int mFrontColor;
	/**
	 * Line ends: mStartPoint is the left end of both lines, mNormalEndPoint the right end of the
	 * background line, and mCurrentEndPoint the right end the progress line animates toward.
	 */
	private Point mStartPoint;
	private Point mNormalEndPoint;
	private Point mCurrentEndPoint;
	//进度条的高度
	private int mProcessBarHeight;
	//直线头部去除的宽度
	private int mHeadGap;
	//显示的进度点
	private Point mProcessPoint;
	
	private ObjectAnimator mAnimator;
	//要显示的进度值
	private int mCurrentPercent;
	//总进度值
	private int mTotalPercent = 0;
	/**用于修改总进度值的时候显示新值**/
	private int mPercentToShow;
	/**
	 * Cleared by the first onDraw, which skips the progress line while this is true.
	 */
	private boolean isFirstEnter = true;
	
	/**
	 * True when the next onDraw should start its animator; set by setTotalPercent and cleared once
	 * the animator starts.
	 */
	private boolean isCreateDraw = true;
	
	
	public ProcessPercentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProcessPercentBar);
		int count = typedArray.getIndexCount();
		int index = 0;
		for (int i = 0; i < count; i++) {
			index = typedArray.getIndex(i);
			switch (index) {
			case 0: // 背景颜色属性
				mBackColor = typedArray.getColor(i, Color.GRAY);
				break;
			case 1: // 进度颜色属性
				mFrontColor = typedArray.getColor(i, Color.BLUE);
				break;
			}
		}
		typedArray.recycle();
		
		mPaint = new Paint();
		mStartPoint = new Point();
		mNormalEndPoint = new Point();
		mCurrentEndPoint = new Point();
		mProcessPoint = new Point();
		
	}

	
	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
		
		// Example: width 1000 with no padding gives a gap of 100, start x 100 and end x 900; a
		// total of 50 puts the current end at 0.5 * 800 + 100 = 500.
		mHeadGap = (int) Math.round(getWidth() * 0.1);
		mProcessBarHeight = (getHeight() - getPaddingTop() - getPaddingBottom());
		mStartPoint.x = getPaddingLeft() + mHeadGap;
		mStartPoint.y = getHeight() - getPaddingTop() - mProcessBarHeight / 2;
		mNormalEndPoint.x = (getWidth() - getPaddingRight() - mHeadGap);
		mNormalEndPoint.y = mStartPoint.y;
		
		if (!(mTotalPercent == 0)) {
			mCurrentEndPoint.x = (int) (mTotalPercent / 100f * (mNormalEndPoint.x - mStartPoint.x)) + mStartPoint.x;
		} else {
			mCurrentEndPoint.x = mStartPoint.x;
			mProcessPoint.x = mStartPoint.x;
		}
		
		mCurrentEndPoint.y = mStartPoint.y;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mProcessBarHeight);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setDither(true);
		mPaint.setColor(mBackColor);
		
		/**画背景颜色的进度条**/
		canvas.drawLine(mStartPoint.x, mStartPoint.y, mNormalEndPoint.x, mNormalEndPoint.y, mPaint);
		
		mPaint.setColor(mFrontColor);
		
		/**第一次绘制时不画进度部分**/
		if (isFirstEnter) {
			isFirstEnter = !isFirstEnter;
		} else {
			canvas.drawLine(mStartPoint.x, mStartPoint.y, mProcessPoint.x, mCurrentEndPoint.y, mPaint);	
		}
		
		// A new animator is created on every draw, but isCreateDraw lets only the first one after
		// each setTotalPercent start, so other redraws do not replay the animation.
		mAnimator = ObjectAnimator.ofInt(ProcessPercentBar.this, "ProcessX", mStartPoint.x, mCurrentEndPoint.x);
		mAnimator.addUpdateListener(mAnimatorUpdateListener);
		mAnimator.setDuration(1000);
		mAnimator.addListener(mListenerAdapter);
		
		if (isCreateDraw && mAnimator != null) {
			mAnimator.start();
			isCreateDraw = false;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a running animation so its update listener no longer moves the point or redraws
		// after detaching.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}
	
	private void setProcessX(int x) {
		mProcessPoint.x = x;
	}
	
	private int getProcessX() {
		return mProcessPoint.x;
	}
		
	/**
	 * 设置总进度值
	 * @param percent
	 */
	public void setTotalPercent(int percent) {
		// Out-of-range totals are clamped, e.g. 150 becomes 100 and -5 becomes 0, while
		// mPercentToShow below keeps the raw value.
		if (percent >= 0 && percent <= 100) {
			mTotalPercent = percent;
		} else if (percent > 100) {
			mTotalPercent = 100;
		} else if (percent < 0) {
			mTotalPercent = 0;
		}
		mPercentToShow = percent;
		// A bar already drawn lays out, draws and animates again to show the new total.
		isCreateDraw = true;
		requestLayout();
		invalidate();
	}
	
	/**
	 * 设置进度值改变的监听器(用于修改UI)
	 */
	private OnPercentChanged mPercentChangedListener;
	
	/**
	 * 进度值改变的监听器
	 */
	public interface OnPercentChanged {
		public void percentChanged(int percent);
	}
	
	public void setPercentChangedListeenr(OnPercentChanged listener) {
		mPercentChangedListener = listener;
	}
	
	private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			mProcessPoint.x = (Integer) animation.getAnimatedValue();
			// The percent is x over the absolute end x, then capped at the total; e.g. end x 900
			// and x 450 give 50, reported as at most mTotalPercent.
			mCurrentPercent = Math.round((float) mProcessPoint.x / (float) mNormalEndPoint.x * 100);
			mCurrentPercent = mCurrentPercent > mTotalPercent ? mTotalPercent : mCurrentPercent;
			if (mPercentChangedListener != null) {
				mPercentChangedListener.percentChanged(mCurrentPercent);
			}
			invalidate();
		}
	};
	
	/**用于获取动画结束事件**/
	private AnimatorListenerAdapter mListenerAdapter = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			//动画结束，修改UI显示[实现动画结束后显示正确的进度值]
			if (mPercentChangedListener != null) {
				// Reports the raw value given to setTotalPercent, so the listener ends on e.g. 150
				// even though the bar stops at 100.
				mPercentChangedListener.percentChanged(mPercentToShow);
			}
		};
	};
}
