/*
 * Underline span that keeps its own range and flags and reports type 10, so the note editor can
 * reapply, remove or refresh it through the NoteTextSpan calls. The fields are package-private, so
 * other classes in this package can change them without using the setters.
 */
package com.qq.qcloud.note.text;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

public class UnderliningSpan extends UnderlineSpan implements NoteTextSpan {

    int start;

    int end;

    int flags;

    public UnderliningSpan() {
        // The default is an empty range at 0 with exclusive ends, so text typed at either edge is
        // not underlined.
        this(0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * @param flags 枚举值：
     * {@link Spanned#SPAN_EXCLUSIVE_INCLUSIVE},
     * {@link Spanned#SPAN_EXCLUSIVE_EXCLUSIVE},
     * {@link Spanned#SPAN_INCLUSIVE_INCLUSIVE},
     * {@link Spanned#SPAN_INCLUSIVE_EXCLUSIVE}
     */
    public UnderliningSpan(int start, int end, int flags) {
        this.start = start;
        this.end = end;
        this.flags = flags;
    }

    @Override
    public void apply(Editable mEditable) {
        // A negative start is stored as 0, and the span is set only if SpanHelper.isValidSpan
        // accepts it.
        if (start < 0) {
            start = 0;
        }

        if (SpanHelper.isValidSpan(mEditable, this)) {
            mEditable.setSpan(this, start, end, flags);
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
        return 10;
    }

    @Override
    public boolean includesStart() {
        // Only the exact INCLUSIVE constants count here; flags with extra bits make both checks
        // false.
        return (this.flags == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) || (this.flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public boolean includesEnd() {
        return (this.flags == Spanned.SPAN_EXCLUSIVE_INCLUSIVE) || (this.flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public void remove(Editable editable) {
        editable.removeSpan(this);
    }

    @Override
    public void refresh() {
        SpanHelper.refreshSpan(this);
    }

}
