package com.qq.qcloud.note.style;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;

import com.qq.qcloud.note.RichTextBox;

/**
 * An object (an image) set into the note editor's text over one placeholder character. It keeps
 * the address it came from (a web url or a file uri) and the local file it can be drawn from.
 */
public abstract class NoteObjectSpan extends LiveImageSpan {

    protected final RichTextBox mBox;
    private final String mSource;
    private volatile String mLocalPath;

    protected NoteObjectSpan(RichTextBox box, Drawable initial, String source, String localPath) {
        super(initial);
        mBox = box;
        mSource = source;
        mLocalPath = localPath;
    }

    /** The address written into the note's html for this object. */
    @Override
    public String getSource() {
        return mSource;
    }

    /** The address to download the object from. */
    public String getUrl() {
        return mSource;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    /** The file path of the local copy (a file uri loses its scheme), or null when there is none. */
    protected String getLocalFile() {
        String path = mLocalPath;
        if (path != null && path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return path;
    }

    /**
     * The local copy changed: draw it again, laid out anew, on the editor's thread.
     */
    public void refresh() {
        mBox.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
                relayout();
            }
        });
    }

    /** Runs on the editor's thread before the object is laid out again. */
    protected void onRefresh() {
    }

    protected void relayout() {
        Editable text = mBox.getEditableText();
        int start = text.getSpanStart(this);
        int end = text.getSpanEnd(this);
        if (start >= 0 && end >= start) {
            text.setSpan(this, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBox.invalidate();
    }
}
