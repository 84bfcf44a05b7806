package com.qq.qcloud.activity.vip.ui;

import android.content.Context;

/** The texts of the VIP screens. */
public final class VipTextHelper {

    private VipTextHelper() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
