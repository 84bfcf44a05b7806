package app.callback2;

/**
 * Listener for an operation's progress, its String result, or the exception it failed with.
 */
public interface TaskCallback {
    /**
     * 进度
     */
    void onProgress(float progress);
    /**
     * 成功获得结果
     * @param result 返回结果
     */
    void onSuccess(String result);
    /**
     * 失败
     *
     * @param e 异常信息
     */
    void onError(Exception e);
}
