/*
 * Paints a translucent mask over the whole view, draws a square bitmap at the mark rectangle, and
 * reports a press inside that rectangle to a click listener. setMarkRect must run before the first
 * draw. On that draw, drawMask decodes the bitmap once, scales it to the larger mark side and
 * caches it in maskBitmap. It also replaces maskColor with the bitmap's top-left pixel, so the
 * mask around the bitmap matches its edge.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

/**
 * 新手引导提示界面的Mark层
 */
public class GuideMarkView extends View
{
	// mask透明描边的偏移
	public final float maskScale = 1.0f;
	
	public final int maskResId = R.drawable.mask_bg_function;
	public int markLeft = 0, markTop = 0;
	public int markWidth, markHeight;
	
	public int maskColor = 0xCC19202D;
	public Paint maskPaint = new Paint();
	
	public OnClickListener markClickListener;
	
	public Bitmap maskBitmap = null;
	
	public GuideMarkView(Context context)
	{
		this(context, null);
	}
	
	public GuideMarkView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public GuideMarkView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/** 缩放maskBitmap */
	private Bitmap getScaledBitmap()
	{
		Bitmap bitmap = BitmapUtils.decodeResourceStreamSilently(
		    getResources(), maskResId, null);
		// The bitmap is made square with its side equal to the larger mark side: an 80 by 60 mark
		// gives an 80 by 80 bitmap.
		int scaledLenth = Math.max(markWidth, markHeight);
		if (bitmap.getWidth() == scaledLenth && bitmap.getHeight() == scaledLenth)
		{
			return bitmap;
		}
		else
		{
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledLenth,
			    scaledLenth, false);
			// The decoded original is not needed once the scaled copy exists.
			bitmap.recycle();
			return scaledBitmap;
		}
	}
	
	public final void drawMask(Canvas canvas)
	{
		maskPaint.setDither(true);
		// SRC mode writes the bitmap's pixels, alpha included, over the mask color instead of
		// blending, so transparent pixels in the bitmap leave a see-through hole in the mask.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		if (maskBitmap == null)
		{
			maskBitmap = getScaledBitmap();
			maskColor = maskBitmap.getPixel(0, 0);
		}
		canvas.drawColor(maskColor);
		canvas.drawBitmap(maskBitmap, markLeft, markTop, maskPaint);
	}
	
	public final boolean isInsideMark(float x, float y)
	{
		// Bounds are strict, so a point exactly on an edge counts as outside.
		if (x > markLeft && y > markTop && x < markLeft + markWidth
		    && y < markTop + markHeight)
			return true;
		else
			return false;
	}
	
	public void setMarkRect(int left, int top, int width, int height)
	{
		// With maskScale at 1.0 the offset term is zero and the rectangle is kept as given: left
		// 100 and width 80 give markLeft 100 and markWidth 80.
		markLeft = (int) (left - (maskScale - 1.0f) * width);
		markTop = (int) (top - (maskScale - 1.0f) * height);
		markWidth = (int) (maskScale * width);
		markHeight = (int) (maskScale * height);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		drawMask(canvas);
	}
	
	public int getMarkHeight()
	{
		return markHeight;
	}
	
	public int getMarkLeft()
	{
		return markLeft;
	}
	
	public int getMarkTop()
	{
		return markTop;
	}
	
	public int getMarkWidth()
	{
		return markWidth;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Fires on the press itself rather than on release, and still passes the event to View so
		// normal touch handling continues.
		if (event.getAction() == MotionEvent.ACTION_DOWN
		    && isInsideMark(event.getX(), event.getY()))
		{
			if (markClickListener != null)
			{
				markClickListener.onClick(this);
			}
		}
		return super.onTouchEvent(event);
	}
	
	/** 设置mask的颜色 */
	public void setMaskColor(int maskColor)
	{
		this.maskColor = maskColor;
	}
	
	/** 点击mark的监听 */
	public void setOnClickMarkListener(OnClickListener markClickListener)
	{
		this.markClickListener = markClickListener;
	}
}
