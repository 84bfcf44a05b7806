package com.qq.qcloud.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * King card data as loaded by {@link DawangCardHelper}.
 */
public final class DataLoader {

    private DataLoader() {
    }

    /**
     * True once the king card SDK has answered and gave a page where the card can be taken.
     */
    public static boolean isKingCardAvailable(Context context) {
        return context != null && DawangCardHelper.isReady() && !TextUtils.isEmpty(DawangCardHelper.notices);
    }
}
