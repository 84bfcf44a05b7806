/*
 * EditText that passes every selection change, after the platform's own handling, to a single
 * optional listener; ResultLayout uses it to forward cursor and selection moves to its handler.
 */
package com.qq.qcloud.ai.ocr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SelectionChangedEditText extends EditText {
    public SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionChanged2(int start, int end);
    }

    public SelectionChangedEditText(Context context) {
        super(context);
    }

    public SelectionChangedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionChangedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The null check covers changes made before a listener is set, including any during
        // construction.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged2(selStart, selEnd);
        }
    }

    /**
     * Replaces any previous listener; passing null stops forwarding.
     */
    public void setOnSelectionChangedListener(SelectionListener listener) {
        selectionListener = listener;
    }
}
