/*
 * Flow layout that places children left to right and wraps to a new row when a child would reach
 * the group's width. onMeasure computes each child's rectangle and stores it in childBounds, and
 * onLayout only applies those stored rectangles, so a measure pass must come before layout.
 * Children are spaced 10 px apart horizontally and rows 15 px apart.
 */
package com.qq.qcloud.share2qq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

import org.slf4j.LoggerFactory;

public class AutoWrapViewGroup extends RelativeLayout {
	int left;
	int right;
	int top;
	int bottom;
	
	/**
	 * Filled by onMeasure; onLayout logs a child that has no entry and does not lay it out.
	 */
	Hashtable<View, ChildBounds> childBounds = new Hashtable<View, ChildBounds>();
 
	private int rowCount = 0;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0, n = getChildCount(); i < n; i++) {
			View child = getChildAt(i);			
			
			ChildBounds bounds = childBounds.get(child);
			if (bounds != null) {
				child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
			} else {
				LoggerFactory.getLogger("MyLayout").info("error");
			}
		}
	}
	
	// 计算index之前preCount个子视图的总宽度（每个加10的间距）
	private int widthOfChildren(int preCount, int index) {
		// Recursively sums the preCount measured widths just before index, each plus 10. Example:
		// widths 100 and 80 before index 2 give 80+10+100+10 = 200.
		if (preCount > 0) {
			return widthOfChildren(preCount - 1, index - 1) 
					+ getChildAt(index - 1).getMeasuredWidth() + 10;
		} else {
			return 0;
		}
	}
	
	public AutoWrapViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AutoWrapViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Called after each measure with the row count; empty here so subclasses can override it.
	 */
	protected void onRowCountChanged(int rowCount) {
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Lets RelativeLayout measure the children first, so their measured sizes below are valid.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
		
		int mWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		left = 0;
		right = 0;
		top = 0;
		bottom = 0; 				
		
		int index = 0;
		int n = getChildCount();
		rowCount = n > 0 ? 1 : 0;
		
		int rowStartIndex = index;
		for (; index < n; index++) {
			ChildBounds bounds = new ChildBounds();
			
			View child = getChildAt(index);
			
			left = index - rowStartIndex > 0 ? widthOfChildren(index - rowStartIndex, index) : 0;			
			
			right = left + child.getMeasuredWidth();			
			
			// 超出宽度时换到下一行开头
			if (right >= mWidth) {
				
				// Example with width 300 and child widths 100, 80 and 120: the third would span
				// 200 to 320, so it moves to left 0 on a new row, and top grows by its height plus
				// 15.
				left = 0;				
				
				right = left + child.getMeasuredWidth();
				
				top += getChildAt(index).getMeasuredHeight() + 15;
				
				rowCount++;
				rowStartIndex = index;
			}
			
			bottom = top + child.getMeasuredHeight();
			
			bounds.left = left;
			bounds.top = top;
			bounds.right = right;
			bounds.bottom = bottom;
			childBounds.put(child, bounds); 
		}
		
		// The height is the last child's bottom, or 0 with no children.
		setMeasuredDimension(mWidth, bottom);
		onRowCountChanged(rowCount);
	}
}
