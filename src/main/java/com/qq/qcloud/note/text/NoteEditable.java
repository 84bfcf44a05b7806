/*
 * Sends each replace on the note editor's text to a TextChangeListener, bracketed by
 * onTextChangeStart and onTextChangeEnd with the selection before and after. A replace is sorted
 * by how many characters it removes and adds. A removal alone is a deletion, nothing removed is an
 * insertion, and both together are a replacement. Setting the caret end also reports
 * onCursorChanged.
 */
package com.qq.qcloud.note.text;

import android.text.Selection;
import android.text.SpannableStringBuilder;

import com.qq.qcloud.note.TextChangeListener;

/**
 * The editable of the note editor: every replace is told to its TextChangeListener, as a deletion,
 * an insertion or a replacement, with the start and end of the change around it.
 */
public class NoteEditable extends SpannableStringBuilder {

    private final TextChangeListener mListener;

    public NoteEditable(CharSequence source, TextChangeListener listener) {
        super(source);
        mListener = listener;
    }

    @Override
    public SpannableStringBuilder replace(int st, int en, CharSequence source, int start, int end) {
        // Without a listener, it behaves as a plain SpannableStringBuilder.
        if (mListener == null) {
            return super.replace(st, en, source, start, end);
        }
        int selStart = Selection.getSelectionStart(this);
        int selEnd = Selection.getSelectionEnd(this);
        mListener.onTextChangeStart(selStart, selEnd, this, st, en - st);
        try {
            int removed = en - st;
            int added = end - start;
            if (removed > 0 && added == 0) {
                mListener.beforeTextDeleted(st, en);
                super.replace(st, en, source, start, end);
                // After the deletion, the removed range has collapsed to the single offset st.
                mListener.afterTextDeleted(st, st);
            } else if (removed == 0) {
                mListener.beforeTextInserted(st, source, start, end);
                super.replace(st, en, source, start, end);
                mListener.onTextInserted(st, source, start, end);
                mListener.afterTextInserted(st, source, start, end);
            } else {
                mListener.beforeTextChanged(st, en, source, removed, added);
                super.replace(st, en, source, start, end);
                mListener.onTextChanged(st, en, source, removed, added);
            }
        } finally {
            mListener.onTextChangeEnd(Selection.getSelectionStart(this), Selection.getSelectionEnd(this),
                    this, st, en - st);
        }
        return this;
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        super.setSpan(what, start, end, flags);
        // Only a move of the caret end is reported, with its new offset.
        if (mListener != null && what == Selection.SELECTION_END) {
            mListener.onCursorChanged(start);
        }
    }
}
