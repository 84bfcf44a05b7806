package com.qq.qcloud.fragment;

import android.view.KeyEvent;

import app.titlebar.TitleBarFragment;

/**
 * A fragment that fills the content area of a title bar activity. The activity binds it as its
 * title bar handler and passes it the keys it releases first.
 */
public abstract class ContentFragment extends TitleBarFragment {

    /** True when the fragment consumed the key, so the activity must not handle it. */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return isAdded() && onKeyUp(keyCode, event);
    }
}
