package com.qq.qcloud.widget;

import android.view.View;

/** Told of taps on the entries of list rows and on their option buttons. */
public interface EntryClickListener {
    void onOptionClick(View view, ListOption option);

    void onEntryClick(View view, ListEntry entry);
}
