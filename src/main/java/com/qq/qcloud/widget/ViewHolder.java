package com.qq.qcloud.widget;

/**
 * The views of one page of the photo viewer: the picture and the wheel shown while it downloads.
 */
public class ViewHolder {
    public MultiTouchImageView imageView;
    public ProgressWheel progressWheel;
}
