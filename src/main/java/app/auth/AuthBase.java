/*
 * Common base for login handlers: subclasses implement login, and the base supplies a name-to-uin
 * hash and sampled reporting of login failures.
 */
package app.auth;

import android.os.RemoteException;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.ipc.RemoteData;

import push.RemoteCallback;
import rn.LogReporter;

import java.util.Random;

public abstract class AuthBase {

    public Random random = new Random(System.currentTimeMillis());

    /**
     * Takes the absolute hashCode and adds 20000 when the result is below 20000. For example, a
     * hash of -15 gives 15 and then 20015; a null name gives 20000.
     */
    public static long hashToUin(final String nameAccount) {
        long uin = Math.abs(((nameAccount == null) ? 0 : nameAccount
                .hashCode()));
        if (uin < 20000) {
            uin += 20000;
        }
        return uin;
    }

    public abstract int login(final RemoteData.RemoteCommandData cmd,
                              final RemoteCallback callback) throws RemoteException;

    public void reportLoginFail(final long uin) {
        // 用户登录失败，报告
        // 随机抽样，十万分之一触发上报
        int rand = random.nextInt(100000);
        // Only about one call in 100000 gets past this check.
        if (rand != 0) {
            return;
        }

        // The report covers the last 24 hours and goes to the ReportLogServer host from config, on
        // port 80.
        final long to = System.currentTimeMillis();
        final long from = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
        final String ip = (String) ConfigManager.getInstance().getCache().getValue("ReportLogServer", "203.0.113.10");
        final String url = "http://" + ip + ":80";

        LogReporter.report(uin, url, null, to, from, 0, "", "", 0, "wns-login-fail", 0, "", null);
    }
}
