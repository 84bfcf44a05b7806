/*
 * Adds an optional icon to the left of the title text once the base web screen has built its title
 * bar.
 */
package com.qq.qcloud.activity;

import android.os.Bundle;

import com.qq.qcloud.widget.TitleBar;

/**
 * 保险箱的网页页面（找回密码、设置密保问题等）。网页通过 velnelia://safebox/... 链接交回结果，
 * 由基类处理；标题前可带 intent 中 "title_icon" 给出的图标。
 */
public class SafeBoxWebActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means no icon. The null checks let a layout without a title bar or title text pass.
        int titleIcon = getIntent().getIntExtra("title_icon", 0);
        TitleBar bar = getTitleBar(this);
        if (titleIcon != 0 && bar != null && bar.titleText != null) {
            bar.titleText.setCompoundDrawablesWithIntrinsicBounds(titleIcon, 0, 0, 0);
        }
    }
}
