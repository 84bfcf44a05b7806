package com.qq.qcloud.widget.animator;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Wraps a view so its layout width and height can be read or set as int properties, for example
 * by a property animator ("width", "height").
 */
public class WidthHeightViewWrapper {

    private final View view;

    private WidthHeightViewWrapper(View view) {
        this.view = view;
    }

    /**
     * Fails fast with IllegalArgumentException when the view has no layout params yet, since the
     * getters and setters work on them.
     */
    public static WidthHeightViewWrapper decorator(@NonNull View view) {
        if (view.getLayoutParams() == null) {
            throw new IllegalArgumentException("view has no layout params.");
        }
        return new WidthHeightViewWrapper(view);
    }

    public int getWidth() {
        return view.getLayoutParams().width;
    }

    public int getHeight() {
        return view.getLayoutParams().height;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        // Changing the field alone does not resize the view; requestLayout applies it.
        view.setLayoutParams(params);
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
