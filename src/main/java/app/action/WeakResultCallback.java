/*
 * Holds its target through a WeakReference, so a pending request does not keep the target alive.
 * Each result is forwarded to the overridable three-argument method only while the target is still
 * reachable, and is dropped otherwise. The base three-argument method does nothing.
 */
package app.action;

import android.os.Handler;

import com.qq.qcloud.service.PackMap;

import java.lang.ref.WeakReference;

public class WeakResultCallback<T> extends ResultDispatcher {
    private WeakReference<T> mReference;

    public WeakResultCallback(T t) {
        super(null);
        mReference = new WeakReference<T>(t);
    }

    public WeakResultCallback(T t, Handler handler) {
        super(handler);
        mReference = new WeakReference<T>(t);
    }

    @Override
    public final void onReceiveResult(int resultCode, PackMap resultData) {
        T t = mReference.get();
        if (t != null) {
            onReceiveResult(t, resultCode, resultData);
        }
    }

    public void onReceiveResult(T t, int resultCode, PackMap resultData) {
    }
}
