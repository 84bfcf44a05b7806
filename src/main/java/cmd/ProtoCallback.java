package cmd;

/**
 * Reply contract for one protocol command: exactly one of the two methods is expected per request.
 */
public interface ProtoCallback<T> {
    /**
     * 成功回调
     *
     * @param result
     *            响应包数据
     * @param info
     *            请求回复信息
     */
    void onSuccess(T result, CmdContext.CallbackInfo info);

    /**
     * 出错回调
     *
     * @param retCode
     *            错误码
     * @param message
     *            错误信息
     * @param result
     *            错误响应包数据
     */
    void onError(int retCode, String message, T result);
}
