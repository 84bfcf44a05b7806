package com.qq.qcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 在线文档网页：与通用网页页面相同，按 intent 中的 url 打开文档服务的页面。
 */
public class TencentDocWebViewActivity extends WebViewActivity {

    public static void startTencentDocWebView(Context context, String url) {
        Intent intent = new Intent(context, TencentDocWebViewActivity.class);
        putUrlAndTitle(intent, url, null);
        // Started from a non-activity context, the page needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
