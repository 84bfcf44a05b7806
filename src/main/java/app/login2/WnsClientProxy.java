/*
 * Holds one shared proxy around an a_2 instance built from a Client filled with version data and a
 * QUA string. The constructor attaches a WnsClientObserver and, in test or debug builds, sets a
 * server address. The observer calls relogin on authentication failures and on two specific
 * login-failure reasons. It passes pushed config maps through applyConfig to updateConfig, which
 * stores a copy and forwards the map to the IP-config and OCR managers. AppForegroundListener
 * calls i0 with false on foreground and true on background, and may also refresh StChangeManager
 * on foreground. Requests, remote calls and address changes are passed straight to the a_2
 * instance.
 */
package app.login2;

import android.os.Message;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.ocr.processor.OcrManager;
import com.qq.qcloud.utils.AppStatusDetector;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.NetUtils;
import com.tencent.wns.client.WnsServiceHost;
import com.tencent.wns.client.a_2;
import com.tencent.wns.client.c_2;
import com.tencent.wns.data.Client;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.e_2;
import com.tencent.wns.ipc.f_2;

import java.util.HashMap;
import java.util.Map;

import factory.SingletonFactory;
import transfer.BackgroundTaskManager;
import download.DownloadManager2;
import app.session.StChangeManager;

public final class WnsClientProxy {
    /**
     * Produces "V1_AND_WY_<versionName>_<versionCode>_<buildNumber>_B" from DebugUtils values.
     */
    public static SingletonFactory<String, Void> quaSupplier
            = new SingletonFactory<String, Void>() {
        @Override
        public String create(Void arg) {
            return "V1_AND_WY_" + DebugUtils.getVersionName() + "_" + DebugUtils.getVersionCode() + "_" + DebugUtils.getBuildNumber() + "_B";
        }
    };

    public static SingletonFactory<WnsClientProxy, Void> holder = new SingletonFactory<WnsClientProxy, Void>() {
        @Override
        public WnsClientProxy create(Void arg) {
            return new WnsClientProxy();
        }
    };

    public a_2 wnsClient;
    public String serverAddress = null;
    /**
     * Null until the first non-null config reaches updateConfig, then replaced by a new top-level
     * copy on each update.
     */
    public Map<String, Map<String, Object>> config = null;

    public static WnsClientProxy getInstance() {
        return holder.get(null);
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public static String getQua() {
        return quaSupplier.get(null);
    }

    public int getClientState() {
        return getWnsClient().x();
    }

    public a_2 getWnsClient() {
        return wnsClient;
    }

    /**
     * 发送异步请求
     */
    public void sendRequest(
            long uin,
            String beanCmd,
            String subCmd,
            long timeout,
            long expirePolicy,
            String userCookie,
            e_2 ipcListener)
    {
        // All arguments are passed unchanged to h0 in the same order.
        getWnsClient().h0(uin, beanCmd, subCmd, timeout, expirePolicy, userCookie, ipcListener);
    }

    /**
     * 发送异步请求
     */
    public void sendRequestWithDayExpiry(
            long uin,
            String beanCmd,
            String subCmd,
            long timeout,
            String buff,
            e_2 ipcListener)
    {
        // Takes the caller's timeout and fixes only expirePolicy at 24 * 60 * 60 * 1000 =
        // 86,400,000 ms, one day. buff is passed through as the userCookie argument.
        sendRequest(uin, beanCmd, subCmd, timeout, 24 * 60 * 60 * 1000, buff, ipcListener);
    }

    /**
     * Forwards the address to the a_2 instance, stores it, records it through
     * NetUtils.setLastDebugIp, and turns special server mode on only when the address exactly
     * equals the fixed literal. Any other address, including null, turns it off.
     */
    public void setServerAddress(String address) {
        getWnsClient().j0(address);
        WnsClientProxy.this.serverAddress = address;
        NetUtils.setLastDebugIp(address);

        BackgroundTaskManager.getInstance().setSpecialServerMode(TextUtils.equals("203.0.113.1:80", address));
    }

    /**
     * Static bridge that lets the inner observer pass a config map to updateConfig.
     */
    public static void applyConfig(final WnsClientProxy wnsClientProxy, Map<String, Map<String, Object>> config) {
        wnsClientProxy.updateConfig(config);
    }

    public void startWnsService() {
        wnsClient.Q(new WnsServiceHost.StartCallback() {
            @Override
            public void onResult(WnsServiceHost.ServiceStartResult result) {
                Logger2.logDebug("WnsClientProxy", "onServiceStarted:" + result);
            }
        });

    }

    public static class AppForegroundListener implements AppStatusDetector.StatusListener {
        public static long lastRefreshTime;

        @Override
        public void onForeground() {
            // 20 * 60 * 1000 = 1,200,000 ms, or 20 minutes. lastRefreshTime starts at 0, so the
            // first foreground always refreshes. A return 5 minutes after a refresh skips it,
            // while i0(false) still runs every time.
            if (System.currentTimeMillis() - lastRefreshTime > 20 * 60 * 1000) {
                lastRefreshTime = System.currentTimeMillis();
                StChangeManager.getInstance().refresh();
            }
            WnsClientProxy.getInstance().getWnsClient().i0(false);
        }

        @Override
        public void onBackground() {
            WnsClientProxy.getInstance().getWnsClient().i0(true);
        }
    }

    public class WnsClientObserver extends c_2 {
        @Override
        public void a(String nameAccount, int errCode) {
            Logger2.logDebug("WnsClientProxy", "onAuthFailed, nameAccount=" + nameAccount + ", errCode=" + errCode);
            VelneliaApplication.getInstance().relogin(VelneliaApplication.getInstance());
        }

        @Override
        public void l() {
        }

        @Override
        public void c(int errCode, String commandName, String errMsg) {

        }

        @Override
        public void d(int errCode, String errMsg) {
            Logger2.logDebug("WnsClientProxy", "onInternalError, errCode=" + errCode + ", errMsg=" + errMsg);
        }

        @Override
        public void j(int bUseDefault) {
            Logger2.logDebug("WnsClientProxy", "onSuicideTime:" + bUseDefault);
        }

        @Override
        public void b(Map<String, Map<String, Object>> map) {
            // Hands the pushed map to updateConfig through applyConfig; a null map is rejected
            // there.
            applyConfig(WnsClientProxy.this, map);
        }

        @Override
        public void i(long timepoint) {
            Logger2.logDebug("WnsClientProxy", "onServiceConnected, timePoint=" + timepoint);
        }

        @Override
        public void h(int stateBegin, int stateEnd) {
            Logger2.logDebug("WnsClientProxy", "onServerStateUpdate, newState=" + stateEnd);
        }

        @Override
        public void e(Message message) {
        }

        @Override
        public void f(long uin, int reason, String errMsg) {
            Logger2.logDebug("WnsClientProxy", "onServerLoginFailed, uin=" + uin + ", errCode=" + reason + ", msg=" + errMsg);
            // Only reasons 584 and 585 lead to a relogin; any other reason is only logged.
            if (reason == 584 || reason == 585) {
                VelneliaApplication.getInstance().relogin(VelneliaApplication.getInstance());
            }
        }

        @Override
        public void g(long uin, int statusTips) {
            Logger2.logDebug("WnsClientProxy", "onServerLoginSucc, uin=" + uin + ", errCode=" + statusTips);
        }

        @Override
        public void k(int reason, long suicideHostUin) {
        }
    }

    /**
     * The observer is attached before any server address is set. A test server takes precedence
     * over the debug server; in any other build serverAddress stays null.
     */
    public WnsClientProxy() {
        String qua = getQua();
        Logger2.logDebug("WnsClientProxy", "QUA = " + qua);
        Client client = new Client();
        client.i(1000269);
        client.o(DebugUtils.getClientVersion());
        client.m(DebugUtils.getVersionCode());
        client.j(String.valueOf(DebugUtils.getVersionCode()));
        client.l(qua);
        wnsClient = new a_2(client);
        wnsClient.addObserver(new WnsClientObserver());

        Logger2.logDebug("WnsClientProxy", "Wns Client is CREATED");
        if (DebugUtils.isTestServer()) {
            setServerAddress("203.0.113.2:80");
        } else if (DebugUtils.useDebugServer()) {
            setServerAddress(NetUtils.getLastDebugIp());
        }
    }

    public void sendRemoteData(RemoteData.RemoteLongCallData longCallData, f_2 timeoutCallback) {
        wnsClient.V(longCallData, timeoutCallback);
    }

    public final void updateConfig(Map<String, Map<String, Object>> config) {
        if (config == null) {
            Logger2.logWarn("WnsClientProxy", "updateConfig: config is NULL");
            return;
        }

        // Copies the outer map only; the inner maps are still shared with the caller.
        this.config = new HashMap<String, Map<String, Object>>(config);

        // If BackgroundTaskManager throws UnsatisfiedLinkError, the DownloadManager2 update in the
        // same block is skipped, but OcrManager is still updated below.
        try {
            BackgroundTaskManager.getInstance().updateIpConfig(config);
            DownloadManager2.getInstance().updateIpConfig(config);
        } catch (UnsatisfiedLinkError e) {
            Logger2.logErrorThrowable("WnsClientProxy", "updateIpConfig error", e);
        }

        OcrManager.getInstance().updateConfig(config);
    }
}
