package com.qq.qcloud.global.ui.titlebar.provider;

import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;

/**
 * Gives a screen's content the title bar of its activity together with the adapter that fills it.
 */
public class TitleBarProvider {
    public final BaseTitleBar titleBar;
    public final TitleBarAdapter adapter;

    public TitleBarProvider(BaseTitleBar titleBar, TitleBarAdapter adapter) {
        this.titleBar = titleBar;
        this.adapter = adapter;
    }
}
