/*
 * Draws a seek bar and then overlays short vertical lines at chosen progress values. setMarks
 * replaces the stored list and invalidates the view. onDraw lets the parent draw the bar first,
 * then drawMarks scales each in-range mark by width over getMax and centres a line of
 * markLineHeight pixels vertically.
 */
package com.qq.qcloud.note.voice.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;

import java.util.ArrayList;
import java.util.List;

import app.res.PullToRefreshAttrs;

public final class MarksSeekBar extends AppCompatSeekBar {
    public final int markLineHeight;
    public final Paint markPaint;
    public final List<Integer> marks;

    public MarksSeekBar(Context context) {
        this(context, null);
    }

    public MarksSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        int defaultHeight = UIHelper2.dpToPx(context, 7);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.SeekBar,
                    R.attr.progressBarStyle, 0);
            // Index 0 of the styled attribute array gives the line height; when the attribute is
            // unset, or attrs is null, the 7dp pixel value is used.
            markLineHeight = typedArray.getDimensionPixelSize(0, defaultHeight);
            typedArray.recycle();
        } else {
            markLineHeight = defaultHeight;
        }

        markPaint = new Paint();
        int lineWidth = UIHelper2.dpToPx(context, 2);
        // The stroke is one pixel thinner than the 2dp pixel value, unless that value is at most
        // one pixel; for example 6px becomes 5px and 1px stays 1px.
        if (lineWidth > 1) {
            lineWidth -= 1;
        }
        markPaint.setStrokeWidth(lineWidth);
        markPaint.setColor(context.getResources().getColor(R.color.voice_note_playing_mark_line));

        marks = new ArrayList<>();
    }

    public final void drawMarks(Canvas canvas) {
        if (marks.isEmpty()) {
            return;
        }

        int max = getMax();
        // A max of zero or below would make the position division meaningless, so nothing is
        // drawn.
        if (max <= 0) {
            return;
        }
        int lineHeight = this.markLineHeight;

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        for (int mark : marks) {
            // Marks outside 0..max are skipped rather than drawn off the track.
            if (mark < 0 || mark > max) {
                continue;
            }
            // The mark's fraction of max is mapped onto the full view width; for example mark 30,
            // max 120 and width 400 gives x = 100.
            int markPos = (int) ((double) mark / max * width);
            // The line is centred vertically; for example height 40 and line height 21 give top 9
            // and bottom 30.
            int top = (height - lineHeight) >> 1;
            int bottom = (height + lineHeight) >> 1;
            canvas.drawLine(markPos, top, markPos, bottom, markPaint);
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarks(canvas);
    }

    /**
     * The given marks replace the current ones; null clears them.
     */
    public void setMarks(List<Integer> marks) {
        this.marks.clear();
        if (marks != null) {
            this.marks.addAll(marks);
        }
        invalidate();
    }
}
