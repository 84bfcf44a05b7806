package com.qq.qcloud.disk;

import com.qq.qcloud.disk.adapter.FileListAdapter;

/** No one is signed in any more: the browser closes. */
class LoginListenerImpl implements FileListAdapter.LoginListener {
    private final RemoteActivity activity;

    LoginListenerImpl(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginRequired() {
        activity.finish();
    }
}
