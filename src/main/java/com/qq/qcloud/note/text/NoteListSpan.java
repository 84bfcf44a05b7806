package com.qq.qcloud.note.text;

/**
 * A paragraph span of a list (bullet or numbered) in a note's rich text.
 */
public interface NoteListSpan extends NoteTextSpan {
}
