/*
 * Passes the notice puller's results on to every registered NotifyCallback. Each add registers the
 * manager as a listener on the app's NotifyPuller, and it is taken off the puller once the last
 * callback is removed. refresh starts a pull whose results come back through the NotifyListener
 * methods and are fanned out from there.
 */
package com.qq.qcloud.notify;

import com.qq.qcloud.VelneliaApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.notify.NotifyPuller;

/**
 * Tells the added {@link NotifyCallback}s when the app's notice pull ({@link NotifyPuller}) has
 * finished a part: the bell notices, the activities, the yellow-bar notices.
 */
public final class NotifyCallbackManager implements NotifyPuller.NotifyListener {

    private static NotifyCallbackManager instance;

    /**
     * Copy-on-write, so a callback may add or remove callbacks during a dispatch without
     * disturbing the loop.
     */
    private final List<NotifyCallback> callbacks = new CopyOnWriteArrayList<>();

    private NotifyCallbackManager() {
    }

    public static synchronized NotifyCallbackManager getInstance() {
        if (instance == null) {
            instance = new NotifyCallbackManager();
        }
        return instance;
    }

    public void addCallback(NotifyCallback callback) {
        // A callback already in the list is not added twice, so it hears each event once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        // Runs on every add, including one of a callback that was already present.
        VelneliaApplication.getInstance().getNotifyPuller().addListener(this);
    }

    public void removeCallback(NotifyCallback callback) {
        callbacks.remove(callback);
        // The puller stays attached while any callback is left; only the last removal detaches it.
        if (callbacks.isEmpty()) {
            VelneliaApplication.getInstance().getNotifyPuller().removeListener(this);
        }
    }

    public void addListener(com.qq.qcloud.frw.component.NotifyListener listener) {
        // The framework listener is accepted as a NotifyCallback, so both registration paths share
        // the same list.
        addCallback(listener);
    }

    public void removeListener(com.qq.qcloud.frw.component.NotifyListener listener) {
        removeCallback(listener);
    }

    /** Pulls the notices now; the callbacks hear when it finishes. */
    public void refresh() {
        VelneliaApplication.getInstance().getNotifyPuller().pullNotifications();
    }

    @Override
    public void onActivity(boolean isExits) {
        for (NotifyCallback callback : callbacks) {
            // Every activity result is also reported as a successful message pull, whatever
            // isExits says.
            callback.onPullMessageFinish(true);
            callback.onPullActivityFinish(isExits);
        }
    }

    @Override
    public void onVelraTo(boolean isHasItem) {
        for (NotifyCallback callback : callbacks) {
            callback.onPullVelraToFinish(isHasItem);
        }
    }

    /**
     * Ad results are not passed on to the callbacks.
     */
    @Override
    public void onAd(boolean isHasItem) {
    }

    @Override
    public void onBell(boolean isDone) {
        for (NotifyCallback callback : callbacks) {
            callback.onPullNotifyFinish(isDone);
        }
    }
}
