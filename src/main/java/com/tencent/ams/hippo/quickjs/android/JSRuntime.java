/*
 * Wraps a native QuickJS runtime handle, creates contexts from it and destroys it once on close.
 */
package com.tencent.ams.hippo.quickjs.android;

import java.io.Closeable;

public class JSRuntime implements Closeable {
    public interface InterruptHandler {
    }

    public final QuickJS quickJS;

    /**
     * Zero marks a closed runtime, and ensureOpen checks for it before any native call.
     */
    public long handle;

    public JSRuntime(long handle, QuickJS quickJS) {
        this.handle = handle;
        this.quickJS = quickJS;
    }

    public final void ensureOpen() {
        if (handle == 0) {
            throw new IllegalStateException("The JSRuntime is closed");
        }
    }

    public synchronized JSContext createContext() {
        ensureOpen();
        long contextHandle = QuickJS.createContext(handle);
        if (contextHandle == 0) {
            throw new IllegalStateException("Cannot create JSContext instance");
        }
        return new JSContext(contextHandle, quickJS, this);
    }

    @Override
    public synchronized void close() {
        if (handle != 0) {
            long rt = handle;
            // Clearing the handle before destroying it means a repeated close skips the native
            // call.
            handle = 0;
            QuickJS.destroyRuntime(rt);
        }
    }
}
