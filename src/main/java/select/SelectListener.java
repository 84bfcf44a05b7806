package select;

import request.Request;

/**
 * 选单任务监听
 */

public interface SelectListener {
    /**
     * 选单开始
     *
     * @param request 选单任务请求
     */
    void onSelectTaskStart(Request request);

    /**
     * 选单结束
     *
     * @param request 选单任务请求
     */
    void onSelectTaskFinish(Request request);

    /**
     * 选单成功
     *
     * @param request 选单任务请求
     */
    void onSelectTaskSuccess(Request request);

    /**
     * 选单失败
     *
     * @param request 选单任务请求
     */
    void onSelectTaskFailure(Request request);

    /**
     * 选单完成
     *
     * @param result 选单结果
     */
    void onSelectFinish(SelectResult result);
}
