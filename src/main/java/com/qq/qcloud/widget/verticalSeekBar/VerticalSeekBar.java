/*
 * Concrete vertical seek bar that uses AbsVerticalSeekBar's thumb, touch and key handling, with
 * the tracking hooks left empty.
 */
package com.qq.qcloud.widget.verticalSeekBar;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBar extends AbsVerticalSeekBar
{
	public VerticalSeekBar(Context context)
	{
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		// Passes a fixed default style attribute, so every constructor reaches the three-argument
		// one that reads the styled thumb attributes.
		this(context, attrs, 16842875);

	}

	public VerticalSeekBar(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onProgressRefresh(float scale, boolean fromUser) {
		super.onProgressRefresh(scale, fromUser);
	}

	@Override
	public void onStartTrackingTouch() {
	}

	@Override
	public void onStopTrackingTouch() {
	}
	
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {

	}
	
	public static abstract interface OnSeekBarChangeListener {
    }
}
