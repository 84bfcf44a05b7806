package queue;

/**
 * Parameter tasks waiting for the task consumer; the same blocking queue as the perf entries'.
 */
public class TaskQueue extends PerfQueue {
}
