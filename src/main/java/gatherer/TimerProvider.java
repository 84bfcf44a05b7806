/*
 * Declares two timer lookups, each taking a StatusSource and returning a ValueHolder.
 */
package gatherer;

import core.ContextAware;

public interface TimerProvider extends ContextAware {
    ValueHolder getTimer(StatusSource source);
    ValueHolder getTimerCounter(StatusSource source);
}
