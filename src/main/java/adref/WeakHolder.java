/*
 * Abstract ad-load listener that holds its step only through a weak reference, so the listener
 * alone does not keep the step reachable.
 */
package adref;

import com.qq.qcloud.ad.AdLoadListener;

import java.lang.ref.WeakReference;

import stepcore.Step;

public abstract class WeakHolder<T extends Step> implements AdLoadListener {

    public WeakReference<T> ref;

    public WeakHolder(T step) {
        ref = new WeakReference<>(step);
    }

}
