/*
 * Draws a vertical seek bar on top of VerticalProgressBar: a thumb drawable is placed along the
 * track from the progress scale, and touches or D-pad keys turn a vertical position back into
 * progress through setProgressInternal. onMeasure sizes the view, then onSizeChanged sets the
 * track bounds and the thumb's horizontal gap; after that, onProgressRefresh only moves the thumb
 * vertically. Positions count from the bottom, so scale 0 puts the thumb at the bottom of the
 * padded area and scale 1 at the top. onDraw paints the thumb shifted by the padding and by
 * thumbOffset, which setThumb defaults to half the thumb height.
 */
package com.qq.qcloud.widget.verticalSeekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.res.PullToRefreshAttrs;

public class AbsVerticalSeekBar extends VerticalProgressBar {

	public Drawable thumb;
	public int thumbOffset;
	/**
	 * Added to touch-derived progress only when the touch lands inside the padded track.
	 */
	public float touchProgressOffset;
	public boolean touchEnabled;
	/**
	 * Step for each D-pad press, kept non-negative by setKeyProgressIncrement and rescaled by
	 * setMax.
	 */
	public int keyProgressIncrement;
	/**
	 * Fraction of full alpha used for the track while disabled; read from the theme attributes,
	 * with a default of 0.5.
	 */
	public float disabledAlpha;

	/**
	 * The one- and two-argument constructors read no styled attributes, so the thumb stays null
	 * until setThumb is called.
	 */
	public AbsVerticalSeekBar(Context context) {
		super(context);
		this.touchEnabled = true;
		this.keyProgressIncrement = 1;
	}

	public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.touchEnabled = true;
		this.keyProgressIncrement = 1;
	}

	public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.touchEnabled = true;
		this.keyProgressIncrement = 1;
		TypedArray attributes = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.SeekBar, defStyleAttr, 0);
		// setThumb first sets thumbOffset to half the thumb height, so the offset attribute read
		// next falls back to that value when it is absent.
		setThumb(attributes.getDrawable(1));
		setThumbOffset(attributes.getDimensionPixelOffset(2, getThumbOffset()));
		attributes.recycle();
		attributes = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.Theme, 0, 0);
		this.disabledAlpha = attributes.getFloat(0, 0.5F);
		attributes.recycle();
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable progressDrawable = getProgressDrawable();
		if (progressDrawable != null) {
			// Example: with disabledAlpha 0.5, a disabled bar draws its track at alpha 127.
			progressDrawable.setAlpha(isEnabled() ? 255 : (int) (255.0F * this.disabledAlpha));
		}
		Drawable currentThumb = this.thumb;
		if ((currentThumb != null) && (currentThumb.isStateful())) {
			int[] drawableState = getDrawableState();
			this.thumb.setState(drawableState);
		}
	}

	@Override
	public void onProgressRefresh(float scale, boolean fromUser) {
		Drawable currentThumb = this.thumb;
		if (currentThumb != null) {
			positionThumb(getHeight(), currentThumb, scale, Integer.MIN_VALUE);
			invalidate();
		}
	}

	public int getKeyProgressIncrement() {
		return this.keyProgressIncrement;
	}

	public int getThumbOffset() {
		return this.thumbOffset;
	}

	/**
	 * Stops a scrolling parent from taking over the drag; onTouchEvent calls it on each
	 * ACTION_MOVE.
	 */
	public final void requestParentNoIntercept() {
		if (viewParent != null){
			viewParent.requestDisallowInterceptTouchEvent(true);
		}
	}

	public void onKeyProgressChange() {
	}

	public void onStartTrackingTouch() {
	}

	public void onStopTrackingTouch() {
	}

	/**
	 * Places the thumb for the given scale; Integer.MIN_VALUE as gap keeps the current horizontal bounds.
	 */
	public final void positionThumb(int height, Drawable drawable, float scale, int gap) {
		int available = (height - this.paddingTop - this.paddingBottom);
		int right = drawable.getIntrinsicWidth();
		int thumbHeight = drawable.getIntrinsicHeight();
		// Example: height 200, paddings 10 and 10, a thumb 20 high and thumbOffset 10 give
		// available 180 and top = (1 - scale) * 180, so scale 0.5 gives 90 and scale 1 gives 0.
		int top = (int) ((1.0F - scale) * (available - thumbHeight + 2 * this.thumbOffset));
		// Any other gap value puts the left edge at the gap and the right at the gap plus the
		// intrinsic width.
		if (gap == Integer.MIN_VALUE) {
			Rect oldBounds = drawable.getBounds();
			gap = oldBounds.left;
			right = oldBounds.right;
		} else {
			right += gap;
		}
		drawable.setBounds(gap, top, right, thumbHeight + top);
	}

	public final void setProgressFromTouch(MotionEvent event) {
		int height = getHeight();
		int available = height - this.paddingTop - this.paddingBottom;
		// y is measured up from the bottom edge, because progress grows upward.
		int y = height - (int) event.getY();
		float progressOffset = 0.0F;
		float scale;
		// Touches in the bottom padding give 0 and touches in the top padding give full scale;
		// neither adds touchProgressOffset.
		if (y < this.paddingBottom) {
			scale = 0.0F;
		} else if (y > height - this.paddingTop) {
			scale = 1.0F;
		} else {
			progressOffset = touchProgressOffset;
			// Example: height 200, paddings 10, a touch at event y 50 gives y 150 and scale
			// 140/180, about 0.78, so max 100 yields 77 plus touchProgressOffset, truncated.
			scale = (float) (y - this.paddingBottom) / available;
		}
		setProgressInternal((int) (progressOffset + scale * getMax()), true);
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.thumb != null) {
			canvas.save();
			// The shift matches positionThumb's bounds, which are relative to the padded area with
			// thumbOffset folded into the top.
			canvas.translate(this.paddingLeft, this.paddingTop - this.thumbOffset);
			this.thumb.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int progress = getProgress();
		switch (keyCode) {
		default:
			break;
		// D-pad up raises progress and down lowers it. At either end the key falls through to the
		// default handling.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (progress < getMax()) {
				setProgressInternal(progress + this.keyProgressIncrement, true);
				onKeyProgressChange();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (progress > 0) {
				setProgressInternal(progress - this.keyProgressIncrement, true);
				onKeyProgressChange();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable currentDrawable = getCurrentDrawable();
		int height = 0;
		int thumbWidth = 0;
		if (this.thumb == null) {
			thumbWidth = 0;
		} else {
			thumbWidth = this.thumb.getIntrinsicWidth();
		}
		int width = 0;
		if (currentDrawable != null) {
			// The track's intrinsic size is clamped between the min and max dimensions; with no
			// current drawable the content size is zero and the thumb width is ignored.
			width = Math.max(this.minWidth, Math.min(this.maxWidth, currentDrawable.getIntrinsicWidth()));
			// The width is the larger of the thumb and the track's bounded intrinsic width.
			width = Math.max(thumbWidth, width);
			height = Math.max(this.minHeight, Math.min(this.maxHeight, currentDrawable.getIntrinsicHeight()));
		} else {
			width = 0;
			height = 0;
		}
		width += this.paddingLeft + this.paddingRight;
		height += this.paddingTop + this.paddingBottom;
		// resolveSize lets an exact or at-most spec override the desired size.
		setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		Drawable currentDrawable = getCurrentDrawable();
		int thumbWidth = this.thumb == null ? 0 : this.thumb.getIntrinsicWidth();
		int gap=0;
		int trackWidth = Math.min(this.maxWidth, width - this.paddingRight - this.paddingLeft);
		int max = getMax();
		float scale = 0;
		// A zero max leaves scale at 0, which puts the thumb at the bottom.
		if (max > 0) {
			scale = (float) getProgress() / max;
		}
		// A thumb wider than the track insets the track drawable by gap on both sides and puts the
		// thumb at left 0; for example, track 10 and thumb 30 give gap 10.
		if (thumbWidth > trackWidth) {
			gap = (thumbWidth - trackWidth) / 2;
			if (this.thumb != null) {
				positionThumb(height, this.thumb, scale, 0);
			}
			if (currentDrawable != null) {
				currentDrawable.setBounds(gap, 0, width - this.paddingRight - this.paddingLeft - gap, height - this.paddingBottom - this.paddingTop);
			}
		} else {
			if (currentDrawable != null) {
				currentDrawable.setBounds(0, 0, width - this.paddingRight - this.paddingLeft, height - this.paddingBottom - this.paddingTop);
			}
			// Otherwise the track fills the padded width and the thumb is centred in trackWidth;
			// for example, track 20 and thumb 10 give gap 5.
			gap = (trackWidth - thumbWidth) / 2;
			if (this.thumb != null) {
				positionThumb(height, this.thumb, scale, gap);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Returning false lets the event go to other views; when touch is enabled every action is
		// consumed.
		if ((!this.touchEnabled) || (!isEnabled())) {	
			return handled;
		}
		// Cancel ends tracking without taking the touch position.
		switch (event.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_CANCEL:
			onStopTrackingTouch();
			setPressed(false);
			invalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			onStartTrackingTouch();
			setProgressFromTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressFromTouch(event);
			requestParentNoIntercept();
			break;
		// The final position is applied before onStopTrackingTouch runs.
		case MotionEvent.ACTION_UP:
			setProgressFromTouch(event);
			onStopTrackingTouch();
			setPressed(false);
			invalidate();
		}
		handled = true;
		return handled;
	}

	public void setKeyProgressIncrement(int increment) {
		// Example: -3 is stored as 3, so D-pad down always lowers progress.
		if (increment < 0) {
			increment = -increment;
		}
		this.keyProgressIncrement = increment;
	}

	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		// Keeps about 20 key steps across the range: max 100 with step 1 gives 100 > 20, so the
		// step becomes round(100 / 20) = 5, while max 10 keeps step 1; a zero step is reset before
		// the division is reached.
		if ((this.keyProgressIncrement == 0) || (getMax() / this.keyProgressIncrement > 20)) {
			setKeyProgressIncrement(Math.max(1, Math.round(getMax() / 20.0F)));
		}
	}

	public void setThumb(Drawable thumb) {
		if (thumb != null) {
			// The callback lets the thumb's invalidations reach this view, and verifyDrawable
			// accepts the thumb for them.
			thumb.setCallback(this);
			this.thumbOffset = (thumb.getIntrinsicHeight() / 2);
		}
		this.thumb = thumb;
		invalidate();
	}

	public void setThumbOffset(int thumbOffset) {
		this.thumbOffset = thumbOffset;
		invalidate();
	}

	@Override
	public boolean verifyDrawable(Drawable drawable) {
		if ((drawable == this.thumb) || (super.verifyDrawable(drawable))) {
			return true;
		}
		return false;
	}
}
