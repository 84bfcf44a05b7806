/*
 * Character-style span (bold, italic and so on through StyleSpan) that keeps its own range and
 * flags so it can be applied to and removed from an Editable. Its type is the font style value
 * itself, so spans of different styles are told apart by getType.
 */
package com.qq.qcloud.note.text;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.StyleSpan;

public class TextStyleSpan extends StyleSpan implements NoteTextSpan {

    private int start;

    private int end;

    private int flags;

    private int fontStyle;

    /**
     * The default is an empty range at 0 with exclusive ends, so nothing is styled until start and
     * end are set.
     */
    public TextStyleSpan(int fontStyle) {
        this(fontStyle,0,0,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * @param flags 枚举值：
     * {@link Spanned#SPAN_EXCLUSIVE_INCLUSIVE},
     * {@link Spanned#SPAN_EXCLUSIVE_EXCLUSIVE},
     * {@link Spanned#SPAN_INCLUSIVE_INCLUSIVE},
     * {@link Spanned#SPAN_INCLUSIVE_EXCLUSIVE}
     */
    public TextStyleSpan(int fontStyle, int start, int end, int flags) {
        super(fontStyle);
        this.fontStyle = fontStyle;
        this.start = start;
        this.end = end;
        this.flags = flags;
    }

    @Override
    public void apply(Editable editable) {
        // A negative start is clamped to 0 and kept. The span is set only when
        // SpanHelper.isValidSpan approves it.
        if (start < 0) {
            start = 0;
        }
        if (SpanHelper.isValidSpan(editable, this)) {
            editable.setSpan(this, start, end, flags);
        }
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public int getType() {
        return fontStyle;
    }

    @Override
    public boolean includesStart() {
        return (this.flags == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) || (this.flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public boolean includesEnd() {
        return (this.flags == Spanned.SPAN_EXCLUSIVE_INCLUSIVE) || (this.flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public void remove(Editable editable) {
        // There is no null check here, so callers must pass a non-null editable.
        editable.removeSpan(this);
    }

    @Override
    public void refresh() {
        SpanHelper.refreshSpan(this);
    }

}
