package com.qq.qcloud.activity.vip.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.VelneliaApplication;

/**
 * 会员支付页：打开带入口 aid 的会员开通网页，返回时先劝留（见 VipPayWebViewActivity）。
 */
public class VipPayActivity extends VipPayWebViewActivity {

    /**
     * A null context, as from a notification built off the main flow, falls back to the
     * application; the caller then adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent buildPayIntent(Context context, String aid) {
        Context ctx = context != null ? context : VelneliaApplication.getInstance();
        Intent intent = new Intent(ctx, VipPayActivity.class);
        intent.putExtra("url", PAY_JUMP_URL + aid);
        intent.putExtra("aid", aid);
        return intent;
    }

    public static void startPayActivity(Activity activity, String aid, int requestCode) {
        activity.startActivityForResult(buildPayIntent(activity, aid), requestCode);
    }
}
