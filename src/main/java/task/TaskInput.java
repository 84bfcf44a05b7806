package task;

/**
 * 任务的输入。
 */
public interface TaskInput {
}
