/*
 * Checks for a new version on each check() call and hands the result to the listener captured at
 * that moment. If e_2.s().v() returns false it reports a failure at once. Otherwise it calls
 * e_2.s().c(...) with false and an empty map. The callback turns a strategy into an UpgradeInfo
 * that carries only whatsNew, no strategy into null, and a failure into onCheckFailed.
 */
package upgrade;

import android.content.Context;

import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.core.e_2;

import java.util.Collections;

/**
 * 通过灰度升级服务检查新版本：拿到策略时把它转成 UpgradeInfo 交给监听者，没有策略时交出 null，
 * 检查失败（或升级服务还没初始化）时通知 onCheckFailed
 */
public class NetworkChecker implements UpgradeChecker {
    private final Context context;
    private UpgradeListener listener;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void check() {
        // Captured once, so a listener set while a check is running does not receive that check's
        // answer.
        final UpgradeListener target = listener;
        if (target == null) {
            return;
        }
        if (!e_2.s().v()) {
            target.onCheckFailed();
            return;
        }
        e_2.s().c(false, Collections.<String, String>emptyMap(), new CheckUpgradeListener() {
            @Override
            public void onReceivedStrategy(UpgradeStrategy strategy) {
                UpgradeInfo info = new UpgradeInfo();
                if (strategy != null && strategy.getClientInfo() != null) {
                    info.whatsNew = strategy.getClientInfo().description;
                }
                target.onUpgradeInfo(info);
            }

            @Override
            public void onReceivedNoStrategy() {
                target.onUpgradeInfo(null);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                target.onCheckFailed();
            }
        });
    }
}
