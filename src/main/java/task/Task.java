package task;

/**
 * 任务：由输入 I 得到输出 O。
 */
public interface Task<I extends TaskInput, O> {
}
