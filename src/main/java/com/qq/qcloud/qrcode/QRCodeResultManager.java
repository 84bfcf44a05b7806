package com.qq.qcloud.qrcode;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import com.qq.qcloud.activity.WebViewActivity;

import barcode.ScanResult2;

/**
 * Takes what the capture screen decoded and opens it: a web address in the web view screen, any
 * other text in the capture screen's own dialog. An empty result sends the capture screen back to
 * scanning.
 */
public final class QRCodeResultManager {

    private final CaptureActivity activity;

    private ScanResult2 result;

    public QRCodeResultManager(CaptureActivity activity) {
        this.activity = activity;
    }

    public void setResult(ScanResult2 result) {
        this.result = result;
    }

    public void handleResult() {
        String text = result == null ? null : result.text;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            activity.handleResultFailed();
            return;
        }
        text = text.trim();
        if (Patterns.WEB_URL.matcher(text).matches()) {
            String url = text.contains("://") ? text : "http://" + text;
            Intent intent = new Intent(activity, WebViewActivity.class);
            WebViewActivity.putUrlAndTitle(intent, url, null);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.showScanAlertDialog(text);
        }
    }
}
