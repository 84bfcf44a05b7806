package com.qq.qcloud.wxpicker;

import java.util.List;

/**
 * A page of the WeChat picker: gives its selected ids, clears them, and may take the back key.
 */
public interface PickerFragment {
    void clearSelection();

    /** Returns true when the page used the back key itself. */
    boolean handleBack();

    List<Long> getSelectedIds();
}
