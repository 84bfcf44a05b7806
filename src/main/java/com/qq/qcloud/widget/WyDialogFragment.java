package com.qq.qcloud.widget;

/**
 * A fragment that shows itself as a dialog without being a DialogFragment; the host closes it
 * through this when it dismisses dialogs by tag.
 */
public interface WyDialogFragment {

    void dismissAllowingStateLoss();
}
