/*
 * Makes LinearLayout measure its height under the same constraint as its width.
 */
package com.qq.qcloud.widget.indefinite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SameHeightWidthLayout extends LinearLayout {

    public SameHeightWidthLayout(Context context) {
        super(context, null);
    }

    public SameHeightWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec gives an exact spec the same size on both
        // axes, producing a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
