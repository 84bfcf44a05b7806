package com.qq.qcloud.frw.content;

/**
 * Hears the end of the photo groups' refresh from the server and tells the photo library (3000 or
 * 3001 with the error code).
 */
class GroupLoadListener extends RefreshCallbackImpl {

    GroupLoadListener(LibImageComponent component) {
        super(component);
    }
}
