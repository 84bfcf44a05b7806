package com.qq.qcloud.disk.image;

/**
 * The size a picture is fetched in: SCREEN is a copy fitted to the device's screen.
 */
public enum ImageSize {
    SCREEN
}
