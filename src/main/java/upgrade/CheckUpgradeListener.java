/*
 * Implemented by NetworkChecker as an anonymous class that maps each outcome to its
 * UpgradeListener.
 */
package upgrade;

import com.tencent.upgrade.bean.UpgradeStrategy;

/**
 * 灰度升级检查的结果：拿到升级策略、没有策略，或检查失败
 */
public interface CheckUpgradeListener {
    void onReceivedStrategy(UpgradeStrategy strategy);

    void onReceivedNoStrategy();

    void onFail(int errCode, String errMsg);
}
