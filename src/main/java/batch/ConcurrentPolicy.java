package batch;

/**
 * 定义了并发策略的接口，该接口提供方法来重置状态、启动步骤和检查是否正在运行。
 */
public interface ConcurrentPolicy {

    /**
     * 重置并发策略的状态。
     */
    void reset();

    /**
     * 启动一个步骤。
     * @param step 要启动的步骤。
     * @param callback 是否在步骤完成时回调通知。
     */
    void startStep(Step step, boolean callback);

    /**
     * 检查并发策略是否正在运行步骤。
     * @return 如果有步骤正在执行，则返回 true；否则返回 false。
     */
    boolean isRunning();

}
