// Stand-in for the device-info gatherer SDK (gathererga): the trace provider. Traces nothing.
package com.tencent.gathererga.core.internal.provider.a;

import com.tencent.gathererga.core.internal.provider.InfoID;

import gatherer.ProviderConfig;
import gatherer.StatusSource;
import gatherer.TraceProvider;
import gatherer.ValueHolder;

public class b_2 extends BaseProvider implements TraceProvider {
    @InfoID(id = 301)
    public ValueHolder getTrace(StatusSource statusSource) { return none(); }
    @InfoID(id = 302)
    public ValueHolder getCounters(StatusSource statusSource) { return none(); }
    @InfoID(id = 303)
    public ValueHolder getSamples(StatusSource source) { return none(); }
    @InfoID(id = 304)
    public ValueHolder getSnapshot(StatusSource source) { return none(); }
    @InfoID(id = 305)
    public ValueHolder getEvents(StatusSource source) { return none(); }
    @InfoID(id = 306)
    public ValueHolder getStacks(StatusSource source) { return none(); }
    @InfoID(id = 307)
    public ValueHolder getMetrics(StatusSource source) { return none(); }
    @InfoID(id = 308)
    public ValueHolder getReport(StatusSource source, ProviderConfig config) { return none(); }
}
