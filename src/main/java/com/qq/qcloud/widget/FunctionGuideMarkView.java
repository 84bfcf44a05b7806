/*
 * Draws a guide overlay that covers the canvas in a mask color and lights up one mark rectangle. A
 * mask bitmap scaled to the mark is copied over it in SRC mode, which replaces pixels instead of
 * blending, and a hint bitmap is then blended in centred above the mark. The rectangle comes from
 * markLeft, markTop, markWidth and markHeight, which must be set before the first draw. A
 * touch-down inside the rectangle calls onClickMarkListener.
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

public class FunctionGuideMarkView extends View {
    public final int maskResId = R.drawable.mask_bg_function;
    public final int textResId = R.drawable.guide_chat;

    public int markTop = 0;
    public int markLeft = 0;
    public int markHeight;
    public int markWidth;

    /**
     * A color set before the first draw is overwritten by the scaled mask's top-left pixel; one
     * set afterwards is kept.
     */
    public int maskColor = 0xCC19202D;
    public Paint paint = new Paint();
    public Bitmap scaledBitmap = null;

    public FunctionGuideMarkView(Context context) {
        this(context, null);
    }

    public FunctionGuideMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionGuideMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnClickListener onClickMarkListener;

    /**
     * markWidth must be positive before the first draw, because Bitmap.createScaledBitmap rejects
     * a width of zero.
     */
    public final void drawGuide(Canvas canvas) {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        if (scaledBitmap == null) {
            scaledBitmap = getScaledBitmap();
            maskColor = scaledBitmap.getPixel(0, 0);
        }
        canvas.drawColor(maskColor);
        // The scaled mask is at least markHeight tall, so this offset is zero or negative; for
        // example, a 300px mask over a 200px mark starts 50px above markTop.
        int top = (markHeight - scaledBitmap.getHeight()) / 2;
        canvas.drawBitmap(scaledBitmap, markLeft, markTop + top, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // The hint is decoded again on every draw. It is centred horizontally on the mark and sits
        // 20px above its top edge.
        Bitmap textBitMap = getTextBitMap();
        if (textBitMap != null) {
            int left = markLeft + (markWidth - textBitMap.getWidth()) / 2;
            int top1 = markTop - textBitMap.getHeight() - 20;
            canvas.drawBitmap(textBitMap, left, top1, paint);
        }
    }

    /**
     * Strict comparisons, so touches exactly on the mark's edges count as outside.
     */
    public final boolean isInsideMark(float x, float y) {
        return x > markLeft && y > markTop && x < (markLeft + markWidth) && y < (markTop + markHeight);
    }

    /**
     * Calling super first puts the overlay on top of anything drawn by the base class.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawGuide(canvas);
    }

    public int getMarkHeight() {
        return markHeight;
    }

    public int getMarkLeft() {
        return markLeft;
    }

    public int getMarkTop() {
        return markTop;
    }

    public int getMarkWidth() {
        return markWidth;
    }

    private Bitmap getScaledBitmap() {
        Bitmap bitmap = BitmapUtils.decodeResourceStreamSilently(getResources(),
                maskResId, null);
        // The width is forced to markWidth while the height never shrinks below the source. The
        // decoded source is recycled once the scaled copy exists.
        int height = Math.max(bitmap.getHeight(), markHeight);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, markWidth, height, false);
        bitmap.recycle();
        return scaledBitmap;
    }

    private Bitmap getTextBitMap() {
        Bitmap textBitMap = BitmapUtils.decodeResourceStreamSilently(getResources(),
                textResId, null);
        return textBitMap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener fires on the press, not on release, and the event is still passed to super
        // afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isInsideMark(event.getX(), event.getY())) {
                if (onClickMarkListener != null) onClickMarkListener.onClick(this);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setOnClickMarkListener(OnClickListener listener) {
        onClickMarkListener = listener;
    }
}
