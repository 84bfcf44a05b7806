/*
 * Reports every cursor or selection change of this text field to one listener set from outside.
 * Changes that happen before a listener is set are dropped.
 */
package com.qq.qcloud.ocr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SelectionChangedEditText extends EditText {

    public interface SelectionListener {
        void onSelectionChanged2(int selStart, int selEnd);
    }

    /**
     * Holds one listener at a time. A new setter call replaces it, and null turns reporting off.
     */
    private SelectionListener changeListener;

    public SelectionChangedEditText(Context context) {
        super(context);
    }

    public SelectionChangedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionChangedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectionChangedListener(SelectionListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The null check covers selection changes that happen before any listener is set.
        if (changeListener != null) {
            changeListener.onSelectionChanged2(selStart, selEnd);
        }
    }
}
