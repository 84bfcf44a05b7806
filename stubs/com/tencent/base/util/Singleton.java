// Stand-in for the Tencent base library: a lazily made single instance.
package com.tencent.base.util;

public abstract class Singleton<T> {
    private volatile T instance;

    protected abstract T create();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = create();
                    instance = result;
                }
            }
        }
        return result;
    }
}
