package com.qq.qcloud.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Another name for UIHelper2, used by the older detail and registration screens.
 */
public class DensityUtil extends UIHelper2 {

    public static void setImageResource(ImageView view, int resourceId) {
        setImageResourceSafely(view, resourceId);
    }

    public static void setAlpha(ImageView view, int alpha) {
        setImageAlpha(view, alpha);
    }

    /**
     * Shrinks the fixed sizes of a layout laid out for a 360 dp wide screen so it fits a narrower
     * one; on screens at least that wide nothing changes.
     */
    public static void scaleViews(View view) {
        float scale = pxToDp(view.getContext(), getScreenWidth(view.getContext())) / 360f;
        if (scale < 1f) {
            scaleView(view, scale);
        }
    }

    private static void scaleView(View view, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), scale);
            }
        }
    }
}
