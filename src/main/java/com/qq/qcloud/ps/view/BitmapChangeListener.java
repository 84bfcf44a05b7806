package com.qq.qcloud.ps.view;

/**
 * Set on an ImageViewTouchBase to hear that its bitmap was replaced by another.
 */
public interface BitmapChangeListener {
}
