package app.core

/**
 * 框架日志记录器接口
 *
 * <p>定义框架的日志输出规范，支持不同级别日志的记录</p>
 */
interface Logger2 {
    /**
     * 记录调试日志
     *
     * @param tag 标签，用于标识日志来源
     * @param msg 日志内容
     */
    fun d(tag: String, msg: String) {
        // Default bodies forward to android.util.Log, so an implementation only needs to override
        // the levels it wants to redirect.
        android.util.Log.d(tag, msg)
    }

    /**
     * 记录错误日志（无异常对象）
     *
     * @param tag 标签，用于标识日志来源
     * @param msg 错误信息
     */
    fun e(tag: String, msg: String) {
        android.util.Log.e(tag, msg)
    }

    /**
     * 记录错误日志（带异常对象）
     *
     * @param tag 标签，用于标识日志来源
     * @param msg 错误信息
     * @param e 异常对象
     */
    fun e(tag: String, msg: String, e: Throwable?) {
        // A null throwable is passed through to Log.e, which then logs without a stack trace.
        android.util.Log.e(tag, msg, e)
    }
}
