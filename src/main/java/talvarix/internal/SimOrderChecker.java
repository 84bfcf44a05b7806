/*
 * Runs an order check for the device's SIM through RemoteOrderChecker and caches the results
 * around it. doCheckOrder runs under the class lock. In standalone mode it first applies
 * connectivity, carrier-type and ICCID-prefix checks and looks up cached results for the same
 * ICCID. Results with code 0 or a reportable code are kept in two alternating slots. getOrder
 * serves a still-valid stored ORDER_RESULT while the SIM is unchanged. checkOrderByJson queues a
 * CheckOrderTask for a phone number from JSON. Failures come back as Event error codes rather than
 * exceptions.
 */
package talvarix.internal;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import provider.DeviceInfo;

public class SimOrderChecker {

    public static final class OrderParams {
        /**
         * Always null from the constructor; doCheckOrder also turns an empty value into null
         * before the remote call.
         */
        public String accountId;
        public String phoneNumber;
        public String appId;
        public String version;
        public String channel;

        public OrderParams(String phone, String appId, String channel, String version) {
            this.phoneNumber = phone;
            this.accountId = null;
            this.appId = appId;
            this.channel = channel;
            this.version = version;
        }
    }

    /**
     * Returns null when SimManager throws.
     */
    public static String getIccId(Context context) {
        try {
            return SimManager.getInstance().getSingleIccId(context);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static Event checkOrder(OrderParams orderParams) {
        return doCheckOrder(orderParams, false);
    }

    /**
     * Uses the stored result only when ORDER_ENABLED is on (default true) and the result parses
     * with a fetchTime that isCacheValid accepts. It is returned when the current ICCID does not
     * differ from the cached one, or when no ICCID is cached. If a different ICCID was cached, the
     * current one is saved and a fresh standalone check runs.
     */
    public static Event getOrder() {
        boolean benifit = CacheManager.getInstance().getPrefs().getBooleanOrDefault(CacheKeys.ORDER_ENABLED, true);
        if (benifit) {
            String orderString = CacheManager.getInstance().getPrefs().getString3(CacheKeys.ORDER_RESULT);
            Event event = null;
            if (!TextUtils.isEmpty(orderString)) {
                event = CacheManager.parseEvent(orderString);
                if (event != null && !CacheManager.isCacheValid(event.fetchTime)) {
                    event = null;
                }
            }
            if (event != null) {
                String currentIccid = getIccId(AppContext.getContext());
                String cachedIccid = CacheManager.getInstance().getCachedIccId();
                if (!StringCodecUtils.stringsDiffer(currentIccid, cachedIccid)) {
                    return event;
                }
                String oldIccid = CacheManager.getInstance().getCachedIccId();
                if (oldIccid == null) {
                    return event;
                } else {
                    CacheManager.getInstance().getPrefs().putString(CacheKeys.CACHED_ICCID, currentIccid);
                }
            }
        }

        // A fresh check carries no phone number, only the app id, channel and version.
        OrderParams orderParams = new OrderParams(null, AppContext.appId, AppContext.channel, AppContext.version);
        return checkOrderAndReport(orderParams);
    }

    /**
     * standAlone is true from checkOrderAndReport and false from checkOrder; only standalone calls
     * apply the mobile-network, carrier, ICCID and cache steps.
     */
    public static Event doCheckOrder(OrderParams orderParams, boolean standAlone) {
        synchronized (SimOrderChecker.class) {
            try {
                boolean isMobile = NetworkUtil.isMobileConnected(AppContext.getContext());
                PrefsBackend prefs = ServiceLocator.get(PreferenceService.class).getPrefs();
                // Without a mobile connection a standalone check returns -10001, unless
                // NO_SIM_ALLOWED is set.
                if (!isMobile && !prefs.getBooleanOrDefault(PrefKeys.NO_SIM_ALLOWED, false) && standAlone) {
                    return new Event(-10001);
                }

                boolean checkSim = prefs.getBooleanOrDefault(PrefKeys.SIM_ORDER_CHECK, false);

                String iccId = null;

                try {
                    // The SIM and cache steps run only for standalone calls with SIM_ORDER_CHECK
                    // off. A throwable inside them is ignored and flow goes on to the remote check
                    // with iccId possibly still null.
                    if ((!checkSim) && standAlone) {
                        int carrierType = CarrierTypeUtil.getCarrierType(DeviceInfo.getOperator((TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)));
                        PhoneInfoHelper.notifyPhoneInfoCalled(3, String.valueOf(carrierType));
                        // Any carrier type other than 1 ends the check here, with no remote call.
                        if (carrierType != 1) {
                            return new Event((byte) 0);
                        }

                        iccId = SimManager.getInstance().getSingleIccId(AppContext.getContext());
                        ErrorReporter.info("SimOrder", "order iccid:" + iccId);

                        // An ICCID that is present but lacks the prefix gives Event(0, -20011); a
                        // null or empty ICCID is let through.
                        boolean matchesPrefix = iccId != null && iccId.startsWith("898601");
                        if (!TextUtils.isEmpty(iccId) && !matchesPrefix) {
                            return new Event(0, -20011);
                        }

                        // Reuse a cached result for the same SIM while it is still fresh
                        if (CacheManager.getInstance().isCacheEnabled()) {
                            List<Event> cache = CacheManager.getInstance().getAllEvents();
                            if (cache.size() > 0) {
                                for (Event event : cache) {
                                    // Entries with error code -1 or another ICCID are skipped. For
                                    // a success, the TTL in seconds defaults to -1, meaning no age
                                    // limit; with TTL 3600, an entry fetched two hours ago is
                                    // skipped.
                                    if (event.errorCode != -1 && iccId != null && iccId.equals(event.iccid)) {
                                        if (event.errorCode == 0) {
                                            long ttl = CacheManager.getInstance().getPrefs().getLongOrDefault(CacheKeys.CACHE_TTL_SUCCESS, -1);
                                            if (ttl != -1 && System.currentTimeMillis() - event.fetchTime >= 1000 * ttl) {
                                                continue;
                                            }
                                            ErrorReporter.info("SimOrder", "order check use cache:" + event);
                                            return event;
                                        } else if (ReportUtils.shouldReport(event.errorCode)) {
                                            // A reportable failure younger than its TTL (default
                                            // 1800 seconds) returns -10007 wrapping the original
                                            // code, so the remote call is not retried for 30
                                            // minutes; older failures fall through.
                                            long ttl = CacheManager.getInstance().getPrefs().getLongOrDefault(CacheKeys.CACHE_TTL_FAILED, 1800);
                                            if (System.currentTimeMillis() - event.fetchTime < 1000 * ttl) {
                                                return new Event(-10007, event.errorCode);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (Throwable ignored) {
                }
                // Without any connection the result is -10001; a standalone call without a mobile
                // connection gets -10012 with -20009.
                if (!NetworkUtil.isConnected(AppContext.getContext())) {
                    return new Event(-10001);
                }
                if (!NetworkUtil.isMobileConnected(AppContext.getContext()) && standAlone) {
                    return new Event(-10012, -20009);
                }

                // The remote check must not run on the main thread
                if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                    return new Event(-20016);
                }

                if (TextUtils.isEmpty(orderParams.accountId)) {
                    orderParams.accountId = null;
                }

                ErrorReporter.info("SimOrder", "order reall check...");
                // The ICCID and fetch time are stamped on the response so later cache lookups can
                // match it by SIM and judge its age.
                Event resp = new RemoteOrderChecker().check(orderParams);
                resp.iccid = iccId;
                resp.fetchTime = System.currentTimeMillis();
                if (resp.errorCode == 0 || ReportUtils.shouldReport(resp.errorCode)) {
                    // Two result slots are kept; a new result fills an empty slot or replaces the older one
                    try {
                        // Slot A is filled first, then slot B. When both are full, the slot
                        // holding the older result is replaced: A fetched at 100 and B at 50 means
                        // B is overwritten.
                        String ret = CacheManager.getInstance().getPrefs().getString3(CacheKeys.RESULT_KEY_A);
                        if (TextUtils.isEmpty(ret)) {
                            CacheManager.getInstance().getPrefs().putString(CacheKeys.RESULT_KEY_A, CacheManager.serializeEvent(resp));
                        } else {
                            String retB = CacheManager.getInstance().getPrefs().getString3(CacheKeys.RESULT_KEY_B);

                            if (TextUtils.isEmpty(retB)) {
                                CacheManager.getInstance().getPrefs().putString(CacheKeys.RESULT_KEY_B, CacheManager.serializeEvent(resp));
                            } else {
                                Event resultInA = CacheManager.parseEvent(ret);
                                Event resultInB = CacheManager.parseEvent(retB);
                                if (resultInA.fetchTime > resultInB.fetchTime) {
                                    CacheManager.getInstance().getPrefs().putString(CacheKeys.RESULT_KEY_B, CacheManager.serializeEvent(resp));
                                } else {
                                    CacheManager.getInstance().getPrefs().putString(CacheKeys.RESULT_KEY_A, CacheManager.serializeEvent(resp));
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                return resp;
            } catch (Throwable e) {
                ErrorReporter.error("SimOrder", e);
            }
            // Reached only when a throwable escapes the main try block, and it maps that throwable
            // to -10004.
            return new Event(-10004);
        }
    }

    /**
     * Reads "phoneNumber" from the JSON and decodes it with UrlHelper.decryptText. Stat 399351 is
     * reported with "1" when the number is empty, and then nothing else happens. A missing key or
     * bad JSON throws inside the try and is only printed.
     */
    public static void checkOrderByJson(String data) {
        try {
            JSONObject curobject = new JSONObject(data);
            String phoneNumber = curobject.getString("phoneNumber");
            phoneNumber = UrlHelper.decryptText(phoneNumber);
            ServiceLocator.get(SharkStatReporter.class).report(399351, TextUtils.isEmpty(phoneNumber) ? "1" : "0");

            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }

            // The listener records the isKingCard flag with the current time and reports it as
            // stat 399352; its own errors are ignored.
            ResultListener callback = new ResultListener() {
                @Override
                public void onResult(Event event) {
                    try {
                        CacheManager.getInstance().getPrefs().putBoolean(CacheKeys.LAST_CHECK_DONE, event.isKingCard);
                        CacheManager.getInstance().getPrefs().putLong(CacheKeys.LAST_CHECK_TIME, System.currentTimeMillis());
                        ServiceLocator.get(SharkStatReporter.class).report(399352, event.isKingCard ? "1" : "0");
                    } catch (Throwable ignored) {
                    }
                }
            };

            OrderParams orderParams = new OrderParams(phoneNumber, AppContext.appId, AppContext.channel, AppContext.version);
            try {
                // If scheduling returns false or throws, the listener gets -10004 at once, so it
                // hears back on every path after scheduling is attempted.
                if (!ServiceLocator.get(RequestExecutor.class).postAtTime(new CheckOrderTask(orderParams, callback), "checkOrder")) {
                    callback.onResult(new Event(-10004));
                    ErrorReporter.error("SimOrder", "checkOrder exe failed.");
                }
            } catch (Throwable e) {
                callback.onResult(new Event(-10004));
                ErrorReporter.error("SimOrder", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs a standalone check. On success it reports usage with type 3 when only an IMSI is known
     * and type 2 otherwise; a report failure does not change the returned event.
     */
    public static Event checkOrderAndReport(OrderParams params) {
        Event event = doCheckOrder(params, true);
        try {
            int type = 2;
            if (TextUtils.isEmpty(event.phoneNum) && !TextUtils.isEmpty(event.imsi)) {
                type = 3;
            }

            boolean shark = event.requestParamType >= 10;
            if (event.errorCode == 0) {
                UsageReporter.report(event.isKingCard, event.detailInfo.code, event.phoneNum, event.imsi, type, shark);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return event;
    }
}
