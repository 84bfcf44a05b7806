package com.qq.qcloud.frw.content;

/**
 * Hears the end of the photo list's refresh from the server and tells the photo library (3000 or
 * 3001 with the error code).
 */
class PhotoLoadListener extends RefreshCallbackImpl {

    PhotoLoadListener(LibImageComponent component) {
        super(component);
    }
}
