/*
 * Builds a guide overlay. show records the offsets and the target size, computes a square mark
 * around the center of a border view, optionally inserts a GuideMarkView cut around that mark at
 * index 0, and adds the popup above it as invisible. The popup is placed later in dispatchDraw,
 * once it has been measured. There layoutArrow pads it so its arrow points at the mark center,
 * then makes it visible, which stops further repositioning.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.bitmap.BitmapUtils;
import com.qq.qcloud.utils.LogUtil;

/**
 * 新手引导提示界面<br>
 * show方法参数：<br>
 * border - Mark层，用于显示悬浮在目标View之上的“热区”边界框<br>
 * target - 用于计算热区范围的参照视图<br>
 * popupView - 弹出的视图对象<br>
 * arrowView - 弹出框中指向目标的箭头<br>
 * offset - 热区相对于border中心的偏移<br>
 * isCircle - 目标热区是否是圆形<br>
 * showPosition - popupWindow出现的位置<br>
 * listener - 点击mark或popupView时的监听<br>
 */
public class GuideView extends FrameLayout
{
    /** 悬浮在目标View中间的弹出的弹出框距离target视图的位置 */
	public static enum ShowPosition
	{
	    LEFT,
	    TOP,
	    DOWN,
	    RIGHT
	}
	
	/** 提供宽高参照的View */
    public View targetView;
    
	/** 目标View附近弹出的对话框 */
	public ViewGroup popupView;
	
	public GuideMarkView markView;
	
	/** 对话框中指向目标View的箭头View */
	public View arrowView;
	
	/**
	 * Mark层显示在目标View之上的偏移距离
	 */
	public int offsetX = 0, offsetY = 0;
	
	public ShowPosition position;
	
	/**
	 * Mark rectangle filled by computeMarkRect; show passes it to the mask, and layoutArrow uses
	 * it for the popup padding.
	 */
	public int markWidth, markHeight, markLeft, markTop;
	
	/**
	 * When true, layoutArrow reuses the previous arrowPadding values instead of recomputing them
	 * from position.
	 */
	public boolean positionLocked = false;
	
	public int arrowPaddingTop, arrowPaddingLeft;

	/**
	 * Size of the target view captured in show; it bounds a forced circle so the circle stays
	 * inside the target area.
	 */
	public int targetWidth, targetHeight;
	
	public GuideView(Context context)
	{
		this(context, null);
	}
	
	public GuideView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public GuideView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * 获取mark的矩形
	 * @param view mark使用的界面
	 * @param forceCircleSize 是否强制要使用圆形mark
	 */
	public final void computeMarkRect(View view, boolean forceCircleSize)
	{
		int width, height, left, top, raduis = 0;
		if (view == null)
		{
			left = offsetX;
			top = offsetY;
		}
		else
		{
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			left = location[0];
			top = location[1];
			width = view.getWidth();
			height = view.getHeight();
			// Center of the border view on screen, moved by the offsets: a 60 by 40 view at (100,
			// 200) with zero offsets gives a center of (130, 220).
			left = left + width / 2 + offsetX;
			top = top + height / 2 + offsetY;
			
			if (forceCircleSize)
			{
				// The radius is the smaller of half the larger side and the distance from the
				// center to the nearest target edge. With the view above and a 480 by 800 target,
				// len1 is 30 and len2 is min(350, 580, 130, 220) = 130, so the radius is 30 and
				// the mark is (100, 190, 60, 60).
				int len1 = Math.max(width, height) / 2;
				int len2 = Math.min(Math.min(targetWidth - left, targetHeight - top), Math.min(left, top));
				raduis = Math.min(len1, len2);
			}
		}
		
		// Without a forced circle, the radius is half the width of the mark_bg drawable, whatever
		// the border view's size.
		if (!forceCircleSize && raduis == 0)
		{
			raduis = (BitmapUtils.decodeResourceStreamSilently(getResources(), R.drawable.mark_bg, null).getWidth()) / 2;
		}
		
		markLeft = left - raduis;
		markTop = top - raduis;
		markWidth = markHeight = raduis * 2;
		clampMarkSize();
	}
	
	/**
	 * 校正mark size
	 */
	public final void clampMarkSize()
	{
		// Reached with a zero size when a circle is forced but no border view is given, since the
		// radius then stays 0. The size becomes 40 while markLeft and markTop stay at the center.
		if (markWidth <= 0 || markHeight <= 0)
		{
			markWidth = 40;
			markHeight = 40;
		}

	}
	
	/**
	 * 显示新手引导界面
	 * @param target 提供宽高的参照View，用于限制圆形mark的半径
	 * @param border 热区所在的View，为null的话以偏移量作为热区中心
	 * @param hasMask 是否添加mask层
	 * @param popupView 显示在“热区”之上的弹出框
	 * @param arrowView 显示在popupView中，指向“热区”的箭头
	 * @param markLeft mark位置的左边偏移量（显示给popupView）
	 * @param markTop mark位置的上边偏移量（显示给popupView）
	 * @param forceCircleMark 是否强制要使用圆形mark
	 * @param showPosition popupWindow出现的位置
	 * @param listener 去掉mark之后的点击事件（包括部分popupView）
	 */
	public void show(View target, View border, boolean hasMask,
			ViewGroup popupView, View arrowView, int markLeft, int markTop,
			boolean forceCircleMark, final ShowPosition showPosition,
			final OnClickListener listener) 
	{
		// The markLeft and markTop parameters are offsets, not the mark position; the fields of
		// the same name are filled by computeMarkRect just below.
		this.offsetX = markLeft;
		this.offsetY = markTop;
		this.position = showPosition;
        this.targetView = target;
        // target must not be null, and its size is read as it is at this moment.
        targetWidth = targetView.getWidth();
        targetHeight = targetView.getHeight();
        

		computeMarkRect(border, forceCircleMark);
		int charIndex = 0;
		if (hasMask)
		{
			// 添加mask层
			markView = new GuideMarkView(getContext());
			LayoutParams andLayoutParams = new android.widget.FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			markView.setLayoutParams(andLayoutParams);
			markView.setMarkRect(this.markLeft, this.markTop, this.markWidth,
					this.markHeight);
			markView.setOnClickMarkListener(listener);
			this.addView(markView, 0);
			// With a mask at index 0, the popup goes to index 1 so it draws above the mask.
			charIndex = 1;
		}
			
		this.popupView = popupView;
		this.arrowView = arrowView;
		LayoutParams popLayoutParams = new android.widget.FrameLayout.LayoutParams(
		        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.popupView.setLayoutParams(popLayoutParams);
		popupView.setOnClickListener(listener);
		this.addView(this.popupView, charIndex);
		// Kept invisible until dispatchDraw has run layoutArrow, so it is not shown before its
		// padding is set.
		this.popupView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void dispatchDraw(Canvas canvas)
	{
		// Runs after the children are drawn, so popupView has a measured size when layoutArrow
		// reads it; show must have set popupView before the first draw.
		super.dispatchDraw(canvas);
		// 动态配置popupView坐标
		if (popupView.getVisibility() == View.INVISIBLE)
		{
			layoutArrow();
		}
	}
	
	/**
	 * 动态调整popup view以及箭头的位置
	 */
	public final void layoutArrow()
	{
		// Clearing the padding first means a missing arrow leaves the popup at its unpadded
		// position.
		popupView.setPadding(0, 0, 0, 0);
		if (arrowView == null) {
			LogUtil.warn("GuideView", "mArrowView is null.");
			popupView.setVisibility(View.VISIBLE);
			return;
		}

		if (!positionLocked) {
			arrowPaddingLeft = 0;
			arrowPaddingTop = 0;
			switch (position) {
			case TOP:
				// TOP puts the popup's top padding at markTop minus its height so it sits above
				// the mark; DOWN starts it at the mark's bottom edge.
				arrowPaddingTop = markTop - popupView.getHeight();
				// Shifts the popup so the arrow's center x matches the mark's center x. A mark at
				// 100 with width 60 has center 130, and an arrow 20 from the popup's left with
				// width 16 has center 28, so the left padding is 102.
				arrowPaddingLeft = markLeft + markWidth / 2
						- (arrowView.getLeft() - popupView.getLeft() + arrowView.getWidth() / 2);
				break;
			case DOWN:
				arrowPaddingTop = markTop + markHeight;
				arrowPaddingLeft = markLeft + markWidth / 2
						- (arrowView.getLeft() - popupView.getLeft() + arrowView.getWidth() / 2);
				break;
			// LEFT and RIGHT keep zero padding.
			default:
				break;
			}
		}

		popupView.setPadding(arrowPaddingLeft, arrowPaddingTop, 0, 0);
		// Once the popup is visible, later draws skip layoutArrow.
		popupView.setVisibility(View.VISIBLE);
	}
}
