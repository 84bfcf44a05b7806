/*
 * Moves the caret for one attached note editor and turns taps on image and checkbox click spans
 * into clicks. A down records the ImageClickSpan under the finger and the time of the press. The
 * matching up fires that span only if the same span is still under the finger, and the length of
 * the press chooses between onLongClick and onClick. Touches on any other widget, and events not
 * consumed here, get ArrowKeyMovementMethod's caret behaviour.
 */
package com.qq.qcloud.note;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.qq.qcloud.note.style.ImageClickSpan;

/**
 * The note editor's movement: moves the caret as an EditText does, and hands a tap on an image or
 * checkbox to its click span (a press held past the long-press timeout to its onLongClick).
 */
public class NoteMovementMethod extends ArrowKeyMovementMethod {

    /**
     * Only touches on this widget are checked for spans, so before attach() every touch goes
     * straight to the superclass.
     */
    private TextView mWidget;
    /**
     * The span found under the last down, or null; an up or cancel clears it.
     */
    private ImageClickSpan mPressed;
    private long mDownTime;

    public void attach(TextView widget) {
        mWidget = widget;
    }

    private ImageClickSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Turns view coordinates into layout coordinates by taking off the padding and adding the
        // scroll, so a tap on a scrolled editor finds the text under it.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A tap in the blank space past a line's end finds no span, even though
        // getOffsetForHorizontal would give the line's last offset.
        if (x > layout.getLineRight(line)) {
            return null;
        }
        ImageClickSpan[] spans = buffer.getSpans(off, off, ImageClickSpan.class);
        for (ImageClickSpan span : spans) {
            int start = buffer.getSpanStart(span);
            int end = buffer.getSpanEnd(span);
            if (off >= start && off <= end) {
                return span;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget != mWidget) {
            return super.onTouchEvent(widget, buffer, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = findSpan(widget, buffer, event);
                mDownTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP: {
                ImageClickSpan pressed = mPressed;
                mPressed = null;
                if (pressed != null && pressed == findSpan(widget, buffer, event)) {
                    // For example, with a 500 ms long-press timeout, a press released after 600 ms
                    // calls onLongClick and one released after 200 ms calls onClick.
                    if (event.getEventTime() - mDownTime >= ViewConfiguration.getLongPressTimeout()) {
                        pressed.onLongClick(widget);
                    } else {
                        pressed.onClick(widget);
                    }
                    // The superclass never sees an up that fired a span.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                mPressed = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
