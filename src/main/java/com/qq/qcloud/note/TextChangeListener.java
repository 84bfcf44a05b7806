package com.qq.qcloud.note;

import android.text.SpanWatcher;

/**
 * Hears every change of a NoteEditable, around the change: the rich text box keeps its style and
 * list spans in step through these calls.
 */
public interface TextChangeListener extends SpanWatcher {

    /** A replacement of [start, end) is about to happen; end is passed as count. */
    void beforeTextChanged(int start, int count, CharSequence s, int after, int dest);

    /** [start, start + after) was replaced by dest characters of s. */
    void onTextChanged(int start, int count, CharSequence s, int after, int dest);

    void beforeTextInserted(int destpos, CharSequence source, int srcstart, int srcend);

    void onTextInserted(int destpos, CharSequence source, int srcstart, int srcend);

    void afterTextInserted(int destpos, CharSequence source, int srcstart, int srcend);

    /** count characters at startPos were replaced by after characters of text. */
    void onTextRemoved(int startPos, CharSequence text, int count, int after);

    void beforeTextDeleted(int start, int end);

    void afterTextDeleted(int start, int end);

    void onCursorChanged(int position);

    void onTextChangeStart(int selectionStart, int selectionEnd, CharSequence rawText, int start, int count);

    void onTextChangeEnd(int selectionStart, int selectionEnd, CharSequence rawText, int start, int count);
}
