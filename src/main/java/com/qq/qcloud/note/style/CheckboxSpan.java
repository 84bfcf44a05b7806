/*
 * Draws a checkbox as a square on or off drawable sized from the editor's text size. toggle()
 * flips the state, swaps the drawable and sets the span again over the same range, so the editor
 * measures and draws the new state.
 */
package com.qq.qcloud.note.style;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;

import com.qq.qcloud.R;
import com.qq.qcloud.note.RichTextBox;

/**
 * A checkbox in the note editor, drawn over its marker character; a tap toggles it.
 */
public class CheckboxSpan extends LiveImageSpan {

    private final RichTextBox mBox;
    private boolean mChecked;
    private Drawable mDrawable;

    public CheckboxSpan(RichTextBox box, boolean checked) {
        super(loadDrawable(box, checked));
        mBox = box;
        mChecked = checked;
        mDrawable = loadDrawable(box, checked);
    }

    private static Drawable loadDrawable(RichTextBox box, boolean checked) {
        Drawable d = box.getResources().getDrawable(checked ? R.drawable.checkbox_on : R.drawable.checkbox_off);
        // The square's side is 1.2 times the text size; for example, 40 px text gives a 48 px box.
        int size = (int) (box.getTextSize() * 1.2f);
        d.setBounds(0, 0, size, size);
        return d;
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    public void toggle() {
        mChecked = !mChecked;
        mDrawable = loadDrawable(mBox, mChecked);
        Editable text = mBox.getEditableText();
        int start = text.getSpanStart(this);
        int end = text.getSpanEnd(this);
        // A span no longer in the text has start -1, and then only the state and the drawable
        // change.
        if (start >= 0 && end >= start) {
            // set again so the box lays out and draws the new state
            text.setSpan(this, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBox.invalidate();
    }
}
