package com.qq.qcloud.note.text;

import android.text.Editable;

/**
 * A span of a note's rich text that keeps its own range and flags, so it can be applied to an
 * editable, removed and applied again. The type tells the style: a Typeface style (1 bold,
 * 2 italic, 3 both), 10 underline, 20 bullet list, 21 numbered list.
 */
public interface NoteTextSpan {

    /**
     * Set the span on the editable over its range, if the range fits the text.
     */
    void apply(Editable editable);

    void remove(Editable editable);

    int getStart();

    int getEnd();

    void setStart(int start);

    void setEnd(int end);

    int getFlags();

    void setFlags(int flags);

    /**
     * @return True if text typed at the start joins the span
     */
    boolean includesStart();

    /**
     * @return True if text typed at the end joins the span
     */
    boolean includesEnd();

    int getType();

    /**
     * Set the span again on the editable it was applied to, with its current range and flags.
     */
    void refresh();

    /**
     * The span is one the caret or selection now stands in: set it again with its current range
     * and flags, so the edit about to happen extends it as those flags say.
     */
    default void markActive() {
        refresh();
    }
}
