package app.callback2;

import com.tencent.upgrade.bean.UpgradeStrategy;

/**
 * Listener for an upgrade check: start, strategy received, or failure with a code and a message.
 */
public interface UpgradeCallback {
    /**
     * 升级策略检测开始
     */
    void onCheckStart();
    /**
     * 获取升级策略
     * @param strategy 升级策略
     */
    void onUpdateStrategy(UpgradeStrategy strategy);
    /**
     * 自更新失败
     * @param code 错误码
     * @param message 错误信息
     */
    void onFail(int code, String message);
}
