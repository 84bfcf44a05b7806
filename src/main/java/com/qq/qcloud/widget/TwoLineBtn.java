/*
 * A FrameLayout button that inflates a two-line text layout and styles each line from XML
 * attributes. initView runs from every constructor: it inflates the layout, caches both TextViews,
 * then applies the background plus each line's text, color and size, but only where the attribute
 * is set. The setters afterwards change only the text or the second line's visibility.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import app.res.PullToRefreshAttrs;

/**
 * 两行按钮Widget
 */
public class TwoLineBtn extends FrameLayout {
	
	public TextView firstText;
	
	public TextView secondText;
	
	public TwoLineBtn(Context context) {
		super(context);
		initView(context, null);
	}
	
    public TwoLineBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
    
    public TwoLineBtn(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	/**
	 * The attribute indexes follow PullToRefreshAttrs.TwoLineBtn: 0 is the background, 1 to 3 are
	 * the first line's text, color and size, and 4 to 6 are the second line's.
	 */
	public final void initView(Context context, AttributeSet attrs) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.widget_two_lines_button, this, true);
		firstText = (TextView) rootView.findViewById(R.id.first_text);
		secondText = (TextView) rootView.findViewById(R.id.second_text);
		
		// With null attrs, as the one-argument constructor passes, every lookup returns its
		// default, so nothing here is applied.
		TypedArray a = context.obtainStyledAttributes(attrs,
                PullToRefreshAttrs.TwoLineBtn);
		int bgResId = a.getResourceId(0, 0);
		if (bgResId != 0) {
			setBackgroundResource(bgResId);
		}
		
		int firstTextColor = a.getColor(2, -1);
		String firstStr = a.getString(1);
		// getDimension gives pixels, so the size is applied in pixels.
		float firstSize = a.getDimension(3, 0);
		// A color of -1 is treated as unset, a null string leaves the layout text, and a size of 0
		// leaves the layout size.
		if (firstTextColor != -1) {
			firstText.setTextColor(firstTextColor);
		}
		if (firstStr != null) {
			firstText.setText(firstStr);
		}
		if (firstSize != 0) {
			firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstSize);
		}
		
		int secondTextColor = a.getColor(5, -1);
		String secondStr = a.getString(4);
		float secondSize = a.getDimension(6, 0);
		if (secondTextColor != -1) {
			secondText.setTextColor(secondTextColor);
		}
		if (secondStr != null) {
			secondText.setText(secondStr);
		}
		if (secondSize != 0) {
			secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondSize);
		}
		
		// recycle() must come after the last read, because the TypedArray cannot be used once it
		// is returned.
		a.recycle();
	}
	
	public void setFirstText(int strId) {
    	firstText.setText(strId);
    }
    
    public void setSecondText(String str) {
    	secondText.setText(str);
    }
    
    /**
     * Hiding uses GONE, so the first line can take the freed space.
     */
    public void setSecondTextVisible(boolean visible) {
    	if (visible) {
    		secondText.setVisibility(View.VISIBLE);
    		return;
    	}
    	secondText.setVisibility(View.GONE);
    }
}
