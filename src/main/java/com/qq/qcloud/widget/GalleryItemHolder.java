package com.qq.qcloud.widget;

/**
 * The views of one page of a picture gallery, kept as the page's tag.
 */
public class GalleryItemHolder {
    public MultiTouchImageView imageView;
}
