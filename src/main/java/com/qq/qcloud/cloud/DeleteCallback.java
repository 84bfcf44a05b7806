package com.qq.qcloud.cloud;

/** Hears that a deletion of the user's files ended, with how many records went. */
public interface DeleteCallback {

    void onDeleteFinished(int deletedCount);
}
