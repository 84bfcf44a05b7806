package com.qq.qcloud.wxpicker;

/** Hears the end of the refresh of a virtual folder (the album time line); told like a folder refresh. */
class VirtualDirRefreshCallback extends DirRefreshCallback {

    VirtualDirRefreshCallback(PickVelneliaFileFragment fragment) {
        super(fragment);
    }
}
