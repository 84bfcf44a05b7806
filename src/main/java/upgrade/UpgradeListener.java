/*
 * NetworkChecker passes null to onUpgradeInfo when the service returns no strategy.
 */
package upgrade;

/**
 * 检查新版本的结果；不关心检查失败的监听者可以不处理 onCheckFailed
 */
public interface UpgradeListener {
    void onUpgradeInfo(UpgradeInfo info);

    default void onCheckFailed() {
    }
}
