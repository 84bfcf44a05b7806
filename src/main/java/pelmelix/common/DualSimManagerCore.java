/*
 * Answers dual-SIM queries from cloud configuration when it can, and from a lazily created
 * DefaultSimManager otherwise. Each query first looks for a bundle stored under its own numeric
 * id, and per-SIM queries pick one of three ids by SIM position. When a bundle is found,
 * CloudDecider answers from it. Every such query catches Throwable and returns false, null or -1
 * instead of throwing. Order checks, phone-number fetches and the authorized page URL go to static
 * helpers with the KC code, key and application context that TMDUALSDKContextStub.init stores, so
 * those calls need init to have run first.
 */
package pelmelix.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.tencent.tmsdualcore.cores.common.CoreHub;

import dualsim.common.ISimInterface;
import dualsim.common.OrderCheckResult;
import dualsim.common.PhoneGetResult;

import java.util.ArrayList;

import tmsdkdualcore.DebugLogger;
import tmsdkdualcore.CloudConfigStore;
import tmsdkdualcore.AdapterStatus;
import tmsdkdualcore.CloudDecider;
import tmsdkdualcore.SolutionReporter;
import tmsdkdualcore.DefaultSimManager;
import tmsdkdualcore.OrderChecker;
import tmsdkdualcore.PhoneNumberFetcher;
import tmsdkdualcore.TmsLogger;
import tmsdkdualcore.NetworkConfig;
import tmsdkdualcore.KingCardConfig;

/**
 * The constructor is private, so getSinglgInstance is the only way to get an instance; everyone
 * shares the one it creates.
 */
public class DualSimManagerCore implements ISimInterface {
    public static final String TAG = "DualSimManager";
    public static final boolean IS_TEST_MODE = true;
    /**
     * Created by the first getSinglgInstance call and then kept for the life of the process.
     */
    private static ISimInterface sInstance;
    /**
     * Stays null if the constructor could not obtain the decider; the cloud branches use it inside
     * try blocks, so that case ends in the method's failure value.
     */
    private CloudDecider cloudDecider = null;
    /**
     * Not built in the constructor; getFallbackSim creates it on first use.
     */
    private ISimInterface fallbackSim = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ISimInterface getSinglgInstance() {
        if (sInstance == null) {
            synchronized (DualSimManagerCore.class) {
                if (sInstance == null) {
                    sInstance = new DualSimManagerCore();
                }
            }
        }
        return sInstance;
    }

    /**
     * Any Throwable from getting the decider or from logging is swallowed, so construction itself
     * never fails.
     */
    private DualSimManagerCore() {
        try {
            this.cloudDecider = CloudDecider.getInstance();
            TmsLogger.verbose(TAG, "create DualSimManager::constructor");
        } catch (Throwable th) {
        }
    }

    @Override // dualsim.common.ISimInterface
    public boolean isAdapter() {
        // Short-circuits: isSingle's lookup runs only when isDual is false. The device counts as
        // adapted when either answer is true.
        return isDual() || isSingle();
    }

    @Override // dualsim.common.ISimInterface
    public boolean isDual() {
        try {
            // A stored bundle takes priority; the fallback is asked only when no bundle exists
            // under this id.
            Bundle cloud = getCloudData(1001);
            if (cloud != null) {
                return this.cloudDecider.isDual(cloud);
            }
            return getFallbackSim().isDual();
        } catch (Throwable th) {
            // Any failure, including one thrown by the fallback, is reported as not dual.
            return false;
        }
    }

    @Override // dualsim.common.ISimInterface
    public boolean isSingle() {
        try {
            Bundle cloud = getCloudData(10005);
            if (cloud != null) {
                return this.cloudDecider.isSingle(cloud);
            }
            return getFallbackSim().isSingle();
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Creates the DefaultSimManager on the first call that needs it, and reuses it afterwards.
     */
    private ISimInterface getFallbackSim() {
        if (this.fallbackSim == null) {
            this.fallbackSim = new DefaultSimManager();
        }
        return this.fallbackSim;
    }

    /**
     * Returns true only when two or more SIM positions are reported. A null list, an empty list, a
     * single entry or an exception all give false; for example, [0, 1] gives true and [0] gives
     * false.
     */
    public boolean isMultiSimAvailable(Context context) {
        try {
            ArrayList<Integer> simList = getAvailableSimPosList(context);
            if (simList == null || simList.size() <= 1) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override // dualsim.common.ISimInterface
    public ArrayList<Integer> getAvailableSimPosList(Context context) {
        try {
            // Returns null when the lookup or either source throws; isMultiSimAvailable treats
            // null as not multi-SIM.
            Bundle cloud = getCloudData(1033);
            if (cloud != null) {
                return this.cloudDecider.getAvailableSimPosList(context, cloud);
            }
            return getFallbackSim().getAvailableSimPosList(context);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override // dualsim.common.ISimInterface
    public String getIMSI(int simpos, Context context) {
        try {
            // The bundle id depends on the SIM position: position 0 uses 1006, position 1 uses
            // 1007, and any other value, negatives included, uses 1008 (see getSimBundle).
            Bundle simb = getSimBundle(simpos, 1006, 1007, 1008);
            if (simb != null) {
                return this.cloudDecider.getIMSI(simpos, context, simb);
            }
            return getFallbackSim().getIMSI(simpos, context);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override // dualsim.common.ISimInterface
    public int getActiveDataTrafficSimID(Context context) {
        // Stays -1 if either source throws, which is the same value the catch returns.
        int activeCardIndex = -1;
        try {
            Bundle cloud = getCloudData(1022);
            if (cloud != null) {
                activeCardIndex = this.cloudDecider.getActiveDataTrafficSimID(context, cloud);
            } else {
                activeCardIndex = getFallbackSim().getActiveDataTrafficSimID(context);
            }
            // Remaps the source's value: 1 becomes 0 and 2 becomes 1, while 0 becomes -1, the same
            // value as a failure. Any other value passes through unchanged; for example, a source
            // answer of 2 returns 1, and 5 returns 5.
            switch (activeCardIndex) {
                case 0:
                    return -1;
                case 1:
                    return 0;
                case 2:
                    return 1;
                default:
                    return activeCardIndex;
            }
        } catch (Throwable th) {
            return -1;
        }
    }

    @Override // dualsim.common.ISimInterface
    public String getGuid() {
        try {
            // Returns an empty string when no GUID provider is registered, and null only when the
            // lookup throws, so callers must handle both.
            if (CoreHub.getGuidProvider() == null) {
                return "";
            }
            return CoreHub.getGuidProvider().getGuid();
        } catch (Throwable th) {
            return null;
        }
    }

    @Override // dualsim.common.ISimInterface
    public ITelephony getITelephony(Context context, int simPos) {
        try {
            // Uses its own ids, 1003 to 1005, chosen by SIM position in the same way as getIMSI.
            Bundle simb = getSimBundle(simPos, 1003, 1004, 1005);
            if (simb != null) {
                return this.cloudDecider.getITelephony(context, simPos, simb);
            }
            return getFallbackSim().getITelephony(context, simPos);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Uses key0 for position 0, key1 for position 1 and key2 for every other position. It returns
     * null when the store has no bundle under that key or throws, and callers then use the
     * fallback.
     */
    private Bundle getSimBundle(int simpos, int key0, int key1, int key2) {
        Bundle b = null;
        try {
            if (simpos == 0) {
                b = CloudConfigStore.getInstance().getBundle(key0, false);
            } else if (simpos == 1) {
                b = CloudConfigStore.getInstance().getBundle(key1, false);
            } else {
                b = CloudConfigStore.getInstance().getBundle(key2, false);
            }
            return b;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Every lookup in this class passes false as the second argument. A store failure returns
     * null, so to callers it looks the same as a missing entry.
     */
    private Bundle getCloudData(int autoID) {
        Bundle b = null;
        try {
            b = CloudConfigStore.getInstance().getBundle(autoID, false);
            TmsLogger.trace(TAG, "getCloudData::aId=" + autoID + " bundle=" + b);
            return b;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Nothing is reported when no bundle is stored under autoID. The message is passed as a
     * one-element array.
     */
    public void reportSolutionResult(int autoID, int errorCode, String errorMsg) {
        // Exceptions from logging, the lookup or the reporter are all swallowed, so reporting
        // never disturbs the caller.
        try {
            TmsLogger.trace(TAG, "reportSolutionResult::aId=" + autoID + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
            Bundle cloud = getCloudData(autoID);
            if (cloud != null) {
                SolutionReporter.report(cloud, errorCode, new String[]{errorMsg});
            }
        } catch (Throwable th) {
        }
    }

    @Override // dualsim.common.ISimInterface
    public void checkOrder(Context context, String orderNO, ISimInterface.CheckOrderCallback callback) {
        // Passes the KC code and key captured by TMDUALSDKContextStub.init; both are null before
        // init runs.
        OrderChecker.checkOrder(context, orderNO, TMDUALSDKContextStub.KC_Code, TMDUALSDKContextStub.KC_Key, callback);
    }

    @Override // dualsim.common.ISimInterface
    public void checkOrderAuto(Context context, ISimInterface.CheckOrderCallback callback) {
        OrderChecker.checkOrderAuto(context, TMDUALSDKContextStub.KC_Code, TMDUALSDKContextStub.KC_Key, callback);
    }

    @Override // dualsim.common.ISimInterface
    public OrderCheckResult checkOrderAutoSyn() {
        // Needs the application context stored by TMDUALSDKContextStub.init; getApplicaionContext
        // throws before that.
        return OrderChecker.checkOrderAutoSyn(TMDUALSDKContextStub.getApplicaionContext(), TMDUALSDKContextStub.KC_Code, TMDUALSDKContextStub.KC_Key);
    }

    @Override // dualsim.common.ISimInterface
    public void fetchPhoneNumber(ISimInterface.PhoneNumberCallback callback) {
        // Builds a new PhoneNumberFetcher on each call; no fetcher state is kept in this class.
        new PhoneNumberFetcher().fetchPhoneNumber(callback);
    }

    @Override // dualsim.common.ISimInterface
    public PhoneGetResult fetchPhoneNumberSyn() {
        // Passes false, while getAuthorizedH5Url passes true to the same method.
        return new PhoneNumberFetcher().fetchPhoneNumberSyn(false);
    }

    @Override // dualsim.common.ISimInterface
    public boolean isAdapterFetchSuccessAfterStartup() {
        // Only reads a static flag owned by AdapterStatus; no lookup or fetch happens here.
        return AdapterStatus.adapterFetchSuccess;
    }

    @Override // dualsim.common.ISimInterface
    public String getAuthorizedH5Url() {
        try {
            // Both synchronous calls run on the caller's thread before any part of the URL is
            // built.
            PhoneGetResult result = new PhoneNumberFetcher().fetchPhoneNumberSyn(true);
            OrderCheckResult orderCheckResult = OrderChecker.checkOrderAutoSyn(TMDUALSDKContextStub.getApplicaionContext(), TMDUALSDKContextStub.KC_Code, TMDUALSDKContextStub.KC_Key);
            // The channel comes from NetworkConfig first and falls back to the kc_channel entry
            // that init or setKingCardApplyChannel stores in the environment map.
            String channel = NetworkConfig.getInstance().getKingCardChannel();
            if (TextUtils.isEmpty(channel)) {
                channel = TMDUALSDKContextStub.getStrFromEnvMap("kc_channel");
            }
            // There are three outcomes. A King Card gives the activity page URL. Otherwise, no
            // channel gives null, and a channel gives the partner tab URL carrying that channel.
            if (orderCheckResult.isKingCard) {
                String sign = KingCardConfig.getInstance().getSign();
                long time = KingCardConfig.getInstance().getSignTimestamp();
                String url = "https://activity.example/activity/ltwk/index.html#/?logintype=1&src=76";
                // logUrl follows url step by step, but masks the phone number and sign with
                // asterisks, so only the masked copy reaches the log.
                String logUrl = url;
                // tel, sign and timeStamp are added together, and only when a phone number was
                // obtained; sdi_from is added on its own. For example, a number plus channel "abc"
                // gives the base URL, then tel, sign, timeStamp and sdi_from=abc.
                if (!TextUtils.isEmpty(result.getPhoneNumber())) {
                    url = url + "&tel=" + result.getPhoneNumber() + "&sign=" + sign + "&timeStamp=" + time;
                    logUrl = logUrl + "&tel=***&sign=***&timeStamp=" + time;
                }
                if (!TextUtils.isEmpty(channel)) {
                    url = url + "&sdi_from=" + channel;
                    logUrl = logUrl + "&sdi_from=" + channel;
                }
                DebugLogger.debug(TAG, "url:" + logUrl);
                return url;
            } else if (TextUtils.isEmpty(channel)) {
                return null;
            } else {
                return "https://carrier.example/queen/partner/king-omg-tab.html?channel=" + channel + "&sdk_c=1";
            }
        } catch (Exception e) {
            return "https://carrier.example/queen/partner/king-omg-tab.html";
        }
    }

    @Override // dualsim.common.ISimInterface
    public boolean fetchSoluAndSave() {
        // Delegates to AdapterStatus; nothing is cached in this class.
        return AdapterStatus.fetchSoluAndSave();
    }
}
