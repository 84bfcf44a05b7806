/*
 * Numbered-list span that keeps its own range, flags and number. It draws "number." at the margin
 * on the item's first line and widens the margin with the length of the number. Like the other
 * note spans, apply places the stored range and flags into an Editable and remove takes the span
 * out. getType returns 21 to tell it apart from bullet lists.
 */
package com.qq.qcloud.note.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

public class NumberListSpan extends BulletSpan implements NoteListSpan {

    private int start;

    private int end;

    private int number;
    
    private int flags;
    
    /**
     * Both margin constants are 30, so the first and following lines of an item get the same
     * indent.
     */
    private final int leadingMargin = 30;
    
    private final int leadingMarginAlt = 30;

    public NumberListSpan(int number) {
        this(0,0,number,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * @param flags 枚举值：
     * {@link Spanned#SPAN_EXCLUSIVE_INCLUSIVE},
     * {@link Spanned#SPAN_EXCLUSIVE_EXCLUSIVE},
     * {@link Spanned#SPAN_INCLUSIVE_INCLUSIVE},
     * {@link Spanned#SPAN_INCLUSIVE_EXCLUSIVE}
     */
    public NumberListSpan(int start, int end, int number, int flags) {
        super(30);
        this.start = start;
        this.end = end;
        this.number = number;
        this.flags = flags;
    }
    
    @Override
    public int getLeadingMargin(boolean first) {
      // The margin is 15 pixels per character of the number plus 30. For example, 7 gives 45, 12
      // gives 60, and -3 also gives 60 because the minus sign counts as a character.
      StringBuilder sb = new StringBuilder();
      sb.append(number);
      return (15*sb.length()) + ((first) ? leadingMarginAlt : leadingMargin);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
        int top, int baseline, int bottom,
        CharSequence text, int start, int end,
        boolean first, Layout l) {
      // The label is drawn only where the span begins, at x on the baseline. Fill style is set for
      // the draw and the caller's style is restored afterwards.
      if (((Spanned) text).getSpanStart(this) == start) {
        Paint.Style style = p.getStyle();

        p.setStyle(Paint.Style.FILL);
        
        String bullet = number + ".";
        c.drawText(bullet, 0, bullet.length(), x, baseline, p);

        p.setStyle(style);
      }
   }

    public int getNumber() {
        return number;
    }

    /**
     * Changes the label and the margin width for later layout and drawing; it does not reattach
     * the span.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public void apply(Editable editable) {
        // A negative start becomes 0, and the span is set only if SpanHelper accepts it.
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
        return (this.flags == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) || (this.flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public boolean includesEnd() {
        return (this.flags == Spanned.SPAN_EXCLUSIVE_INCLUSIVE) || (this.flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public int getType() {
        return 21;
    }

    @Override
    public void refresh() {
        SpanHelper.refreshSpan(this);
    }

}
