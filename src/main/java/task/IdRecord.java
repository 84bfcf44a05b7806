/*
 * Lets a record made by a task report one validity flag.
 */
package task;

/**
 * 任务产生的记录：是否有效。
 */
public interface IdRecord {
    boolean isValid();
}
