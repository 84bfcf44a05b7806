/*
 * Keeps the last SIM order check result in CacheManager, decides when a new result counts as a
 * change, and sends results out to listeners. Broadcasts and listener registration call
 * notifyCheck. In the main process that posts an AutoCheckTask to a handler on the RequestExecutor
 * looper; in other processes it forwards the request through SharkControl. AutoCheckTask may reset
 * the cache for connectivity or SIM changes, then fetches a fresh Event and hands it to
 * checkChange. checkChange picks the event to report, calls notifyChange and notifyNetworkChange,
 * and schedules a NET_RETRY task while ReportUtils.shouldReport rejects the error code. Both
 * notify methods reach RemoteService in the main process, plus local OnChangeListeners and shell
 * Handler.Callbacks.
 */
package talvarix.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.provider.AppBroadcastHelper;

import dualsim.common.DualErrCode;
import dualsim.common.IKcActivationInterface;
import dualsim.common.IKcActivationViewer;
import dualsim.common.IKcApplyInterface;
import dualsim.common.IKcApplyViewer;
import dualsim.common.IKingCardInterface;
import dualsim.common.IKingCardShelInterface;
import dualsim.common.OrderCheckResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class EventBus implements IKingCardInterface, IKingCardShelInterface {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile EventBus instance;

    /**
     * Lazily creates the shared instance; the class lock is only taken while instance is still
     * null.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Built lazily by getHandler and left null if looking up the RequestExecutor looper throws.
     */
    public Handler handler;
    /**
     * Set once the three SharkControl async requests in registerListeners have been issued, so
     * later calls skip them.
     */
    public boolean listenersRegistered = false;
    /**
     * Guards the main-process part of registerListeners: the RemoteService callback, the broadcast
     * receiver and the ProcessService code handler.
     */
    public boolean receiversRegistered = false;

    /**
     * True until the first notifyChangeFor. While it is true, checkChange always notifies, even
     * for an unchanged success or for a cached result kept during its fresh window.
     */
    public volatile boolean shouldNotify = true;

    /**
     * Counts NET_RETRY tasks scheduled since the last reportable result. At 0 the short delay is
     * used, at any other value the long one.
     */
    public int retryCount;
    /**
     * First retry delay in ms (60 s) after a result whose error code ReportUtils.shouldReport
     * rejects.
     */
    public long shortRetryInterval = 60000L;
    /**
     * Delay in ms (5 min) for every retry after the first.
     */
    public long longRetryInterval = 300000L;
    /**
     * Local listeners; each one gets onChanged for results and onNetworkChanged for every checked
     * event.
     */
    public Vector<OnChangeListener> onChangeListeners = new Vector<OnChangeListener>();
    /**
     * Shell callbacks get results as JSON text in Message.obj, with what 0 for result changes and
     * what 1 for network notifications.
     */
    public Vector<Handler.Callback> shellCallbacks = new Vector<Handler.Callback>();

    /**
     * Counts as changed when exactly one side is null, or when the error code, isKingCard, phone
     * number, IMSI or detailInfo.product differ.
     */
    public static boolean isResultChanged(Event event, Event event2) {
        if (event == null && event2 != null) {
            return true;
        }
        if (event != null && event2 == null) {
            return true;
        }
        if (event.errorCode != event2.errorCode) {
            return true;
        }
        if (event.isKingCard != event2.isKingCard) {
            return true;
        }
        if (StringCodecUtils.stringsDiffer(event.phoneNum, event2.phoneNum)) {
            return true;
        }
        if (StringCodecUtils.stringsDiffer(event.imsi, event2.imsi)) {
            return true;
        }
        // Starts as true, so if either detailInfo is null the access throws and the pair counts as
        // changed.
        boolean z = true;
        try {
            z = event.detailInfo.product != event2.detailInfo.product;
        } catch (Throwable e) {
        }
        if (z) {
            return true;
        }
        return false;
    }


    /**
     * Calls CacheManager.setCacheCleared(true) unless CACHE_FLAG is stored as 0. A missing key
     * reads as -1, so it also triggers the call. Errors are ignored.
     */
    public static void clearCacheIfNeeded() {
        try {
            if (ServiceLocator.get(PreferenceService.class).getPrefs().getIntOrDefault(PrefKeys.CACHE_FLAG, -1) != 0) {
                CacheManager.ensureLoaded();
                CacheManager.setCacheCleared(true);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Loads the cache before reading it; the result may be null, which getResult checks for.
     */
    public static Event getCurrentResult() {
        CacheManager.ensureLoaded();
        return CacheManager.getCachedEvent();
    }

    /**
     * kingcard is 0 for any error, otherwise 1 or -1 from isKingCard; for example errorCode 0 with
     * isKingCard false gives -1. product and stateTag fall back to 0 and null without detailInfo.
     */
    public static OrderCheckResult toOrderCheckResult(Event event) {
        OrderCheckResult orderCheckResult = new OrderCheckResult();
        orderCheckResult.kingcard = event.errorCode != 0 ? 0 : event.isKingCard ? 1 : -1;
        orderCheckResult.product = event.detailInfo != null ? event.detailInfo.product : 0;
        orderCheckResult.stateTag = event.detailInfo != null ? event.detailInfo.stateTag : null;
        // Only an 11-character number is masked and copied. A non-empty number of another length
        // leaves phoneNum unset, but still sets operator to 1 below.
        if (event.phoneNum != null && event.phoneNum.length() == 11) {
            orderCheckResult.phoneNum = ReportUtils.maskPhone(event.phoneNum);
        }
        if (!TextUtils.isEmpty(event.phoneNum)) {
            orderCheckResult.operator = 1;
        } else {
            // With no phone number, the operator comes from the carrier type of the IMSI.
            orderCheckResult.operator = CarrierTypeUtil.getCarrierType(event.imsi);
        }
        orderCheckResult.activationUrl = UrlHelper.buildH5Url(event, false);
        orderCheckResult.errorCode = event.errorCode;
        orderCheckResult.subErrorCode = event.subErrCode;
        orderCheckResult.extra = event.apnName;
        return orderCheckResult;
    }

    /**
     * Runs on the handler thread. Connectivity changes refresh state and may reset the cache; SIM
     * state changes reset it when the slot differs. Every action, including NET_RETRY,
     * FIRST_REGISTER_LISTENER and the AP state broadcast, ends in a fresh checkChange. All errors
     * are swallowed.
     */
    public final class AutoCheckTask implements Runnable {

        public String action;
        /**
         * May be null, as for NET_RETRY tasks and listener registration checks.
         */
        public Intent intent;

        public AutoCheckTask(String action, Intent intent) {
            this.action = action;
            this.intent = intent;
        }

        @Override
        public final void run() {
            try {
                ErrorReporter.info("KcState", "auto_check_msg: " + action);
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    boolean hasCachedData;
                    try {
                        // Any connection, not only mobile, triggers the fetch and save.
                        if (NetworkUtil.isConnected(AppContext.getContext())) {
                            SimManager.getInstance().fetchSoluAndSaveSafely();
                        }
                        boolean isMobileConn = NetworkUtil.isMobileConnected(AppContext.getContext());
                        if (isMobileConn) {
                            ServiceLocator.get(AdapterService.class).onMobileConnected();
                        }

                        PrefsBackend prefs = ServiceLocator.get(PreferenceService.class).getPrefs();
                        // Starts as the dual-SIM adapter flag. Below it is narrowed to whether the
                        // active data slot has an IMSI.
                        boolean isDualDataAdapter = SimManager.getInstance().isDualSimAdapter();
                        // On a dual-SIM adapter with mobile data, only a non-empty IMSI in the
                        // active data slot keeps this true.
                        if (isMobileConn && isDualDataAdapter) {
                            int activeSimSlot = SimManager.getInstance().getActiveDataTrafficSimSlot(AppContext.getContext());
                            isDualDataAdapter = !TextUtils.isEmpty(SimManager.getInstance().getSlotIMSI(activeSimSlot, AppContext.getContext()));
                        }

                        SimManager.getInstance().clearSingleIccid();
                        String iccId = SimManager.getInstance().getSingleIccId(AppContext.getContext());
                        CacheManager.ensureLoaded();
                        // Cached data only counts together with a non-empty ICCID.
                        boolean hasIdentifier = CacheManager.hasCachedData() && !TextUtils.isEmpty(iccId);
                        hasCachedData = isDualDataAdapter || hasIdentifier;
                        // A reset is considered only on a mobile connection where neither the
                        // data-slot IMSI nor the cached data with ICCID is present. CLEAR_ENABLED
                        // defaults to true when unset.
                        if (isMobileConn && !hasCachedData && prefs.getBooleanOrDefault(CacheKeys.CLEAR_ENABLED, true)) {
                            // A stored override wins; -1 means unset and falls back to
                            // MIN_INTERVAL, which defaults to 5000 ms.
                            long override = prefs.getLongOrDefault(PrefKeys.MIN_INTERVAL_OVERRIDE, -1L);
                            if (override == -1) {
                                override = prefs.getLongOrDefault(PrefKeys.MIN_INTERVAL, 5000L);
                            }
                            long lastClear = prefs.getLong2(CacheKeys.LAST_CLEAR_TIME);
                            String logMsg;
                            // Example: no override, and the last reset was 3000 ms ago, so 3000 <
                            // 5000 and the reset is skipped with only a log line.
                            if (System.currentTimeMillis() - lastClear < override) {
                                logMsg = "[MSG_NET_CHANGE_CLEAR] - Insufficient time interval between changes. min:" + override;
                            } else {
                                // The cache reset and the new LAST_CLEAR_TIME are written inside
                                // one prefs transaction, so the next interval check measures from
                                // this reset.
                                prefs.beginTransaction();
                                CacheManager.ensureLoaded();
                                CacheManager.setCacheCleared(false);
                                prefs.putLong(CacheKeys.LAST_CLEAR_TIME, System.currentTimeMillis());
                                prefs.endTransaction();
                                logMsg = "[MSG_NET_CHANGE_CLEAR] - cache cleared.";
                            }
                            ErrorReporter.info("kccache", logMsg);
                        }

                    } catch (Throwable th) {
                        ErrorReporter.error("kccache", th);
                    }
                } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                    try {
                        PrefsBackend prefs = ServiceLocator.get(PreferenceService.class).getPrefs();
                        int savedSlot = prefs.getInt2(CacheKeys.SIM_SLOT);
                        // A null intent or a missing slot extra gives -1. Example: saved slot 0,
                        // broadcast without a slot, so -1 differs, the cache resets and -1 is
                        // stored; a second such broadcast then matches and does nothing.
                        int slot = intent != null ? intent.getIntExtra("slot", -1) : -1;
                        if (slot != savedSlot) {
                            prefs.beginTransaction();
                            CacheManager.ensureLoaded();
                            CacheManager.setCacheCleared(false);
                            prefs.putInt(CacheKeys.SIM_SLOT, slot);
                            prefs.endTransaction();
                            ErrorReporter.info("kccache", "[MSG_SIM_CHANGED] - cache cleared.");
                        }
                    } catch (Throwable th2) {
                        ErrorReporter.error("kccache", th2);
                    }
                }
                // Reached after either branch and for every other action, unless an earlier
                // statement in this outer try threw.
                checkChange(SimOrderChecker.getOrder());
            } catch (Throwable th3) {
            }
        }
    }

    /**
     * On success, saves the event and reports it if it differs from the cache or shouldNotify is
     * set. On error, a cached result still inside its fresh window is kept and reported only while
     * shouldNotify is set. A stale or missing cache is replaced by the error event, which is then
     * reported.
     */
    public final void checkChange(Event event) {
        StringBuilder sb = new StringBuilder();
        sb.append("[checkChange]: ");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("errorCode:");
        stringBuffer.append(event.errorCode);
        stringBuffer.append("subErrorCode:");
        stringBuffer.append(event.subErrCode);
        stringBuffer.append(", isKingCard:");
        stringBuffer.append(event.isKingCard);
        stringBuffer.append(", apn:");
        stringBuffer.append(event.apnName);
        stringBuffer.append(", requestParamType:");
        stringBuffer.append(event.requestParamType);
        stringBuffer.append(", requestParamValue:");
        stringBuffer.append(event.requestParamValue);
        if (event.detailInfo != null) {
            stringBuffer.append(", unicomRet:");
            stringBuffer.append(event.detailInfo.unicomRet);
            stringBuffer.append(", Product:");
            stringBuffer.append(event.detailInfo.product);
        }
        if (event.phoneGetResult != null) {
            stringBuffer.append(", phone-ErrorCode:");
            stringBuffer.append(event.phoneGetResult.errorCode);
            stringBuffer.append("[");
            stringBuffer.append(DualErrCode.printCodeName(event.phoneGetResult.errorCode));
            stringBuffer.append("]");
            stringBuffer.append(", phone-Source:");
            stringBuffer.append(event.phoneGetResult.source);
            stringBuffer.append(", phone-subErrCode:");
            stringBuffer.append(event.phoneGetResult.subErrCode);
            stringBuffer.append(", phone-Ip:");
            stringBuffer.append(event.phoneGetResult.ip);
            stringBuffer.append(", phone-NetworkCode:");
            stringBuffer.append(event.phoneGetResult.networkCode);
            stringBuffer.append(", phone-imsi:");
            stringBuffer.append(event.phoneGetResult.imsi);
        }
        sb.append(stringBuffer.toString());
        ErrorReporter.info("KcState", sb.toString());
        int errorCode = event.errorCode;
        // The return value is unused; the call only makes sure the shared instance exists.
        getInstance();
        CacheManager.ensureLoaded();
        Event cachedEvent = null;
        if (errorCode == 0) {
            // Compares against the old cached event before saveEvent overwrites it.
            boolean isResultChanged = isResultChanged(CacheManager.getCachedEvent(), event);
            CacheManager.ensureLoaded();
            CacheManager.saveEvent(event);
            if (isResultChanged || shouldNotify)
                cachedEvent = event;
        } else {
            Event cachedEvent2 = CacheManager.getCachedEvent();
            if (cachedEvent2 != null) {
                CacheManager.ensureLoaded();
                // Cached results with requestType 1 use isFreshType1 for their fetch time; all
                // others use isFreshGeneral.
                boolean inFreshWindow = (cachedEvent2.requestType == 1 ? CacheManager.isFreshType1(cachedEvent2.fetchTime) : CacheManager.isFreshGeneral(cachedEvent2.fetchTime));
                if (inFreshWindow) {
                    cachedEvent = shouldNotify ? cachedEvent2 : null;
                } else {
                    cachedEvent = event;
                    CacheManager.ensureLoaded();
                    CacheManager.saveEvent(event);
                }
            } else {
                cachedEvent = event;
                CacheManager.ensureLoaded();
                CacheManager.saveEvent(event);
            }
        }
        if (cachedEvent != null) {
            notifyChangeFor(cachedEvent);
        }
        // Sent for every checked event, whether or not notifyChangeFor ran above.
        notifyNetworkFor(event);
        // A reportable error code ends the retry cycle and resets the count. Any other code
        // schedules a NET_RETRY check.
        if (ReportUtils.shouldReport(event.errorCode)) {
            retryCount = 0;
            return;
        }
        try {
            // Removing pending what-1 messages leaves only the new retry queued, which also
            // replaces any pending notifyCheck task.
            getHandler().removeMessages(1);
            Message msg = Message.obtain(getHandler(), 1, new AutoCheckTask("NET_RETRY", null));
            // Example: first failure, retryCount 0, so the retry waits 60000 ms and the count
            // becomes 1; the next failure waits 300000 ms.
            getHandler().sendMessageDelayed(msg, retryCount == 0 ? shortRetryInterval : longRetryInterval);
            retryCount++;
            // Wraps to 2 instead of overflowing, so the count stays nonzero and the long interval
            // stays in use.
            if (retryCount == Integer.MAX_VALUE) {
                retryCount = 2;
            }
        } catch (Exception e) {
        }
    }
    /**
     * When onMainProcess is true, the state bundle goes to RemoteService if one is registered.
     * Local listeners and shell callbacks run when onMainProcess is true or the code runs outside
     * the main process. A false flag inside the main process therefore reaches nobody.
     */
    public final void notifyChange(OrderCheckResult result, boolean onMainProcess) {
        ErrorReporter.info("KcState", "[notifyChange] - (" + onMainProcess + ") " + result);
        if (onMainProcess) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("state", result);
            if (ServiceLocator.get(RemoteService.class) != null) {
                ServiceLocator.get(RemoteService.class).sendRequest(3, 536870929, bundle, new Bundle());
            }
        }
        if (onMainProcess || !AppContext.isMainProcess()) {
            if (onChangeListeners.size() != 0) {
                for (OnChangeListener listener : onChangeListeners) {
                    listener.onChanged(result);
                }
            }
            if (shellCallbacks.size() != 0) {
                for (Handler.Callback callback : shellCallbacks) {
                    // A new JSON object is built per callback. If a put throws, the partly filled
                    // object is still sent.
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("kingcard", result.kingcard);
                        jSONObject.put("activationUrl", result.activationUrl);
                        jSONObject.put("phoneNum", result.phoneNum);
                        jSONObject.put("operator", result.operator);
                        jSONObject.put("product", result.product);
                        jSONObject.put("errorCode", result.errorCode);
                        jSONObject.put("subErrorCode", result.subErrorCode);
                        jSONObject.put("extra", result.extra);
                    } catch (Throwable th) {
                        ErrorReporter.printCurrent();
                    }
                    Message message = new Message();
                    message.obj = jSONObject.toString();
                    // what 0 marks a result change; notifyNetworkChange sends what 1.
                    message.what = 0;
                    callback.handleMessage(message);
                }
            }
        }
    }

    /**
     * In the main process, drops any pending what-1 task and posts a new AutoCheckTask after 0 or
     * 3000 ms. Other processes forward the message, flag and intent in a bundle through
     * SharkControl.
     */
    public final void notifyCheck(String msg, boolean immediate, Intent intent) {
        if (AppContext.isMainProcess()) {
            ErrorReporter.error("KcState", PackageInfoHelper.getProcessTag(AppContext.getContext()) + "-- notifyCheck msg: " + msg + "   immediate: " + immediate);
            try {
                getHandler().removeMessages(1);
                // Replacing the pending task means a burst of broadcasts less than 3 s apart
                // yields one check, 3 s after the last one. It also cancels a pending NET_RETRY.
                Message msg2 = Message.obtain(getHandler(), 1, new AutoCheckTask(msg, intent));
                getHandler().sendMessageDelayed(msg2, immediate ? 0 : 3000);
            } catch (Exception e) {
            }
        } else {
            Bundle b = new Bundle();
            b.putString("msgType", msg);
            b.putBoolean("immediate", immediate);
            // The intent may be null, for example for FIRST_REGISTER_LISTENER.
            b.putParcelable("extra", intent);
            ServiceLocator.get(SharkControl.class).sendBundle(3, 536870914, b, null);
        }
    }
    /**
     * Clears shouldNotify before notifying, so from now on checkChange reports only changed
     * successes or replaced errors.
     */
    public final void notifyChangeFor(Event event) {
        shouldNotify = false;
        notifyChange(toOrderCheckResult(event), AppContext.isMainProcess());
    }
    /**
     * Leaves shouldNotify unchanged.
     */
    public final void notifyNetworkFor(Event event) {
        notifyNetworkChange(toOrderCheckResult(event), AppContext.isMainProcess());
    }

    @Override
    public IKcActivationInterface generateActivationInterface(Context context) {
        return new ActivationInterfaceImpl(context);
    }

    @Override
    public IKcActivationViewer generateActivationView(Context context) {
        return new ActivationWebView(context);
    }

    @Override
    public IKcApplyInterface generateApplyInterface(Context context) {
        return new ApplyInterfaceImpl(context);
    }

    @Override
    public IKcApplyViewer generateApplyViewer(Context context) {
        return new ApplyWebView(context);
    }

    @Override
    public String getGuid() {
        return ServiceLocator.get(ProcessProxy.class).getGuid();
    }

    @Override
    public Vector<OnChangeListener> getOnChangeListeners() {
        return onChangeListeners;
    }

    /**
     * Converts the cached event if there is one. Otherwise, or after a logged error, it returns a
     * default result with only activationUrl set from UrlHelper.buildDefaultUrl.
     */
    @Override
    public OrderCheckResult getResult() {
        try {
            CacheManager.ensureLoaded();
            Event currentResult = CacheManager.getCachedEvent();
            if (currentResult != null) {
                return toOrderCheckResult(currentResult);
            }
        } catch (Throwable th) {
            ErrorReporter.error("KcState", th);
        }
        OrderCheckResult orderCheckResult = new OrderCheckResult();
        orderCheckResult.activationUrl = UrlHelper.buildDefaultUrl(false);
        return orderCheckResult;
    }

    /**
     * Mirrors notifyChange but calls onNetworkChanged and uses what 1. The JSON carries stateTag
     * instead of the error codes and extra.
     */
    public final void notifyNetworkChange(OrderCheckResult result, boolean onMainProcess) {
        ErrorReporter.info("KcState", "[notifyNetworkChange] - (" + onMainProcess + ") " + result);
        if (onMainProcess) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("state", result);
            if (ServiceLocator.get(RemoteService.class) != null) {
                ServiceLocator.get(RemoteService.class).sendRequest(3, 536870930, bundle, new Bundle());
            }
        }
        if (onMainProcess || !AppContext.isMainProcess()) {
            if (onChangeListeners.size() != 0) {
                for (OnChangeListener listener : onChangeListeners) {
                    listener.onNetworkChanged(result);
                }
            }
            if (shellCallbacks.size() != 0) {
                for (Handler.Callback callback : shellCallbacks) {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("kingcard", result.kingcard);
                        jSONObject.put("activationUrl", result.activationUrl);
                        jSONObject.put("phoneNum", result.phoneNum);
                        jSONObject.put("operator", result.operator);
                        jSONObject.put("product", result.product);
                        jSONObject.put("stateTag", result.stateTag);
                    } catch (Throwable th) {
                        ErrorReporter.printCurrent();
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = jSONObject.toString();
                    callback.handleMessage(message);
                }
            }
        }
    }

    /**
     * Creates the handler on the RequestExecutor looper on first use and returns null if that
     * throws; callers wrap its use in try/catch. Not synchronized.
     */
    public final Handler getHandler() {
        if (handler == null) {
            try {
                handler = new Handler(ServiceLocator.get(RequestExecutor.class).getLooper()) {
                    @Override
                    public final void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Runs only Runnable payloads of what-1 messages, which are the
                        // AutoCheckTask posts from notifyCheck and checkChange.
                        if (msg.what == 1 && msg.obj != null && (msg.obj instanceof Runnable)) {
                            ((Runnable) msg.obj).run();
                        }
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handler;
    }

    /**
     * Null or already present listeners are ignored. Each new one triggers a 3 s delayed check so
     * it receives a result.
     */
    @Override
    public void registerOnChangeListener(OnChangeListener listener) {
        if (listener != null && !onChangeListeners.contains(listener)) {
            onChangeListeners.add(listener);
            notifyCheck("FIRST_REGISTER_LISTENER", false, null);
        }
    }

    /**
     * Duplicate callbacks are ignored; a new one triggers the same delayed check as
     * registerOnChangeListener.
     */
    @Override
    public void registerShellOnChangeListener(Handler.Callback callback) {
        if (shellCallbacks != null && !shellCallbacks.contains(callback)) {
            shellCallbacks.add(callback);
            notifyCheck("FIRST_REGISTER_LISTENER", false, null);
        }
    }

    /**
     * Removes the listener only if it is present; unknown listeners are ignored.
     */
    @Override
    public void unRegisterOnChangeListener(OnChangeListener listener) {
        if (listener != null && onChangeListeners.contains(listener)) {
            onChangeListeners.remove(listener);
        }
    }

    @Override
    public void unRegisterShellOnChangeListener(Handler.Callback callback) {
        if (shellCallbacks != null && shellCallbacks.contains(callback)) {
            shellCallbacks.remove(callback);
        }
    }

    /**
     * The SharkControl async requests are issued once per instance in any process. The rest runs
     * only when isMainProcess is true, and only once.
     */
    public final void registerListeners(boolean isMainProcess) {
        if (!listenersRegistered) {
            ServiceLocator.get(SharkControl.class).requestAsync(3, 536870929, new StateFactoryOne(this));
            ServiceLocator.get(SharkControl.class).requestAsync(3, 536870930, new StateFactoryTwo(this));
            ServiceLocator.get(SharkControl.class).requestAsync(3, 536870931, new StateFactoryThree(this));
            listenersRegistered = true;
        }
        if (isMainProcess && !receiversRegistered) {
            if (ServiceLocator.get(RemoteService.class) != null) {
                ServiceLocator.get(RemoteService.class).registerCallback(3, new CallbackFactory(this));
            }

            NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            // Each of these broadcasts reaches notifyCheck through NetworkChangeReceiver with a 3
            // s delay.
            intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            try {
                // A registration failure is logged. receiversRegistered is still set below, so it
                // is not retried.
                AppBroadcastHelper.register(AppContext.getContext(), networkChangeReceiver, intentFilter);
            } catch (Throwable th) {
                ErrorReporter.error("KcState", th);
            }

            // These codes are passed as given to ProcessService, with a ConfigMessageHandler as
            // their handler.
            List<Integer> codes = new ArrayList<Integer>();
            codes.add(Integer.valueOf(6032));
            codes.add(Integer.valueOf(6034));
            codes.add(Integer.valueOf(6039));
            codes.add(Integer.valueOf(6040));
            codes.add(Integer.valueOf(2071));
            codes.add(Integer.valueOf(6048));
            codes.add(Integer.valueOf(6200));
            ServiceLocator.get(ProcessService.class).registerCodes(codes, new ConfigMessageHandler());
            receiversRegistered = true;
        }
    }
}
