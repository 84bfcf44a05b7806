/*
 * Tints one rectangle over the displayed image. setMarkRect stores a rect in drawable pixel units,
 * and updateMarkPath scales it to the view's size into a closed path. onDraw fills that path in
 * translucent yellow-orange after the image is drawn. clearMark empties only the path, so a later
 * setMarkRect with the unchanged rect returns early without drawing it again.
 */
package com.qq.qcloud.ai.ocr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MarkImageView extends ImageView {
    public final Rect markRect = new Rect();
    public final Path markPath = new Path();

    public MarkImageView(Context context) {
        this(context, null);
    }

    public MarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearMark() {
        markPath.reset();
        invalidate();
    }

    /**
     * Scaling maps the drawable's intrinsic size straight onto the view's full width and height.
     * For example, with a 1000 by 2000 drawable in a 500 by 1000 view, a left edge of 200 becomes
     * 100. Before layout the view size is 0, so every edge maps to 0.
     */
    public void updateMarkPath() {
        if(markRect.isEmpty()) {
            markPath.reset();
        } else {
            Rect rect = new Rect(markRect);

            Drawable drawable = getDrawable();
            if(drawable != null) {
                int drawableHeight = drawable.getIntrinsicHeight();
                int drawableWidth = drawable.getIntrinsicWidth();

                int viewHeight = getHeight();
                int viewWidth = getWidth();

                // Drawables without an intrinsic size report a non-positive value, and in that
                // case the rect is used unscaled.
                if(drawableHeight > 0 && drawableWidth > 0) {
                    // Scale the rect from drawable to view coordinates
                    rect.left = Math.round((float)rect.left * viewWidth / drawableWidth);
                    rect.top = Math.round((float)rect.top * viewHeight / drawableHeight);
                    rect.right = Math.round((float)rect.right * viewWidth / drawableWidth);
                    rect.bottom = Math.round((float)rect.bottom * viewHeight / drawableHeight);
                }
            }

            markPath.reset();
            markPath.moveTo(rect.left, rect.top);
            markPath.lineTo(rect.right, rect.top);
            markPath.lineTo(rect.right, rect.bottom);
            markPath.lineTo(rect.left, rect.bottom);
            markPath.close();
        }

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!markPath.isEmpty()) {
            canvas.save();
            // drawARGB fills the entire canvas, so the clip limits the tint to the mark. Restoring
            // afterwards drops the clip for later drawing.
            canvas.clipPath(markPath);
            canvas.drawARGB(51, 0xff, 0xbd, 0x00);
            canvas.restore();
        }
    }

    public void setMarkRect(Rect rect) {
        // Rect.equals is false for null, so null always gets past this check and clears the mark.
        if(markRect.equals(rect)) return;

        if(rect == null) {
            markRect.setEmpty();
        } else {
            markRect.set(rect);
        }

        updateMarkPath();
    }
}
