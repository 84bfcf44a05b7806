/*
 * Stores what the host passes to init in static fields: application context, cryptor, channel, KC
 * code and key, parameter map and cloud callback. It then starts the SDK through
 * TMDUALSDKContextStub.init, which reads the channel back through getOuterChannel, so the fields
 * must be assigned first. Static getters let the rest of the SDK read these values under the class
 * lock, and factory methods hand out the reporter, stats manager and an HTTP file getter. The
 * config and channel setters forward to TMDUALSDKContextStub.
 */
package pelmelix.common;

import android.content.Context;

import com.tencent.patchcore.IActionReport;
import com.tencent.patchcore.IActionStatsManager;
import com.tencent.patchcore.ICloudOuterCallback;
import com.tencent.patchcore.IDualSharkProxy;
import com.tencent.patchcore.IHttpGetFile;
import com.tencent.patchcore.ITccCryptor;
import com.tencent.patchcore.imp.IDualSharkProxyImp;

import dualsim.common.ISimInterface;
import dualsim.common.InitCallback;
import dualsim.common.TmsDualConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tmsdkdualcore.ActionReporter;
import tmsdkdualcore.ActionStatsManager;
import tmsdkdualcore.TmsLogger;
import tmsdkdualcore.HttpGetFileImpl;

public class TMSCoreContext {
    /**
     * Replaced on init by the caller's map itself, not a copy, so later changes to that map show
     * in getParam; it becomes null if init is given null.
     */
    private static Map<String, String> sParamMap = new HashMap();
    private static ITccCryptor sTccCryptor;
    private static Context sApplicationContext = null;
    /**
     * Empty until init; TMDUALSDKContextStub reads it to derive the channel and kc_channel
     * entries.
     */
    private static String CHANNEL = "";
    private static String KC_CODE = null;
    private static String KC_KEY = null;
    private static ICloudOuterCallback sCloudCallback = null;
    /**
     * Created once at class load and never reassigned, so getSharkProxy always returns this same
     * object.
     */
    private static IDualSharkProxy sharkProxy = new IDualSharkProxyImp();

    /**
     * An instance method that returns the static map, so every instance sees the same map.
     */
    public Map<String, String> getParamMap() {
        return sParamMap;
    }

    public static ISimInterface getDualSimManager() {
        return DualSimManagerCore.getSinglgInstance();
    }

    /**
     * A null context throws at the second assignment, leaving only the cryptor updated. Any
     * Throwable is printed and swallowed, and the stub's boolean result is discarded, so the
     * caller is never told whether init succeeded.
     */
    public static synchronized void init(Context aApplicationContext, ITccCryptor aTccCryptor, String aChannel, String aKcCode, String aKcKey, Map<String, String> aParamMap, List<Integer> aCloudIds, InitCallback callback, ICloudOuterCallback aCloudOuterCallback) {
        synchronized (TMSCoreContext.class) {
            try {
                TmsLogger.debug("TMSCoreContext", " === init == ");
                sTccCryptor = aTccCryptor;
                sApplicationContext = aApplicationContext.getApplicationContext();
                CHANNEL = aChannel;
                KC_CODE = aKcCode;
                KC_KEY = aKcKey;
                sParamMap = aParamMap;
                sCloudCallback = aCloudOuterCallback;
                TMDUALSDKContextStub.init(aApplicationContext, aKcCode, aKcKey, callback);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Each getter reads its field under the class lock that init writes under, so a reader never
     * sees a half-finished init.
     */
    public static synchronized ICloudOuterCallback getCloudOuterCallback() {
        ICloudOuterCallback iCloudOuterCallback;
        synchronized (TMSCoreContext.class) {
            iCloudOuterCallback = sCloudCallback;
        }
        return iCloudOuterCallback;
    }

    public static synchronized Context getApplicationContext() {
        Context context;
        synchronized (TMSCoreContext.class) {
            context = sApplicationContext;
        }
        return context;
    }

    public static synchronized ITccCryptor getTccCryptor() {
        ITccCryptor iTccCryptor;
        synchronized (TMSCoreContext.class) {
            iTccCryptor = sTccCryptor;
        }
        return iTccCryptor;
    }

    public static synchronized String getKcCode() {
        String str;
        synchronized (TMSCoreContext.class) {
            str = KC_CODE;
        }
        return str;
    }

    public static synchronized String getKcKey() {
        String str;
        synchronized (TMSCoreContext.class) {
            str = KC_KEY;
        }
        return str;
    }

    public static synchronized IDualSharkProxy getSharkProxy() {
        IDualSharkProxy iDualSharkProxy;
        synchronized (TMSCoreContext.class) {
            iDualSharkProxy = sharkProxy;
        }
        return iDualSharkProxy;
    }

    public static synchronized String getOuterChannel() {
        String str;
        synchronized (TMSCoreContext.class) {
            str = CHANNEL;
        }
        return str;
    }

    public static synchronized IHttpGetFile generateHttpGetFile() {
        IHttpGetFile httpGetFileImpl;
        synchronized (TMSCoreContext.class) {
            // Builds a new HttpGetFileImpl on each call with the stored application context, which
            // is null before init.
            httpGetFileImpl = new HttpGetFileImpl(getApplicationContext());
        }
        return httpGetFileImpl;
    }

    public static synchronized IActionReport getActionReport() {
        IActionReport actionReport;
        synchronized (TMSCoreContext.class) {
            actionReport = ActionReporter.getInstance();
        }
        return actionReport;
    }

    public static synchronized IActionStatsManager getActionStatsManager() {
        IActionStatsManager actionStatsManager;
        synchronized (TMSCoreContext.class) {
            actionStatsManager = ActionStatsManager.getInstance();
        }
        return actionStatsManager;
    }

    /**
     * Reuses the key parameter to hold the result; returns null when no map is stored or the key
     * is absent.
     */
    public static synchronized String getParam(String key) {
        synchronized (TMSCoreContext.class) {
            if (sParamMap != null) {
                key = sParamMap.get(key);
            } else {
                key = null;
            }
        }
        return key;
    }

    public static void setLogEnable(boolean enable) {
        TmsLogger.setLogEnable(enable);
    }

    /**
     * TMDUALSDKContextStub.setConfig catches its own exceptions, so this catch sees only what
     * escapes it, such as a failure outside its try block.
     */
    public static synchronized void setTmsDualConfig(TmsDualConfig config) {
        synchronized (TMSCoreContext.class) {
            try {
                TMDUALSDKContextStub.setConfig(config);
            } catch (Exception e) {
                TmsLogger.debug("TMSCoreContext", "setConfig() Error :" + e.getMessage());
            }
        }
    }

    /**
     * The stub keeps only non-empty channels shorter than 10 characters; any Throwable is printed
     * and swallowed.
     */
    public static synchronized void setKingCardApplyChannel(String h5Channel) {
        synchronized (TMSCoreContext.class) {
            try {
                TMDUALSDKContextStub.setKingCardApplyChannel(h5Channel);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
