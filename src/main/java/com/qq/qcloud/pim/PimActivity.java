package com.qq.qcloud.pim;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import app.provider.UserActivityTracker;

public class PimActivity extends WebViewActivity {
    public static void openInPim(Activity context) {
        // The intent is pinned to one package, so only that app's handler can receive the scheme.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("qqpim://com.qq.qcloud"));
        try {
            i.setPackage("com.tencent.qqpim");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            final String DEFAULT_CATEGORY = "android.intent.category.DEFAULT";

            i.addCategory(DEFAULT_CATEGORY);
            i.addCategory(Intent.CATEGORY_BROWSABLE);

            context.startActivity(i);
        } catch (ActivityNotFoundException e) {  //如果手机没有安装pim（qq同步助手）或不支持该scheme，提示升级
            LogUtils.logError("PimActivity", "pim not support this scheme");
            ToastUtils.showToast(context, context.getApplicationContext().getString(R.string.upgrade_2_newest_pim), TopToast.Type.ERROR);
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.noteUserInteraction();
        super.onUserInteraction();
    }
}
