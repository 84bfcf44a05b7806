/*
 * Declares trace, sample, snapshot, event, stack and metric lookups for a StatusSource, each
 * returning a ValueHolder.
 */
package gatherer;

import core.ContextAware;

public interface TraceProvider extends ContextAware {
    ValueHolder getTrace(StatusSource statusSource);
    ValueHolder getCounters(StatusSource statusSource);

    ValueHolder getSamples(StatusSource source);

    ValueHolder getSnapshot(StatusSource source);

    ValueHolder getEvents(StatusSource source);

    ValueHolder getStacks(StatusSource source);

    ValueHolder getMetrics(StatusSource source);

    /**
     * The only lookup that also takes a ProviderConfig, with its log and report switches.
     */
    ValueHolder getReport(StatusSource source, ProviderConfig config);
}
