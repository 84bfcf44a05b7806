package com.qq.qcloud.note.style;

import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.qq.qcloud.note.OnSpanClickListener;

/**
 * Lies over an image of the note editor and hands its taps and long presses to the listener.
 */
public class ImageClickSpan extends ClickableSpan {

    private final OnSpanClickListener mListener;
    private final ImageSpan mSpan;

    public ImageClickSpan(OnSpanClickListener listener, ImageSpan span) {
        mListener = listener;
        mSpan = span;
    }

    public ImageSpan getSpan() {
        return mSpan;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(mSpan);
        }
    }

    public void onLongClick(View widget) {
        if (mListener != null) {
            mListener.onLongClick(mSpan);
        }
    }
}
