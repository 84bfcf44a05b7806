package batch;

/**
 * 任务的步骤回调
 * 当某个步骤完成时（无论成功与否），通过 onComplete 方法通知调用者
 */
public interface StepCallback {

    /**
     * 当操作完成时的回调方法
     * @param success 表示操作是否成功的布尔值
     */
    void onComplete(boolean success);

}
