package com.qq.qcloud.widget;

import android.view.View;

/** The views of a page of the online photo viewer: the picture, and the cover shown while it loads. */
public class PreviewViewHolder {
    public MultiTouchImageView imageView;
    public ProgressWheel progressWheel;
    public View coverView;
}
