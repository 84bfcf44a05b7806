package options;

/**
 * 任务会话的选项。
 */
public interface TaskOptions extends RequestOptions {
}
