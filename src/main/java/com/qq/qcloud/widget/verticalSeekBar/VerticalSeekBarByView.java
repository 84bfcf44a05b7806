/*
 * Builds a vertical seek bar from inflated child views rather than drawables: a background, a
 * progress fill and a seek button, all positioned by layout margins. Progress is a float kept
 * between 0 and max. updateProgress clamps it, then posts layoutThumbs, which sets the fill's top
 * margin and the button's bottom margin and reports the change through onPositionChanged. Touches
 * are turned into progress, and the start and stop of tracking go to the optional
 * OnSeekBarChangeListener, whose methods default to doing nothing.
 */
package com.qq.qcloud.widget.verticalSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qq.qcloud.R;

import app.res.PullToRefreshAttrs;

public class VerticalSeekBarByView extends LinearLayout {
	public View progressView;
	public View progressBgView;
	public View seekBtnView;
	public int thumbOffset;
	public float max = 100;
	
    /**
     * 当前滚动条的进度
     */
    public float progress = 0;

	public VerticalSeekBarByView(Context context) {
		super(context);
	}

	/**
	 * 调整整体UI，使其符合当前的progress
	 */
	public final void layoutThumbs(boolean isFromUser) {
	    // 计算滚动条所占进度
	    int progressHeight = (int) (getHeight() * progress / max);
		// Example: height 200, max 100 and progress 25 give progressHeight 50 and top margin 150,
		// so the fill covers the bottom quarter.
		int expectTopMarginProgressBar = getHeight() - progressHeight;

		// The child views must sit in a FrameLayout, because their layout params are cast to
		// FrameLayout.LayoutParams.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
		params.topMargin = expectTopMarginProgressBar;
		progressView.setLayoutParams(params);
		
		FrameLayout.LayoutParams seekBtnParam = (FrameLayout.LayoutParams) seekBtnView.getLayoutParams();
		// Centres the button on the fill's top edge, clamped to stay inside the view: a 20-pixel
		// button at progressHeight 50 gets bottom margin 40, and at progressHeight 0 it gets 0.
		int expectBottomMarginProgressBtn = progressHeight - seekBtnView.getHeight()/2;
		if (expectBottomMarginProgressBtn < 0) {
			expectBottomMarginProgressBtn = 0;
		} else if(expectBottomMarginProgressBtn > getHeight() - seekBtnView.getHeight()){
			expectBottomMarginProgressBtn = (getHeight() - seekBtnView.getHeight());
		}
		seekBtnParam.bottomMargin = expectBottomMarginProgressBtn;
		seekBtnView.setLayoutParams(seekBtnParam);
		
		onPositionChanged(isFromUser);
	}

	/**
	 * 该函数在改变滚动条进度或者更新布局后被调用
	 */
	public void onPositionChanged(boolean isFromUser) {
		// Progress is truncated to int for the listener.
		if (seekBarChangeListener != null) seekBarChangeListener.onProgressChanged(this, (int) progress, isFromUser);
	}
	
	/**
	 * 设置进度（不超过最大值），并在之后更新UI
	 * @param progress
	 * @param fromUser
	 */
	public void updateProgress(float progress, final boolean fromUser) {
		if (progress > max) {
			this.progress = max;
		} else if (progress < 0) {
			this.progress = 0;
		} else {
			this.progress = progress;
		}
		
		// layoutThumbs is deferred to the view's message queue rather than run in this call, while
		// progress itself is updated at once.
		post(new Runnable(){
			@Override
			public void run() {
				layoutThumbs(fromUser);
			}
		});
	}

	/**
	 * 响应滑动按钮的触摸事件
	 * @param event
	 */
	public final void updateProgressFromTouch(MotionEvent event) {
		int ht = getHeight();
		int progressHeight = ht - (int)event.getY();
		// Example: height 200 and a touch at y 150 give progressHeight 50 and 50 * 100 / 200 = 25;
		// touches above or below the view fall outside 0..max and are clamped by updateProgress.
		int reqProgress = progressHeight * (int)getMax() / ht;
		updateProgress(reqProgress, true);
	}

	public float getMax() {
		return max;
	}

	/**
	 * 获取当前进度
	 */
	public float getProgress() {
		return progress;
	}
	
	public int getThumbOffset() {
		return thumbOffset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view returns false so the events go elsewhere; otherwise every action is
		// consumed.
		if (!isEnabled()) {
			return false;
		}
		int action = event.getAction();
		// Cancel leaves progress where the last move put it.
		switch (action) {
		default:
			break;
		case MotionEvent.ACTION_CANCEL:
			onStopTrackingTouch();
			setPressed(false);
			break;
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			onStartTrackingTouch();
			updateProgressFromTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			updateProgressFromTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			updateProgressFromTouch(event);
			onStopTrackingTouch();
			setPressed(false);
		}
		return true;
	}

	public void onStartTrackingTouch() {
		if (seekBarChangeListener != null) seekBarChangeListener.onStartTrackingTouch(this);
	}

	public void onStopTrackingTouch() {
		if (seekBarChangeListener != null) seekBarChangeListener.onStopTrackingTouch(this);
	}

	public synchronized void setMax(int newMax) {
		// A negative max becomes 0 and progress is lowered to fit, but the views are not laid out
		// again until the next progress update.
		if (newMax < 0) {
			newMax = 0;
		}
		if (newMax != max) {
			max = newMax;
			if (progress > max) {
				progress = max;
			}
		}
	}

	/**
	 * 设置滚动条移动进度监听器
	 * @param listener
	 */
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		seekBarChangeListener = listener;
	}

	private OnSeekBarChangeListener seekBarChangeListener;

	/**
	 * 设置当前进度
	 * @param progress
	 */
	public void setProgress(float progress) {
		updateProgress(progress, false);
	}
	

	/**
	 * 设置滚动条触摸按钮偏移量
	 */
	public void setThumbOffset(int thumbOffset) {
		this.thumbOffset = thumbOffset;
		invalidate();
	}
	

	public static abstract interface OnSeekBarChangeListener {
		default void onProgressChanged(VerticalSeekBarByView seekBar, int progress, boolean fromUser) {}
		default void onStartTrackingTouch(VerticalSeekBarByView seekBar) {}
		default void onStopTrackingTouch(VerticalSeekBarByView seekBar) {}
	}
	
	/**
	 * Only the two-argument constructor calls this, so with the one-argument constructor the child
	 * view fields stay null.
	 */
	public final void initViews(Drawable seekBtn, Drawable progressDr, Drawable progressBgDr) {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_vertical_seekbar, this);
		progressView = findViewById(R.id.progress);
		progressBgView = findViewById(R.id.progress_bg);
		seekBtnView = findViewById(R.id.seek_btn);
		// In edit mode the drawables and the initial progress are skipped.
		if(isInEditMode()){
			return;
		}
		
		// Drawables are applied only when the background view and the background and button
		// drawables exist; a null progress drawable then clears the fill's background.
		if(progressBgView != null && progressBgDr != null && seekBtn != null){
			progressBgView.setBackgroundDrawable(progressBgDr);
			progressView.setBackgroundDrawable(progressDr);
			seekBtnView.setBackgroundDrawable(seekBtn);
		}
		
		setProgress(0);
	}
	
	public VerticalSeekBarByView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		Drawable progressBgDr = null;
		Drawable progressDr = null;
		Drawable seekBtn = null;
		TypedArray attributes = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.VerticalSeekBar);
		if(attributes != null){
			// 获取触摸滑动按钮的图片
			seekBtn = attributes.getDrawable(0);
			// 获取滑动条背景图
			progressBgDr = attributes.getDrawable(3);
			// 获取滑动条图
			progressDr = attributes.getDrawable(2);
			// When the attribute is absent, the current thumbOffset is kept, which is 0 for a new
			// view.
			setThumbOffset(attributes.getDimensionPixelOffset(1, getThumbOffset()));
			attributes.recycle();
		}
		
		initViews(seekBtn, progressDr, progressBgDr);
	}
}
