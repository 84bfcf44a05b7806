package com.qq.qcloud.adapter;

/**
 * How {@link ImageLoader2#downloadImage} treats an image; the defaults decode the whole file as
 * it was downloaded.
 */
public class ImageLoadOptions {
}
