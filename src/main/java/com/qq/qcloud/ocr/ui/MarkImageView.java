/*
 * Draws a translucent highlight over one rectangle of the displayed image. The rectangle is given
 * in the drawable's own pixel coordinates. updateMarkPath scales it to the view's current size and
 * stores the result as a closed path. onDraw then fills only the area inside that path, on top of
 * the image. A layout change leaves the stored rectangle alone, so callers can clear the drawn
 * path and rebuild it once the new size is known.
 */
package com.qq.qcloud.ocr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MarkImageView extends ImageView {

    /**
     * Held in the drawable's intrinsic pixel space. An empty rect means no mark.
     */
    private final Rect markRect = new Rect();
    private final Path markPath = new Path();

    public MarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkImageView(Context context) {
        this(context, null);
    }

    /**
     * Rect.equals returns false for null, so passing null always empties the rect and rebuilds the
     * path.
     */
    public void setMarkRect(Rect rect) {
        if (!markRect.equals(rect)) {
            if (rect == null) {
                markRect.setEmpty();
            } else {
                markRect.set(rect);
            }
            updateMarkPath();
        }
    }

    /**
     * Only the drawn path is dropped. markRect stays, so a later updateMarkPath call draws the
     * same mark again.
     */
    public void clearMark() {
        markPath.reset();
        invalidate();
    }

    /**
     * Assumes the image spans the whole view. For example, left 100 in a 1000-wide drawable shown
     * in a 500-wide view becomes 50. With no drawable or a zero intrinsic size, the rect is used
     * unscaled.
     */
    public void updateMarkPath() {
        if (markRect.isEmpty()) {
            markPath.reset();
        } else {
            Rect tmp = new Rect(markRect);
            Drawable dr = getDrawable();
            if (dr != null) {
                int srcHeight = dr.getIntrinsicHeight();
                int srcWidth = dr.getIntrinsicWidth();
                int destHeight = getHeight();
                int destWidth = getWidth();
                if (srcHeight > 0 && srcWidth > 0) {
                    tmp.left = Math.round(1.0f * tmp.left * destWidth / srcWidth);
                    tmp.top = Math.round(1.0f * tmp.top * destHeight / srcHeight);
                    tmp.right = Math.round(1.0f * tmp.right * destWidth / srcWidth);
                    tmp.bottom = Math.round(1.0f * tmp.bottom * destHeight / srcHeight);
                }
            }
            markPath.reset();
            markPath.moveTo(tmp.left, tmp.top);
            markPath.lineTo(tmp.right, tmp.top);
            markPath.lineTo(tmp.right, tmp.bottom);
            markPath.lineTo(tmp.left, tmp.bottom);
            markPath.close();
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!markPath.isEmpty()) {
            // save and restore keep the clip from affecting anything drawn after this view's
            // content.
            canvas.save();
            canvas.clipPath(markPath);
            canvas.drawARGB(0x33, 0xFF, 0xBD, 0x00);
            canvas.restore();
        }
    }
}
