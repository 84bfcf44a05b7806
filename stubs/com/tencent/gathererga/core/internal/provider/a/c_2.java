// Stand-in for the device-info gatherer SDK (gathererga): the counter provider. Counts nothing.
package com.tencent.gathererga.core.internal.provider.a;

import com.tencent.gathererga.core.internal.provider.InfoID;

import gatherer.CounterProvider;
import gatherer.StatusSource;
import gatherer.ValueHolder;

public class c_2 extends BaseProvider implements CounterProvider {
    @InfoID(id = 401)
    public ValueHolder getTraceInfo(StatusSource statusSource) { return none(); }
    @InfoID(id = 402)
    public ValueHolder getCounterInfo(StatusSource statusSource) { return none(); }
}
