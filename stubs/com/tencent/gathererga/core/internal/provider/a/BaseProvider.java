// Stand-in for the device-info gatherer SDK (gathererga): what its providers share, the context they read from and the answers they give.
package com.tencent.gathererga.core.internal.provider.a;

import android.content.Context;

import core.ContextAware;
import gatherer.ValueHolder;
import invoke.proxy.InvokeResult;

public abstract class BaseProvider implements ContextAware {
    protected Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /** A value read directly (source 1). */
    protected static ValueHolder value(Object payload) {
        return InvokeResult.success(payload, 1);
    }

    /** This stand-in gathers no such info: no value. */
    protected static ValueHolder none() {
        return InvokeResult.ofCode(-1);
    }
}
