package com.qq.qcloud.data;

import android.content.Context;

import com.qq.qcloud.ps.core.GroupStore;

/**
 * The photo groups of each account kept on the device (the photo space's {@link GroupStore}), as
 * the add-file tab asks whether they have been pulled.
 */
public class GroupInfoStore {
    private static GroupInfoStore instance;

    private final GroupStore store;

    private GroupInfoStore(Context context) {
        store = new GroupStore(context);
    }

    public static synchronized GroupInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new GroupInfoStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether the account's groups are on the device. */
    public boolean hasGroupInfo(long uin) {
        return !store.getGroups(uin).isEmpty();
    }
}
