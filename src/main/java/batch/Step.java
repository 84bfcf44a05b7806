package batch;

import androidx.annotation.NonNull;

/**
 * 任务队列中的一个步骤 Step
 */
public interface Step {

    /**
     * 执行一个可能需要异步回调结果的操作
     * @param callback 回调接口，用于接收操作的成功或失败结果
     */
    void execute(@NonNull StepCallback callback);

    /**
     * 取消当前任务的执行
     */
    void cancel();

}
