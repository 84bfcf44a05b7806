package callback2;

import java.util.Map;

/**
 * 云操作回调
 */
public interface CloudCallback {
    /**
     * 操作成功时回调
     */
    void onSuccess();

    /**
     * 操作失败时回调
     *
     * @param errorCode 错误代码
     * @param errorMsg  错误信息
     */
    void onFail(int errorCode, String errorMsg);

    /**
     * 操作部分失败时回调
     *
     * @param failMap value:[errorCode，errorMsg]
     */
    void onPartialFail(Map failMap);
}
