package com.qq.qcloud.wxpicker;

import android.view.KeyEvent;

import java.util.List;

/**
 * A page of the WeChat picker: gives its selected ids, clears them, and may take the back key.
 */
public interface PickerFragment {
    void clearSelection();

    /** Returns true when the page used the back key itself. */
    boolean handleBack();

    List<Long> getSelectedIds();

    /** A key pressed on the page; true when the page used it (a page without levels uses none). */
    default boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
