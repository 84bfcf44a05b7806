/*
 * Makes the pager as tall as its tallest child. After the normal measure pass it re-measures each
 * child with no height limit, then replaces only the measured height and keeps the width that pass
 * chose.
 */
package com.qq.qcloud.dialog.operate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends androidx.viewpager.widget.ViewPager {
  public CustomViewPager(Context context) {
    super(context);
  }

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Measuring children with an unspecified height spec lets each one report its natural height
    // instead of being limited to the pager's current height.
    int measureMode = MeasureSpec.UNSPECIFIED;
    int measureSpec = MeasureSpec.makeMeasureSpec(0, measureMode);
    int maxHeight = 0;
    for (int i = 0, len = getChildCount(); i < len; i++) {
      View child = getChildAt(i);
      child.measure(widthMeasureSpec, measureSpec);
      if (child.getMeasuredHeight() > maxHeight) {
        maxHeight = child.getMeasuredHeight();
      }
    }
    // Padding is added to the tallest child. For example, a 120 px child with 8 px top and bottom
    // padding gives 136. A total of 0 keeps the height from the super pass.
    int height = maxHeight + (getPaddingTop() + getPaddingBottom());
    if (height > 0) {
      setMeasuredDimension(getMeasuredWidth(), height);
    }
  }
}
