/*
 * Bullet-list span that keeps its own range and flags so it can be attached to, removed from and
 * refreshed in an Editable through the NoteListSpan calls. Callers set start, end and flags, and
 * apply then places the span with exactly those values.
 */
package com.qq.qcloud.note.text;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.BulletSpan;

public class BulletListSpan extends BulletSpan implements NoteListSpan {

    private int start;

    private int end;

    private int flags;

    /**
     * The default is an empty range at 0 with an inclusive start, so text inserted at the front of
     * the item falls inside the span.
     */
    public BulletListSpan() {
        this(0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * @param flags 枚举值：
     * {@link Spanned#SPAN_EXCLUSIVE_INCLUSIVE},
     * {@link Spanned#SPAN_EXCLUSIVE_EXCLUSIVE},
     * {@link Spanned#SPAN_INCLUSIVE_INCLUSIVE},
     * {@link Spanned#SPAN_INCLUSIVE_EXCLUSIVE}
     */
    public BulletListSpan(int start, int end, int flags) {
        super(5);
        this.start = start;
        this.end = end;
        this.flags = flags;
    }

    @Override
    public void apply(Editable editable) {
        // A negative start is clamped to 0 and stored. The span is attached only if
        // SpanHelper.isValidSpan accepts it.
        if (start < 0) {
            start = 0;
        }
        if (SpanHelper.isValidSpan(editable, this)) {
            editable.setSpan(this, start, end, flags);
        }
    }

    @Override
    public void remove(Editable editable) {
        if (editable != null) {
            editable.removeSpan(this);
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
    public boolean includesStart() {
        // Flags are compared by equality, so a value with extra bits set reports neither end as
        // inclusive.
        return (this.flags == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) || (this.flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public boolean includesEnd() {
        return (this.flags == Spanned.SPAN_EXCLUSIVE_INCLUSIVE) || (this.flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public int getType() {
        // Type code 20 marks bullet lists; NumberListSpan uses 21.
        return 20;
    }

    @Override
    public void refresh() {
        SpanHelper.refreshSpan(this);
    }
}
