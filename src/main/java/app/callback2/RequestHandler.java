package app.callback2;

public interface RequestHandler {
    /**
     * @param url 下载地址
     * @param requestId 作为某些需要的请求信息
     * @param callback 返回结果
     */
    void request(String url, String requestId, ResultCallback callback);

    /**
     * Reports only success or failure as a boolean. No payload or error detail is passed back.
     */
    interface ResultCallback {
        /**
         * 回调的执行结果
         * @param ret 是否执行成功
         */
        void onResult(boolean ret);
    }
}
