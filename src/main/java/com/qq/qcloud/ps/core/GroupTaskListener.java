package com.qq.qcloud.ps.core;

import com.qq.qcloud.BaseActivity;

/**
 * Told how a load of a group's photos went, on behalf of a screen. By default it does nothing.
 */
public abstract class GroupTaskListener<T> {

    protected final BaseActivity context;

    public GroupTaskListener(BaseActivity context) {
        this.context = context;
    }

    public abstract int getKey();

    public void onSuccess(GroupTask<T> task, int totalCount) {
    }

    public void onFailure(GroupTask<T> task, int errCode, String errMsg) {
    }

    public void onFinish(GroupTask<T> task, int totalCount) {
    }
}
