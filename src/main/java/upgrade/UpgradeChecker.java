/*
 * NetworkChecker's check() does nothing when no listener has been set.
 */
package upgrade;

/**
 * 检查是否有新版本，结果交给设置的 UpgradeListener
 */
public interface UpgradeChecker {
    void setListener(UpgradeListener listener);

    void check();
}
