package com.qq.qcloud.picker.title;

import androidx.fragment.app.Fragment;

/**
 * The title bar of the picker: it shows the title the caller gave under
 * {@link #BUNDLE_KEY_TITLE}, or the app's name.
 */
public abstract class PickerTitle extends Fragment {

    public static final String BUNDLE_KEY_TITLE = "bundle_key_title";

    protected CharSequence getTitle() {
        CharSequence title = getArguments() != null ? getArguments().getCharSequence(BUNDLE_KEY_TITLE) : null;
        return title != null ? title : getText(com.qq.qcloud.R.string.app_name);
    }
}
