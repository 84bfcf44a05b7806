/*
 * Declares trace and counter lookups, each read for a StatusSource and returned as a ValueHolder.
 */
package gatherer;

import core.ContextAware;

public interface CounterProvider extends ContextAware{
    ValueHolder getTraceInfo(StatusSource statusSource);
    ValueHolder getCounterInfo(StatusSource statusSource);
}
