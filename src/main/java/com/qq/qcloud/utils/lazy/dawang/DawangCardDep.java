/*
 * Async dependency that loads through DawangCardHelper with the context given to setContext, then
 * reports to its own ListenerList. initialize() throws until setContext has supplied a non-null
 * context.
 */
package com.qq.qcloud.utils.lazy.dawang;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.lazy.AsyncDependency;
import com.qq.qcloud.utils.DawangCardHelper;

import notify2.ListenerList;
import notify2.Notifier;

public class DawangCardDep extends AsyncDependency {


    public static final String TAG = "DawangCardDep";

    private Context context;
    /**
     * Per-instance notifier, unlike TbsDep's static one; createNotifier, and so getNotifier and
     * notifyResult, all use this same object.
     */
    private final Notifier mNotifier = new ListenerList(true);

    @Override
    public boolean canInitialize() {
        return context != null;
    }

    public DawangCardDep setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public void doInitialize() {
        // Only onSuccess is handled here, so this class only ever reports true.
        DawangCardHelper.load(context, new DawangCardHelper.Callback() {
            @Override
            public void onSuccess() {
                notifyDependency(DawangCardDep.this, true);
            }
        });
    }

    @NonNull
    @Override
    public <T extends Notifier> T createNotifier() {
        return (T) mNotifier;
    }

    public static void notifyDependency(DawangCardDep dep, boolean result) {
        dep.notifyResult(result);
    }
}
