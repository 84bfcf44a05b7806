package talvarix.internal;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Dual-SIM facts, asked by code, answered with the system's multi-SIM API. That API needs no
 * vendor-specific adaptation, so the adaptation codes (fetching and saving one) succeed at once.
 * Codes: 1001 the device supports two SIMs, 1002 two SIMs are active, 1003 one SIM is active,
 * 1007 IMSI of a slot, 1010 slot of mobile data, 1011 slots with an active SIM, 1012-1015
 * adaptation fetched / fetch / fetch safely / fetch again if needed, 1016 special permission
 * state (0 granted, 2 unknown), 1017 and 1018 permission warnings, 1167 ICCID of a slot.
 * Reading SIM data needs the phone state permission; without it the system throws, and the
 * callers keep their defaults.
 */
public final class AdapterService {

    private static Context context() {
        return AppContext.getContext();
    }

    private static SubscriptionManager subscriptions() {
        return (SubscriptionManager) context().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    private static List<SubscriptionInfo> activeSubscriptions() {
        List<SubscriptionInfo> list = subscriptions().getActiveSubscriptionInfoList();
        return list == null ? new ArrayList<SubscriptionInfo>() : list;
    }

    @SuppressWarnings("MissingPermission")
    private static SubscriptionInfo slotInfo(int slot) {
        return subscriptions().getActiveSubscriptionInfoForSimSlotIndex(slot);
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public Object invoke(int code, Object... args) {
        switch (code) {
            case 1001: {
                TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
                int count = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? tm.getActiveModemCount() : tm.getPhoneCount();
                return count >= 2;
            }
            case 1002:
                return activeSubscriptions().size() >= 2;
            case 1003:
                return activeSubscriptions().size() == 1;
            case 1007: {
                SubscriptionInfo info = slotInfo((Integer) args[0]);
                if (info == null) {
                    return null;
                }
                TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
                return tm.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
            }
            case 1010: {
                int subId = SubscriptionManager.getDefaultDataSubscriptionId();
                SubscriptionInfo info = subscriptions().getActiveSubscriptionInfo(subId);
                return info == null ? -1 : info.getSimSlotIndex();
            }
            case 1011: {
                ArrayList<Integer> slots = new ArrayList<>();
                for (SubscriptionInfo info : activeSubscriptions()) {
                    slots.add(info.getSimSlotIndex());
                }
                return slots;
            }
            case 1012:
            case 1013:
            case 1014:
            case 1015:
                return true;
            case 1016:
                return PermissionChecker.hasPhoneStatePermission() ? 0 : 2;
            case 1017:
            case 1018:
                return false;
            case 1167: {
                SubscriptionInfo info = slotInfo((Integer) args[0]);
                return info == null ? null : info.getIccId();
            }
            default:
                throw new IllegalArgumentException("unknown code " + code);
        }
    }

    /** On mobile data the system's answers may have changed; nothing is cached here to renew. */
    public void onMobileConnected() {
        ErrorReporter.log("AdapterService", "mobile connected");
    }
}
