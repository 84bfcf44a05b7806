package com.qq.qcloud.drawable;

import android.view.View;
import android.widget.ImageView;

/**
 * Puts a drawable resource on a view: as the image of an ImageView, as the background of any
 * other view.
 */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    public static void applyDrawable(View view, int resId) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }
}
