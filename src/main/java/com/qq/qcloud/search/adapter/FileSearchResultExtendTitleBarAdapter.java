/*
 * Declares a title bar for file search results that only passes the Context to BaseTitleBar and
 * adds no behaviour of its own.
 */
package com.qq.qcloud.search.adapter;

import android.content.Context;

import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;

public class FileSearchResultExtendTitleBarAdapter extends BaseTitleBar {
    public FileSearchResultExtendTitleBarAdapter(Context context) {
        super(context);
    }
}
