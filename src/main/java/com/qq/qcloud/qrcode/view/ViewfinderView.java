/*
 * The frame rectangle arrives through setFlippedFrameingRect, which also sizes the scan line's
 * travel; until it is set, onDraw draws nothing. While the animation flag is on, each onDraw
 * places the scan line by the time elapsed since startAnimation. It then schedules another redraw
 * of the frame area 20 ms later, so the loop keeps itself going until stopAnimation clears the
 * flag. The mask around the frame is one bitmap resource stretched into four rectangles.
 */
package com.qq.qcloud.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.bitmap.BitmapUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This view is overlaid on top of the camera preview. It draws the viewfinder frame, the mask
 * outside it and the scan line animation.
 */
public final class ViewfinderView extends View
{
    private static final String TAG = "ViewfinderView";

    protected static final long ANIMATION_DELAY = 20L;
    protected static final long SCAN_SPEED = 5000L;

    /**
     * compareAndSet in startAnimation relies on this flag, so a second start while playing does
     * not reset startTime.
     */
    protected AtomicBoolean isAnimationPlaying = new AtomicBoolean(false);
    protected long startTime = 0;

    private final Paint paint;
    protected Drawable drawable;
    protected Drawable scanLine;
    protected int lineHeight;
    protected int scanLength;
    /**
     * Pixels per millisecond, chosen so the line crosses scanLength in SCAN_SPEED ms.
     */
    protected double scanStep;

    private Rect frame;

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        paint = new Paint();
        drawable = super.getResources().getDrawable(R.drawable.bg_qrframe);
        scanLine = super.getResources().getDrawable(R.drawable.qrcode_scanner);
        Bitmap bitmap = ((BitmapDrawable) scanLine).getBitmap();
        // The cast requires the scanner resource to be a BitmapDrawable; its bitmap height is the
        // line's drawn height.
        lineHeight = bitmap.getHeight();
    }

    public void drawViewfinder()
    {
        super.invalidate();
    }
    public void drawResultBitmap(Bitmap bitmap)
    {

    }

    @Override
    public void onDraw(Canvas canvas)
    {
        drawBackground(canvas, frame);

        if (frame == null)
        {
            return;
        }

        drawable.draw(canvas);

        if (isAnimationPlaying.get())
        {
            // Example: frame height 600 and lineHeight 20 give scanLength 580 and scanStep 0.116;
            // after 7000 ms step is 812, and 812 % 580 = 232, so the line wraps to the top every
            // 5000 ms. scanLength must not be zero, or the modulo throws ArithmeticException.
            int step = (int) (scanStep * (System.currentTimeMillis() - startTime));
            step = step % scanLength;
            scanLine.setBounds(frame.left, frame.top + step, frame.right, frame.top + step
                    + lineHeight);
            scanLine.draw(canvas);
            // Only the frame area is invalidated, since the mask outside it does not change.
            super.postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right,
                    frame.bottom);
        }

    }
    
    // 画出矩形四周的暗色背景，中间挖空
    private void drawBackground(Canvas canvas, Rect frame) {
        if (frame == null) return;

    	int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        
        // The four rectangles tile the canvas around the frame: top and bottom span the full
        // width, while left and right cover only the frame's rows.
        Rect top = new Rect(0, 0, canvasWidth, frame.top + 0);
        Rect left = new Rect(0, frame.top + 0, frame.left + 0, frame.bottom - 0);
        Rect right = new Rect(frame.right - 0, frame.top + 0, canvasWidth, frame.bottom - 0);
        Rect bottom = new Rect(0, frame.bottom - 0, canvasWidth, canvasHeight);
        
        // 用遮罩图片拉伸填充四周的区域
        Bitmap halfSizeBitmap = BitmapUtils.decodeResourceStreamSilently(getResources(), R.drawable.bg_qrmask, null);
        // The whole mask bitmap is the source, stretched into each of the four rectangles.
        Rect sourceRect = new Rect(0, 0, halfSizeBitmap.getWidth(), halfSizeBitmap.getHeight());
        
        canvas.drawBitmap(halfSizeBitmap, sourceRect, top, paint);
        canvas.drawBitmap(halfSizeBitmap, sourceRect, left, paint);
        canvas.drawBitmap(halfSizeBitmap, sourceRect, right, paint);
        canvas.drawBitmap(halfSizeBitmap, sourceRect, bottom, paint);
    }

    public void setFlippedFrameingRect(Rect rect)
    {
        this.frame = rect;
        drawable.setBounds(rect);

        // The line's top edge travels from frame.top to frame.bottom minus lineHeight, so the line
        // stays inside the frame.
        this.scanLength = rect.height() - lineHeight;
        this.scanStep = scanLength / (double) SCAN_SPEED;
        super.invalidate();
    }

    public void startAnimation()
    {
        if (isAnimationPlaying.compareAndSet(false, true))
        {
            startTime = System.currentTimeMillis();

            // With no frame yet, nothing is scheduled here; the invalidate in
            // setFlippedFrameingRect later starts the loop, because the flag is already on.
            if (frame != null)
            {
                super.postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right,
                        frame.bottom);
            }
        }
    }
    
    public void stopAnimation()
    {
        // The loop stops at the next onDraw, which then skips the scan line and schedules no
        // further redraw.
        isAnimationPlaying.set(false);
    }
}
