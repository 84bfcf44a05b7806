/*
 * Dependency whose work finishes later: subclasses report through notifyResult, which marks it
 * available only on success and then passes the result, true or false, to the notifier that
 * createNotifier supplies.
 */
package com.qq.qcloud.utils.lazy;

import android.util.Log;

import androidx.annotation.NonNull;

import notify2.Notifier;

public abstract class AsyncDependency extends AbsDependency {

    public final void notifyResult(boolean success) {
        Log.v("lazyinit", "notify: " + success);
        if (success) {
            markInitialized();
        }
        createNotifier().onNotify(success);
    }

    public final <T extends Notifier> T getNotifier() {
        return createNotifier();
    }

    @NonNull
    public abstract <T extends Notifier> T createNotifier();

}
