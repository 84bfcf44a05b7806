/*
 * Declares process, thread and resource lookups for a StatusSource, each returning a ValueHolder.
 */
package gatherer;

import core.ContextAware;

public interface ProcessProvider extends ContextAware {
    ValueHolder getProcessId(StatusSource source);
    ValueHolder getThreadId(StatusSource source);
    ValueHolder getTid(StatusSource source);
    ValueHolder getCpuTime(StatusSource source);
    ValueHolder getUserTime(StatusSource source);
    ValueHolder getSysTime(StatusSource source);
    ValueHolder getMemInfo(StatusSource source);
    ValueHolder getIoStats(StatusSource source);
    /**
     * These last four take an extra level, flag or number passed to the implementation along with
     * the source.
     */
    ValueHolder getRank(StatusSource source, int level);
    ValueHolder isEnabled(StatusSource source, boolean mode);
    ValueHolder getLimit(StatusSource source, int limit);
    ValueHolder getMaxCount(StatusSource source, int count);
}
