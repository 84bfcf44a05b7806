package com.qq.qcloud.note.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan that measures and draws whatever getDrawable() gives now, instead of the first
 * drawable ImageSpan caches, so a checkbox can toggle and an image can load or be released.
 */
abstract class LiveImageSpan extends ImageSpan {

    LiveImageSpan(Drawable initial) {
        super(initial, ImageSpan.ALIGN_BOTTOM);
    }

    @Override
    public abstract Drawable getDrawable();

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        canvas.translate(x, bottom - d.getBounds().bottom);
        d.draw(canvas);
        canvas.restore();
    }
}
