/*
 * Receives text messages from a web page, runs the native function each "#js_invoke#" message
 * names, and sends each result back as a "javascript:" string. dispatchMessage parses the envelope
 * on the calling thread and then posts the real work to one background HandlerThread, so requests
 * run one at a time in arrival order. Several handlers post again to that thread, and downloads go
 * to a RequestExecutor. Each reply is built on the main looper as
 * "javascript:handleMessageFromTcs('onCallback', '<json>')", or 'event:broadcast' for download
 * progress, and handed to the StringCallback with the request's sessionId and callbackId. An
 * optional UrlBridge from ServiceLocator sees each message first and can push its own data to the
 * same listener.
 */
package talvarix.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dualsim.common.OrderCheckResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles JS bridge messages from a web page: runs the requested native actions on a worker
 * thread and posts the callbacks back to the page on the main thread.
 */

public final class JsBridge {
    /**
     * Used for the clipboard service, for toasts, for cookie sync and for starting apps through
     * its application context. When it is an Activity, finishActivityLater also finishes it.
     */
    public Context context;
    /**
     * Handler on the main looper. Every reply string reaches callbackListener through it, so the
     * listener runs on the UI thread even though the work itself runs on the worker thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler for workThread. It stays null if the constructor's setup throws; "#js_invoke#"
     * messages are then accepted but no task is posted.
     */
    public Handler workHandler = null;
    public HandlerThread workThread = null;
    /**
     * Maps each function name to a fixed number. It is filled in the constructor, and filled again
     * when a "#js_on#" message is processed while it is still null.
     */
    public Map<String, Integer> actionCodes = null;
    public Map<String, Object> callbackResults = null;
    /**
     * Becomes true on the worker thread once a "#js_on#" body that has both sessionId and
     * eventName has been processed.
     */
    public boolean loaded = false;
    /**
     * Receives every finished "javascript:" string and any non-empty data pushed by messageHook.
     * It is only called from tasks posted to mainHandler.
     */
    public StringCallback callbackListener;
    /**
     * Optional hook taken from ServiceLocator. When it is present, dispatchMessage offers it every
     * non-empty message first and stops there if onJsConfirm returns true.
     */
    public UrlBridge messageHook;

    /**
     * Completion hook for callbackWithListener. onComplete runs on the main thread right after the
     * reply has been handed to callbackListener and logged.
     */
    public static interface Callback {
        void onComplete();
    }

    /**
     * Builds the worker thread, its handler, the action-code map and the hook before any message
     * arrives. Any Throwable in this setup is swallowed, and the fields not yet set stay null, so
     * a partly built bridge still constructs without error.
     */
    public JsBridge(Context ctx, StringCallback listener) {
        context = ctx;
        callbackListener = listener;
        try {
            workThread = new HandlerThread("webview-work", -2);
            // The thread must be started before getLooper() is called: HandlerThread creates its
            // looper inside run(), and getLooper() waits until that has happened.
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
            // On a newly constructed bridge the field is still null, so this check always passes
            // and the map is built here once.
            if (actionCodes == null) {
                actionCodes = buildActionCodes();
            }

            messageHook = ServiceLocator.get(UrlBridge.class);
            if (messageHook != null) {
                // onData may be called on any thread. The data is posted to the main looper, and
                // it is dropped when it is empty or when no listener was given.
                messageHook.setCallback(new UrlBridge.DataCallback() {
                    @Override
                    public void onData(final String data) {
                        if (callbackListener != null && !TextUtils.isEmpty(data)) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callbackListener.onResult(data);
                                }
                            });
                        }

                    }
                });
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Handles one raw message from the page. Returns true when the message was taken, either by
     * messageHook or as a "#js_on#" or "#js_invoke#" envelope. Returns false for empty text, any
     * other prefix, or a Throwable raised here. The url argument is only passed on to messageHook.
     * The requested function runs later on the worker thread, so a true return says nothing about
     * its outcome.
     */
    public final boolean dispatchMessage(String url, final String codes) {
        try {
            if (!TextUtils.isEmpty(codes)) {
                if (messageHook != null && messageHook.onJsConfirm(url, codes)) {
                    return true;
                } else {
                    // "#js_on#" is 7 characters long, so substring(7) keeps only the JSON body,
                    // for example {"sessionId":"s1","eventName":"e"}.
                    if (codes.startsWith("#js_on#")) {
                        String ret = codes.substring(7);

                        String cb = null;
                        try {
                            JSONObject json = new JSONObject(ret);
                            // getString throws when a key is missing, so a body without sessionId
                            // never reaches eventName and leaves cb null. The sessionId value
                            // itself is not kept.
                            json.getString("sessionId");
                            cb = json.getString("eventName");
                        } catch (JSONException e) {
                        }

                        // The worker task is posted only when the body has both keys. Either way
                        // the message counts as handled and true is returned.
                        if (cb != null) {
                            // Running this on the worker thread orders it with the queued invoke
                            // tasks, so any action posted after it sees the filled map and loaded
                            // set to true.
                            workHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (actionCodes == null) {
                                        actionCodes = defaultActionCodes();
                                    }

                                    loaded = true;
                                }
                            });
                        }

                        return true;
                    } else {
                        // "#js_invoke#" is 11 characters long. The rest must be a JSON object with
                        // sessionId, callbackId, funcName and paramStr.
                        if (codes.startsWith("#js_invoke#")) {
                            String json = codes.substring(11);
                            String sid = null;
                            int cbid = 0;
                            String action = null;
                            String params = null;

                            // The keys are read in order, and the first missing or mistyped one
                            // throws, leaving it and every later field at its default. For
                            // example, an object without callbackId keeps sid, but cbid stays 0
                            // and action and params stay null. The worker then replies
                            // "check_arg:actionName is null".
                            try {
                                JSONObject obj = new JSONObject(json);
                                sid = obj.getString("sessionId");
                                cbid = obj.getInt("callbackId");
                                action = obj.getString("funcName");
                                params = obj.getString("paramStr");
                            } catch (JSONException e) {
                            }

                            // The parsed values are copied into final locals so the anonymous
                            // Runnable posted below can capture them.
                            final String finalAction = action;
                            final String finalId = sid;
                            final int finalCbid = cbid;
                            final String finalParams = params;
                            // The logged text holds the callback id, function name and raw params,
                            // Base64-encoded by StringCipher before it goes to ErrorReporter. A
                            // failure here is printed and does not stop the request.
                            try {
                                ErrorReporter.log("js_test", "[js_invoke] " + StringCipher.encodeToBase64("invoke: " + cbid + " " + action + " " + params));
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                            // When the worker was never created, no task is posted, yet true is
                            // still returned below.
                            if (workHandler != null) {
                                workHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Dispatch is a chain of string comparisons on the
                                        // function name. Each branch sends its own reply or hands
                                        // off to a helper that does. Most branches return early;
                                        // "appKey" and the final else-if chain run on to the end
                                        // of the task.
                                        final String action = finalAction;
                                        if (action == null) {
                                            callbackError(JsBridge.this, finalId, finalCbid, "check_arg:actionName is null");
                                            return;
                                        }
                                        // The constant answers are: isTcsWebview gives true,
                                        // appKey the host package name, platform "android" and
                                        // apiVersion "101". Each goes through callbackSuccess, so
                                        // the page receives it as a string, for example
                                        // "ret":"true".
                                        if ("isTcsWebview".equals(action)) {
                                            callbackSuccess(JsBridge.this, finalId, finalCbid, true);
                                            return;
                                        }
                                        if ("appKey".equals(action)) {
                                            callbackSuccess(JsBridge.this, finalId, finalCbid, AppContext.getContext().getPackageName());
                                            String.valueOf(actionCodes.get("appKey"));
                                            PluginPackageUtils.init();
                                        } else {
                                            if ("platform".equals(action)) {
                                                callbackSuccess(JsBridge.this, finalId, finalCbid, "android");
                                                String.valueOf(actionCodes.get("platform"));
                                                PluginPackageUtils.init();
                                                return;
                                            }

                                            if ("apiVersion".equals(action)) {
                                                callbackSuccess(JsBridge.this, finalId, finalCbid, "101");
                                                String.valueOf(actionCodes.get("apiVersion"));
                                                PluginPackageUtils.init();
                                                return;
                                            }

                                            if ("gotoQQSecure".equals(action)) {
                                                openApp(JsBridge.this, action, finalId, finalCbid, finalParams);
                                                return;
                                            }

                                            // All three package queries use the same pattern.
                                            // getStringArg reads pkgName and posts its own error
                                            // when params are missing, unparsable or empty. Only a
                                            // non-empty name reaches PluginPackageUtils and a
                                            // success reply.
                                            if ("isPkgInstalled".equals(action)) {
                                                String pkg = getStringArg(JsBridge.this, action, finalId, finalCbid, finalParams, "pkgName");
                                                if (!Strings.isEmpty(pkg)) {
                                                    boolean ret = PluginPackageUtils.isInstalled(pkg);
                                                    callbackSuccess(JsBridge.this, finalId, finalCbid, ret);
                                                }

                                                String.valueOf(actionCodes.get("isPkgInstalled"));
                                                PluginPackageUtils.init();
                                                return;
                                            }

                                            if ("getPkgVersionCode".equals(action)) {
                                                String pkg = getStringArg(JsBridge.this, action, finalId, finalCbid, finalParams, "pkgName");
                                                if (!Strings.isEmpty(pkg)) {
                                                    int code = PluginPackageUtils.getVersionCode(pkg);
                                                    callbackSuccess(JsBridge.this, finalId, finalCbid, code);
                                                }

                                                String.valueOf(actionCodes.get("getPkgVersionCode"));
                                                PluginPackageUtils.init();
                                                return;
                                            }

                                            if ("getPkgVersionName".equals(action)) {
                                                String pkg = getStringArg(JsBridge.this, action, finalId, finalCbid, finalParams, "pkgName");
                                                if (!Strings.isEmpty(pkg)) {
                                                    String name = PluginPackageUtils.getVersionName(pkg);
                                                    callbackSuccess(JsBridge.this, finalId, finalCbid, name);
                                                }

                                                String.valueOf(actionCodes.get("getPkgVersionName"));
                                                PluginPackageUtils.init();
                                                return;
                                            }

                                            // Both pkgName and certMd5 are required. A missing key
                                            // fails in the parse and is reported with the
                                            // exception text. Present values that Strings.isEmpty
                                            // rejects get their own error message.
                                            if ("isPkgOfficial".equals(action)) {
                                                if (finalParams == null) {
                                                    callbackError(JsBridge.this, finalId, finalCbid, "check_arg:params is null");
                                                    return;
                                                }

                                                String pkg;
                                                String sig;
                                                try {
                                                    JSONObject param = new JSONObject(finalParams);
                                                    pkg = param.getString("pkgName");
                                                    sig = param.getString("certMd5");
                                                } catch (JSONException e) {
                                                    callbackError(JsBridge.this, finalId, finalCbid, String.format("invoke %s, parse arguments exception: %s", action, e.getMessage()));
                                                    return;
                                                }

                                                if (Strings.isEmpty(pkg) || Strings.isEmpty(sig)) {
                                                    callbackError(JsBridge.this, finalId, finalCbid, "pkgName and certMd5 must not be null or empty");
                                                } else {
                                                    // The result of PluginPackageUtils.checkSignature
                                                    // for this package and digest, sent to the page as
                                                    // "true" or "false".
                                                    boolean ret = PluginPackageUtils.checkSignature(pkg, sig);
                                                    callbackSuccess(JsBridge.this, finalId, finalCbid, ret);
                                                }

                                                String.valueOf(actionCodes.get("isPkgOfficial"));
                                                PluginPackageUtils.init();
                                                return;
                                            }

                                            // action is passed twice. getInfo uses the second copy
                                            // only to name the function in its error message.
                                            if ("getInfo".equals(action)) {
                                                getInfo(JsBridge.this, action, finalId, finalCbid, action, finalParams);
                                                return;
                                            }

                                            if ("launch3rdApp".equals(action)) {
                                                launch3rdApp(JsBridge.this, action, finalId, finalCbid, finalParams);
                                                return;
                                            }

                                            if ("copy2Clipboard".equals(action)) {
                                                copyToClipboard(JsBridge.this, action, finalId, finalCbid, finalParams);
                                                return;
                                            }

                                            if ("kcDownload".equals(action)) {
                                                kcDownload(JsBridge.this, action, finalId, finalCbid, finalParams);
                                                return;
                                            }

                                            if ("getNetworkType".equals(action)) {
                                                getNetworkType(JsBridge.this, action, finalId, finalCbid);
                                                return;
                                            }

                                            if ("clearAllCookie".equals(action)) {
                                                clearCookies(JsBridge.this, action, finalId, finalCbid);
                                                return;
                                            }

                                            if ("stringEmid".equals(action)) {
                                                stringEmid(JsBridge.this, action, finalId, finalCbid, finalParams);
                                                return;
                                            }

                                            if ("actionEmid".equals(action)) {
                                                actionEmid(JsBridge.this, action, finalId, finalCbid, finalParams);
                                                return;
                                            }

                                            if ("installApp".equals(action)) {
                                                JsBridge.installApp(JsBridge.this, action, finalId, finalCbid, finalParams);
                                            } else if ("kcManuallyLogin".equals(action)) {
                                                kcManuallyLogin(JsBridge.this, action, finalId, finalCbid, finalParams);
                                            } else if ("getUCSign".equals(action)) {
                                                getUcSignCheck(JsBridge.this, action, finalId, finalCbid, finalParams);
                                            } else if ("onLogout".equals(action)) {
                                                // Resets the login state before replying 0, then
                                                // records a manual-logout report through
                                                // LoginSession.
                                                LoginSession.getInstance();
                                                LoginSession.reset();
                                                callbackSuccess(JsBridge.this, finalId, finalCbid, 0);
                                                LoginSession.getInstance().report("MANAUL_LOGOUT", false, null);
                                            } else if ("SDKVersion".equals(action)) {
                                                callbackSuccess(JsBridge.this, finalId, finalCbid, "6.7.0.6700");
                                            } else if ("phoneNumber".equals(action)) {
                                                // The page gets the masked form of the stored phone
                                                // number. It gets an empty string when there is no
                                                // session or no number.
                                                LoginSession.getInstance();
                                                Event session = LoginSession.getSession();
                                                String number = "";
                                                if (session != null && !TextUtils.isEmpty(session.phoneNum)) {
                                                    number = ReportUtils.maskPhone(session.phoneNum);
                                                }

                                                callbackSuccess(JsBridge.this, finalId, finalCbid, number);
                                            } else if ("getKcState".equals(action)) {
                                                // Four fields of the OrderCheckResult go into a JSON
                                                // object, which callbackJson nests under "ret"; the
                                                // first field becomes a string by concatenation. Any
                                                // Throwable here is only logged, and no reply is
                                                // sent.
                                                try {
                                                    LoginSession session = LoginSession.getInstance();
                                                    OrderCheckResult result = session.getResult();
                                                    JSONObject json = new JSONObject();
                                                    json.put("kingcard", "" + result.kingcard);
                                                    json.put("product", result.product);
                                                    json.put("operator", result.operator);
                                                    json.put("activationUrl", result.activationUrl);
                                                    callbackJson(JsBridge.this, finalId, finalCbid, json);
                                                } catch (Throwable ex) {
                                                    ErrorReporter.log("js_test", ex);
                                                }
                                            } else if ("JFtk".equals(action)) {
                                                // Returns the cached sign for phoneNumber. A number
                                                // of 11 or more characters is first checked for
                                                // freshness. Its stored time, keyed by the XorCodec
                                                // form of the number, is compared with a TTL in
                                                // seconds read from preferences, default 7200. With
                                                // the default, a time stored 3,600,000 ms ago
                                                // passes, since 3,600,000 < 7,200,000, and the cache
                                                // is read at once. An older or absent time (0) hands
                                                // the task to PhoneVerifier.verify with the
                                                // normalized number instead. A shorter number reads
                                                // the cache directly.
                                                try {
                                                    JSONObject obj = new JSONObject(finalParams);
                                                    final String phone = obj.getString("phoneNumber");
                                                    // The lookup is wrapped in a Runnable so it can
                                                    // either run immediately or be handed to
                                                    // PhoneVerifier.verify.
                                                    Runnable task = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            SignCache.Holder.getInstance();
                                                            String hash = XorCodec.encrypt(phone);
                                                            String sign = SignCache.getStore().getStringOrDefault(ConfigKeys.SIGN_PREFIX + hash, null);
                                                            callbackSuccess(JsBridge.this, finalId, finalCbid, sign);
                                                        }
                                                    };
                                                    if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                                                        long ttl = ServiceLocator.get(PreferenceService.class).getPrefs().getLongOrDefault(ConfigKeys.CACHE_TTL_KEY, 7200L);
                                                        long now = System.currentTimeMillis();
                                                        SignCache.Holder.getInstance();
                                                        String hash = XorCodec.encrypt(phone);
                                                        long time = SignCache.getStore().getLongOrDefault(ConfigKeys.TIME_PREFIX + hash, 0L);
                                                        // ttl is in seconds and the clock is in
                                                        // milliseconds, hence the factor of 1000.
                                                        if (now - time < ttl * 1000L) {
                                                            task.run();
                                                        } else {
                                                            String number = PhoneVerifier.normalize(phone);
                                                            PhoneVerifier.verify(number, task);
                                                        }
                                                    } else {
                                                        task.run();
                                                    }
                                                } catch (Throwable ex) {
                                                    ErrorReporter.log("js_test", ex);
                                                }
                                            } else if ("printLog".equals(action)) {
                                                try {
                                                    JSONObject obj = new JSONObject(finalParams);
                                                    String tag = obj.getString("tag");
                                                    String msg = obj.getString("msg");
                                                    ErrorReporter.log(tag, msg);
                                                } catch (Throwable ex) {
                                                    ErrorReporter.log("js_test", ex);
                                                }
                                            } else if ("getDebugInfo".equals(action)) {
                                                try {
                                                    JSONObject obj = new JSONObject(finalParams);
                                                    String phone = obj.getString("phoneNumber");
                                                    String sign = obj.getString("sign");
                                                    String timestamp = obj.getString("timestamp");
                                                    TimeSync timeSync = TimeSync.DEFAULT.instance;
                                                    TimeSync.Request request = new TimeSync.Request(timeSync, phone, sign, timestamp);
                                                    ProcessProxy codec = ServiceLocator.get(ProcessProxy.class);
                                                    ActivityRunner runner = new ActivityRunner();
                                                    runner.startTime = System.currentTimeMillis();
                                                    codec.sendMessage(491, runner, new BaseTimeDataSource(), new TimeSync.ResponseHandler(timeSync, request), 20000L);
                                                    callbackSuccess(JsBridge.this, finalId, finalCbid, 0);
                                                } catch (Throwable ex) {
                                                    ErrorReporter.log("js_test", ex);
                                                }
                                            } else {
                                                callbackError(JsBridge.this, finalId, finalCbid, "system:function_not_exist");
                                            }
                                        }

                                        if (callbackResults != null) {
                                            callbackResults.get(action);
                                        }

                                    }
                                });
                            }

                            // Reached once the envelope has been parsed, whatever the parse or the
                            // worker later produces.
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a new map on every call. It serves as the fallback when actionCodes is still null at
     * "#js_on#" time.
     */
    public static Map<String, Integer> defaultActionCodes() {
        return buildActionCodes();
    }

    /**
     * Each call allocates a new HashMap from function name to its fixed number, so changing one
     * caller's copy does not affect another. A name in this map does not need a dispatch branch:
     * the worker's if-chain, not this map, decides what runs.
     */
    public static Map<String, Integer> buildActionCodes() {
        Map<String, Integer> codeMap = new HashMap<>();
        codeMap.put("appKey", 3);
        codeMap.put("platform", 4);
        codeMap.put("apiVersion", 5);
        codeMap.put("isTcsWebview", 6);
        codeMap.put("checkPermission", 7);
        codeMap.put("shareTimeline", 300);
        codeMap.put("sendAppMessage", 301);
        codeMap.put("share2App", 302);
        codeMap.put("gotoQQSecure", 400);
        codeMap.put("setTitle", 500);
        codeMap.put("setRightTopBtnShowable", 501);
        codeMap.put("setMenuItemsShowable", 502);
        codeMap.put("customMenuItems", 505);
        codeMap.put("getLocation", 600);
        codeMap.put("getQQLoginState", 700);
        codeMap.put("getQQLoginKey", 701);
        codeMap.put("loginQQ", 702);
        codeMap.put("logoutQQ", 703);
        codeMap.put("loginWX", 704);
        codeMap.put("getWXLoginState", 705);
        codeMap.put("login", 710);
        codeMap.put("getActToken", 711);
        codeMap.put("isPkgInstalled", 800);
        codeMap.put("isPkgOfficial", 801);
        codeMap.put("getPkgVersionCode", 802);
        codeMap.put("getPkgVersionName", 803);
        codeMap.put("kcDownload", 901);
        codeMap.put("pauseDownloadTask", 902);
        codeMap.put("continueDownloadTask", 903);
        codeMap.put("checkDownloadState", 904);
        codeMap.put("installApp", 905);
        codeMap.put("getInfo", 1200);
        codeMap.put("getNetworkType", 1201);
        codeMap.put("launch3rdApp", 1300);
        codeMap.put("sendMessage", 1400);
        codeMap.put("copy2Clipboard", 1500);
        codeMap.put("toggleSoftInput", 1600);
        codeMap.put("clearAllCookie", 1601);
        codeMap.put("insertQQSecureUsageRecord", 1602);
        codeMap.put("stringEmid", 1604);
        codeMap.put("actionEmid", 1605);
        codeMap.put("kcManuallyLogin", 1607);
        codeMap.put("getUCSign", 1608);
        codeMap.put("onLogout", 1609);
        codeMap.put("getKcState", 1610);
        codeMap.put("SDKVersion", 1611);
        codeMap.put("phoneNumber", 1612);
        codeMap.put("JFtk", 1613);
        return codeMap;
    }

    /**
     * Unlike doCallbackJson, this puts sessionId, callbackId and err_msg directly onto the
     * caller's object instead of nesting it under "ret". The page therefore sees, for example,
     * {"networkType":1,"sessionId":"s1","callbackId":"7","err_msg":"ok"}. The object is changed
     * later on the main thread, so the caller must not touch it after passing it in.
     */
    public static void postCallbackJson(final JsBridge bridge, final String cid, final int cbid, final JSONObject object) {
        bridge.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    object.put("sessionId", "" + cid);
                    object.put("callbackId", "" + cbid);
                    object.put("err_msg", "ok");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The JSON text becomes the single-quoted second argument of handleMessageFromTcs,
                // after the callback name 'onCallback'.
                String result1 = String.format("javascript:handleMessageFromTcs('onCallback', '%s')", object.toString());
                if (result1 != null) {
                    bridge.callbackListener.onResult(result1);
                }

                try {
                    String msg = "callbackId = " + cbid + " content = " + result1;
                    ErrorReporter.log("js_test", "[doCallback Object]" + StringCipher.encodeToBase64(msg));
                } catch (Throwable th) {
                    th.printStackTrace();
                }

                Object callback = null;
                if (callback != null) {
                    ((Callback) callback).onComplete();
                }

            }
        });
    }

    /**
     * Posts a success reply whose "ret" is the string form of result: true becomes "true", 0
     * becomes "0" and null becomes "null". After the listener call and the log, the optional
     * listener's onComplete runs in the same main-thread task. A Throwable anywhere in the task is
     * printed and skips onComplete.
     */
    public final void callbackWithListener(final String cid, final int cbid, final Object result, final Callback listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();

                    try {

                        object.put("sessionId", "" + cid);
                        object.put("callbackId", "" + cbid);
                        object.put("err_msg", "ok");
                        // Concatenating with "" makes every result a JSON string, so numbers and
                        // booleans reach the page as text.
                        object.put("ret", "" + String.valueOf(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String result1 = String.format("javascript:handleMessageFromTcs('onCallback', '%s')", object.toString());
                    callbackListener.onResult(result1);


                    try {
                        String msg = "callbackId = " + cbid + " content = " + result1;
                        ErrorReporter.log("js_test", "[doCallback Object]" + StringCipher.encodeToBase64(msg));
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onComplete();
                    }
                } catch (Throwable ignores) {
                    ignores.printStackTrace();
                }

            }
        });
    }

    /**
     * Copies info_value to the clipboard on the worker thread and replies 1. Empty or missing
     * params are rejected before any work is posted. A parse failure posts the text "invoke
     * copy2Clipboardexception: " followed by the exception message.
     */
    public static void copyToClipboard(final JsBridge bridge, final String action, final String cid, final int cbid, final String paramsXml) {
        if (Strings.isEmpty(paramsXml)) {
            bridge.doCallbackError(cid, cbid, "check_arg:params is null");
        } else {
            bridge.workHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(paramsXml);
                        String inf_val = obj.optString("info_value");
                        if (inf_val == null) {
                            inf_val = "";
                        }

                        // getSystemService("clipboard") returns the content ClipboardManager,
                        // which extends the android.text one, so this cast holds.
                        ClipboardManager clipboard = (ClipboardManager) bridge.context.getSystemService("clipboard");
                        if (clipboard != null) {
                            clipboard.setText(inf_val);
                            // The toast is shown only when a clipboard service exists. The success
                            // reply below is sent either way.
                            showToast(bridge, "已拷贝");
                        }

                        callbackSuccess(bridge, cid, cbid, 1);
                        String.valueOf(bridge.actionCodes.get("copy2Clipboard"));
                        PluginPackageUtils.init();
                    } catch (Exception ex) {
                        callbackError(bridge, cid, cbid, String.format("invoke %s" + "exception: %s", action, ex.getMessage()));
                    }

                }
            });
        }

    }

    /**
     * Answers one key taken from params. "guid" comes from ProcessProxy and "lc" from
     * AppContext.getMeta with null turned into empty. "android_os_build_version_release" gives
     * Build.VERSION.RELEASE, and "android_os_build_model" is also accepted. Any other key gives
     * "unsupported key: <key>". Missing, empty or unparsable params all give "invoke <name>,
     * argument key must be set".
     */
    public static void getInfo(final JsBridge bridge, final String action, final String cid, final int cbid, final String key, final String paramsXml) {
        bridge.workHandler.post(new Runnable() {
            @Override
            public void run() {
                String xml_key = null;
                try {
                    if (!Strings.isEmpty(paramsXml)) {
                        JSONObject obj = new JSONObject(paramsXml);
                        xml_key = obj.getString("key");
                        try {
                            Integer.valueOf(obj.optString("simplot")).intValue();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    xml_key = null;
                }

                if (Strings.isEmpty(xml_key)) {
                    String err = String.format("invoke %s, argument key must be set", key);
                    ErrorReporter.log("js_test", err);
                    callbackError(bridge, cid, cbid, err);
                    return;
                }

                String err = null;
                String ret = null;
                int result;
                if (xml_key.equals("guid")) {
                    result = 1;

                    try {
                        ret = ServiceLocator.get(ProcessProxy.class).getGuid();
                    } catch (Exception e) {
                        err = e.getMessage();
                        ret = null;
                    }
                } else if (xml_key.equals("lc")) {
                    try {
                        ret = StringUtil.nullToEmpty(AppContext.getMeta("lc"));
                    } catch (Exception e) {
                        err = e.getMessage();
                        ret = null;
                    }
                    result = 3;
                } else if (xml_key.equals("android_os_build_model")) {
                    result = 4;

                    try {
                        // the model is read but not returned
                        PhoneInfoHelper.getPhoneModel();
                        ret = null;
                    } catch (Exception e) {
                        err = e.getMessage();
                        ret = null;
                    }
                } else if (xml_key.equals("android_os_build_version_release")) {
                    result = 5;
                    ret = Build.VERSION.RELEASE;
                } else {
                    result = 99;
                    err = "unsupported key: " + xml_key;
                    ret = null;
                }

                // An error message takes precedence over any value. Otherwise a null value becomes
                // "", so the page never receives "null" here.
                if (err != null) {
                    callbackError(bridge, cid, cbid, err);
                } else {
                    if (ret == null) {
                        ret = "";
                    }

                    callbackSuccess(bridge, cid, cbid, ret);
                }

                ArrayList<Integer> readys = new ArrayList<>();
                readys.add(result);
            }
        });
    }

    /**
     * Sends {"networkType": n} through postCallbackJson, where n is what
     * NetworkUtil.getNetworkType computes from the app context and
     * PhoneInfoHelper.getBuildVersion(). A JSON failure posts the exception text as an error.
     */
    public static void getNetworkType(final JsBridge bridge, final String action, final String cid, final int cbid) {
        bridge.workHandler.post(new Runnable() {
            @Override
            public void run() {
                int type = NetworkUtil.getNetworkType(AppContext.getContext(), PhoneInfoHelper.getBuildVersion());

                try {
                    JSONObject object = new JSONObject();
                    object.put("networkType", type);
                    JsBridge.postCallbackJson(bridge, cid, cbid, object);
                } catch (JSONException e) {
                    callbackError(bridge, cid, cbid, e.getMessage());
                }

            }
        });
    }

    /**
     * Removes all WebView cookies when PhoneInfoHelper.getBuildVersion() is at least 9. This
     * method posts a reply only when a Throwable occurs.
     */
    public static void clearCookies(final JsBridge bridge, final String action, final String cid, final int cbid) {
        bridge.workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PhoneInfoHelper.getBuildVersion() >= 9) {
                        // CookieSyncManager.getInstance() throws IllegalStateException unless
                        // createInstance has run in this process, so creation must come first.
                        // sync() then pushes the removal to storage.
                        CookieSyncManager.createInstance(bridge.context);
                        CookieManager.getInstance().removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                    }
                } catch (Throwable ex) {
                    callbackError(bridge, cid, cbid, "invoke " + action + "exception: " + ex.getMessage());
                }

            }
        });
    }

    /**
     * Downloads an APK on the RequestExecutor under the name "tms_w_d", so the retry sleeps below
     * do not hold up the worker thread. The target is <filesDir>/kc_app_w_d/<filename>, and any
     * earlier task for that path and name is cancelled and removed first. Progress goes to the
     * page as 'event:broadcast' events. The final reply is 0 when schedule returns 0, or "Download
     * Failed:<code>" otherwise.
     */
    public static void kcDownload(final JsBridge bridge, final String action, final String cid, final int cbid, final String params) {
        if (Strings.isEmpty(params)) {
            bridge.doCallbackError(cid, cbid, "check_arg:params is null");
        } else {
            ServiceLocator.get(RequestExecutor.class).post(new Runnable() {
                @Override
                public void run() {
                    String url = null;
                    String pkg = null;
                    String extStr = null;
                    String filename = null;

                    try {
                        JSONObject obj = new JSONObject(params);
                        // A non-numeric or missing categoryId throws before url is read, which
                        // leaves url null.
                        Integer.valueOf(obj.optString("categoryId")).intValue();
                        url = obj.optString("url");
                        pkg = obj.optString("pkgName");
                        obj.optString("channel_id");
                        extStr = obj.optString("extStr");
                        filename = obj.optString("showname");
                    } catch (Exception e) {
                        callbackError(bridge, cid, cbid, "invoke " + action + " exception: " + e.getMessage());
                    }

                    // optString returns "" rather than null for a missing url, so this branch is
                    // reached only after a parse exception.
                    if (url == null) {
                        callbackError(bridge, cid, cbid, "err_msg_err_params");
                    } else {
                        // Without extStr, showname is ignored and a name is built from the package
                        // and the time in whole seconds. For example, pkg "a.b" at 1234567890 ms
                        // gives "w_d_a.b_1234567.apk". With extStr set, showname is used as given.
                        if (TextUtils.isEmpty(extStr)) {
                            filename = "w_d_" + pkg + "_" + System.currentTimeMillis() / 1000L + ".apk";
                        }

                        final String filePath = AppContext.getContext().getFilesDir() + File.separator + "kc_app_w_d" + File.separator + filename;
                        TaskScheduler scheduler = new DownloadTask2(AppContext.getContext(), PhoneInfoHelper.getBuildVersion());
                        scheduler.cancel(filePath);
                        scheduler.remove(filename);
                        final String packageName = pkg;
                        int innerCount = 10;

                        int ret;
                        // schedule is retried only while it returns -7, with a 500 ms sleep after
                        // each such result. The post-decrement test passes for innerCount 10 down
                        // to 1, so there are at most 11 attempts and about 5.5 s of sleeping
                        // before a last -7 is reported as a failure.
                        do {
                            ret = scheduler.schedule(AppContext.getContext(), url, new TaskScheduler.ProgressCallback() {
                                @Override
                                public void onStart(long totalSize) {
                                    // The progress states are 1 for start, 2 for update and 3 for
                                    // finish. onUpdate passes the downloaded byte count itself as
                                    // progress, and finish sends 100.
                                    sendDownloadProgress(bridge, packageName, 1, 0.0F, totalSize, filePath);
                                }

                                @Override
                                public void onUpdate(long totalSize, long downloadSize) {
                                    sendDownloadProgress(bridge, packageName, 2, (float) downloadSize, totalSize, filePath);
                                }

                                @Override
                                public void onFinish(long totalSize) {
                                    sendDownloadProgress(bridge, packageName, 3, 100.0F, totalSize, filePath);
                                }
                            });
                            if (ret != -7) {
                                break;
                            }

                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        } while (innerCount-- > 0);

                        if (ret == 0) {
                            callbackSuccess(bridge, cid, cbid, 0);
                        } else {
                            callbackError(bridge, cid, cbid, "Download Failed:" + ret);
                        }

                    }
                }
            }, "tms_w_d");
        }
    }

    /**
     * Reports the integer emid with the values array joined by commas to SharkStatReporter, then
     * replies 0. For example, ["a","b","c"] gives "a,b,c". A non-positive emid or an empty join
     * returns without a reply. A missing key or bad JSON posts the exception text.
     */
    public static void stringEmid(final JsBridge bridge, final String action, final String cid, final int cbid, final String params) {
        bridge.workHandler.post(new Runnable() {
            @Override
            public void run() {
                int emid = 0;
                String value = null;

                try {
                    if (params == null) {
                        callbackError(bridge, cid, cbid, "check_arg:params is null");
                        return;
                    }

                    JSONObject object = new JSONObject(params);
                    emid = object.getInt("emid");
                    JSONArray jsonArray = object.getJSONArray("values");

                    String v;
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        if (value == null) {
                            v = jsonArray.getString(i);
                            value = v;
                        } else {
                            v = jsonArray.getString(i);
                            value = value + "," + v;
                        }
                    }

                    if (emid <= 0 || TextUtils.isEmpty(value)) {
                        return;
                    }

                    ServiceLocator.get(SharkStatReporter.class).report(emid, value);
                    callbackSuccess(bridge, cid, cbid, 0);
                } catch (Throwable ex) {
                    callbackError(bridge, cid, cbid, "invoke " + action + "exception: " + ex.getMessage());
                }

            }
        });
    }

    /**
     * Reports emid with errCode (default 0) through SharkStatReporter and replies 0. optInt turns
     * a missing or non-numeric emid into 0, which skips both the report and the reply. Null params
     * post "check_arg:params is null".
     */
    public static void actionEmid(final JsBridge bridge, final String action, final String cid, final int cbid, final String params) {
        bridge.workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (params != null) {
                        JSONObject json = new JSONObject(params);
                        int emid = json.optInt("emid");
                        int errCode = json.optInt("errCode", 0);
                        if (emid > 0) {
                            ServiceLocator.get(SharkStatReporter.class).report(emid, errCode);
                            callbackSuccess(bridge, cid, cbid, 0);
                        }

                        return;
                    }

                    callbackError(bridge, cid, cbid, "check_arg:params is null");
                } catch (Throwable ex) {
                    callbackError(bridge, cid, cbid, "invoke " + action + "exception: " + ex.getMessage());
                }

            }
        });
    }

    /**
     * Starts either the fixed app handled by launchQqSecure (when isQqsec holds) or the package
     * named by "pkg", then sends the result code through finishActivityLater. viewId is required.
     * str1, str2, int1, int2, pkg and finishSelf are optional and keep "", 0 or false when absent
     * or mistyped.
     */
    public static void openApp(final JsBridge bridge, final String action, final String cid, final int cbid, final String params) {
        bridge.workHandler.post(new Runnable() {
            @Override
            public void run() {
                String pkg = "";
                final boolean isQqsec = "gotoQQSecure".equals(action);
                String.valueOf(bridge.actionCodes.get(action));
                PluginPackageUtils.init();
                if (params == null) {
                    callbackError(bridge, cid, cbid, "check_arg:params is null");
                    return;
                }

                JSONObject json;
                int viewId;
                String str1 = "";
                try {
                    json = new JSONObject(params);
                    viewId = json.getInt("viewId");
                } catch (JSONException e) {
                    callbackError(bridge, cid, cbid, "invoke " + action + ", parse arguments exception: " + e.getMessage());
                    return;
                }

                try {
                    str1 = json.getString("str1");
                } catch (JSONException j) {
                }

                String str2 = "";
                try {
                    str2 = json.getString("str2");
                } catch (JSONException j) {
                }

                int int1 = 0;
                try {
                    int1 = json.getInt("int1");
                } catch (JSONException j) {
                }

                int int2 = 0;
                try {
                    int2 = json.getInt("int2");
                } catch (JSONException j) {
                }

                try {
                    pkg = json.getString("pkg");
                } catch (JSONException j) {
                }

                boolean finishSelf;
                try {
                    finishSelf = json.getBoolean("finishSelf");
                } catch (JSONException j) {
                    finishSelf = false;
                }

                int ret;
                if (isQqsec) {
                    // launchQqSecure returns 0 when the app starts, -1 when there is no launch
                    // intent and -2 for viewId -1. Any nonzero code posts "not installed", and the
                    // same code is still passed to finishActivityLater below.
                    ret = launchQqSecure(viewId, str1, str2, int1, int2);
                    if (ret != 0) {
                        callbackError(bridge, cid, cbid, "not installed");
                    }
                } else {
                    if (TextUtils.isEmpty(pkg)) {
                        callbackError(bridge, cid, cbid, "check_arg:params is null");
                        return;
                    }

                    Intent it = app.provider.PackageCompat.getLaunchIntent(AppContext.getContext().getPackageManager(), pkg);
                    if (it == null) {
                        callbackError(bridge, cid, cbid, "app launch intent not found!");
                        return;
                    }
                    AppContext.getContext().startActivity(it);
                    // A package that was started reports -1 as its result code.
                    ret = -1;
                }

                // For example, viewId 5 with finishSelf true finishes the Activity 2000 ms after
                // the reply, while viewId -1 finishes it with no delay.
                int delay = viewId != -1 ? 2000 : 0;
                finishActivityLater(bridge, cid, cbid, ret, finishSelf, (long) delay);
            }
        });
    }

    /**
     * Starts another app in one of two ways. If "action" is present, an implicit Intent with that
     * action, using url as data when non-empty, is started with no package checks. Otherwise
     * pkgName must be set and installed, and a non-empty signature must pass
     * PluginPackageUtils.checkSignature. The target is then the explicit activity class, or else
     * the package's launch intent. Both paths add "param" as an extra when it is non-empty.
     */
    private static void launch3rdApp(final JsBridge bridge, final String action, final String cid, final int cbid, final String params) {
        bridge.workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Strings.isEmpty(params)) {
                    callbackError(bridge, cid, cbid, "check_arg:params is null");
                } else {
                    try {
                        JSONObject obj = new JSONObject(params);

                        String pkgName;
                        try {
                            pkgName = obj.getString("pkgName");
                        } catch (JSONException ex) {
                            pkgName = null;
                        }

                        String signature;
                        try {
                            signature = obj.getString("signature");
                        } catch (JSONException ex) {
                            signature = null;
                        }

                        String activity;
                        try {
                            activity = obj.getString("activity");
                        } catch (JSONException ex) {
                            activity = null;
                        }

                        String param;
                        try {
                            param = obj.getString("param");
                        } catch (JSONException ex) {
                            param = null;
                        }

                        String jumpAction;
                        try {
                            jumpAction = obj.getString("action");
                        } catch (JSONException ex) {
                            jumpAction = null;
                        }

                        String url;
                        try {
                            url = obj.getString("url");
                        } catch (JSONException ex) {
                            url = null;
                        }

                        int tipType = obj.optInt("tipType");
                        int tipTime = obj.optInt("tipTime");
                        String tipMsg = obj.optString("tipMsg");
                        Intent intent;
                        // jumpAction comes from the "action" key in params, not from this method's
                        // action argument.
                        if (jumpAction != null) {
                            if (!Strings.isEmpty(url)) {
                                intent = new Intent(jumpAction, Uri.parse(url));
                            } else {
                                intent = new Intent(jumpAction);
                            }

                            if (!Strings.isEmpty(param)) {
                                intent.putExtra("param", param);
                            }

                            // The Intent is started from the application context, which is not an
                            // Activity, so FLAG_ACTIVITY_NEW_TASK is needed or startActivity
                            // throws.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            bridge.context.getApplicationContext().startActivity(intent);
                        } else {
                            if (Strings.isEmpty(pkgName)) {
                                callbackError(bridge, cid, cbid, "bad argument, action or pkgName must be set");
                                return;
                            }

                            if (!PluginPackageUtils.isInstalled(pkgName)) {
                                callbackError(bridge, cid, cbid, "app not installed!");
                                return;
                            }

                            if (!Strings.isEmpty(signature) && !PluginPackageUtils.checkSignature(pkgName, signature)) {
                                callbackError(bridge, cid, cbid, "signature not match!");
                                return;
                            }

                            if (!Strings.isEmpty(activity)) {
                                String reportKey = "1300" + "_" + pkgName + "_" + activity;
                                intent = new Intent();
                                intent.setClassName(pkgName, activity);
                            } else {
                                String reportKey = "1300" + "_" + pkgName;
                                intent = app.provider.PackageCompat.getLaunchIntent(bridge.context.getPackageManager(), pkgName);
                                if (intent == null) {
                                    callbackError(bridge, cid, cbid, "app launch intent not found!");
                                    return;
                                }
                            }

                            if (!Strings.isEmpty(param)) {
                                intent.putExtra("param", param);
                            }

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            bridge.context.getApplicationContext().startActivity(intent);
                            // The toast is shown only for tipType 1 with a non-empty tipMsg.
                            if (!TextUtils.isEmpty(tipMsg) && tipType != -1 && tipType == 1) {
                                Toast.makeText(bridge.context, tipMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Both launch paths reach this single success reply. The early returns
                        // above post their own errors.
                        callbackSuccess(bridge, cid, cbid, 0);
                    } catch (JSONException ex) {
                        callbackError(bridge, cid, cbid, "invoke " + action + ", parse arguments exception: " + ex.getMessage());
                    } catch (Throwable ex) {
                        callbackError(bridge, cid, cbid, "invoke " + action + ", exception: " + ex.getMessage());
                    }

                }
            }
        });
    }

    /**
     * Opens the system installer for filePath with an ACTION_VIEW Intent and the APK MIME type,
     * replying 0 after the start call. Empty params are rejected by checkParams. A missing
     * filePath or bad JSON posts "err_msg_err_params", and other Throwables are only printed.
     */
    public static void installApp(final JsBridge bridge, String action, final String cid, final int cbid, final String params) {
        bridge.workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!checkParams(bridge, cid, cbid, params)) {
                        return;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    return;
                }

                try {
                    String filePath = null;

                    try {
                        JSONObject obj = new JSONObject(params);
                        filePath = obj.optString("filePath");
                        obj.optString("packagename");
                    } catch (Exception e) {
                    }

                    if (TextUtils.isEmpty(filePath)) {
                        callbackError(bridge, cid, cbid, "err_msg_err_params");
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                        AppContext.getContext().startActivity(intent);
                        callbackSuccess(bridge, cid, cbid, 0);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Stores a login supplied by the page. The normalized phone goes to preferences under
     * PrefKeys.LOGIN_PHONE, and SignCache saves the sign, the timestamp and the current time for
     * that number. Saving happens only when phone and sign are non-empty and timestamp is
     * positive. Once the keys parse, the reply is 0 and LoginNotifier.notifyManualLogin receives
     * the raw params in either case. A missing key or a non-numeric timestamp posts the exception
     * text instead.
     */
    public static void kcManuallyLogin(JsBridge bridge, String action, String cid, int cbid, String params) {
        String err;
        if (params != null) {
            try {
                JSONObject obj = new JSONObject(params);
                String phone = obj.getString("phoneNumber");
                long timestamp = Long.parseLong(obj.getString("timestamp"));
                String sign = obj.getString("sign");
                if (!TextUtils.isEmpty(phone) && timestamp > 0L && !TextUtils.isEmpty(sign)) {
                    String number = PhoneVerifier.normalize(phone);
                    ServiceLocator.get(PreferenceService.class).getPrefs().putString(PrefKeys.LOGIN_PHONE, number);
                    SignCache.Holder.getInstance();
                    SignCache.saveSign(number, sign);
                    SignCache.Holder.getInstance();
                    SignCache.saveTimestamp(number, timestamp);
                    SignCache.Holder.getInstance();
                    SignCache.saveLastFetchTime(number, System.currentTimeMillis());
                }
                callbackSuccess(bridge, cid, cbid, 0);
                LoginNotifier.notifyManualLogin(params);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                err = "invoke " + action + "exception: " + e.getMessage();
            }
        } else {
            err = "check_arg:params is null";
        }
        // Both the null-params path and the exception path end with this single error reply.
        bridge.doCallbackError(cid, cbid, err);
    }

    /**
     * Normalizes phoneNumber. Only when the result has exactly 11 characters does it hand
     * PhoneVerifier.verify a task that sends the cached sign and timestamp through sendUcSign. Any
     * other length posts "Invalid param." and any exception posts "Error.". Empty params leave the
     * method without posting anything.
     */
    public static void getUcSignCheck(final JsBridge bridge, String action, final String cid, final int cbid, String params) {
        if (!Strings.isEmpty(params)) {
            try {
                final String number = PhoneVerifier.normalize(new JSONObject(params).getString("phoneNumber"));
                if (!TextUtils.isEmpty(number) && number.length() == 11) {
                    PhoneVerifier.verify(number, new Runnable() {
                        @Override
                        public void run() {
                            sendUcSign(bridge, number, cid, cbid);
                        }
                    });
                    return;
                }
                bridge.doCallbackError(cid, cbid, "Invalid param.");
                return;
            } catch (Exception e) {
                bridge.doCallbackError(cid, cbid, "Error.");
                return;
            }
        }
    }

    /**
     * Reads the sign and timestamp for number from SignCache and sends them nested under "ret" as
     * {"sign":...,"timestamp":"<value>"}, with the timestamp turned into a string. A null sign
     * leaves that key out, because JSONObject.put with a null value removes the mapping.
     */
    public static void sendUcSign(JsBridge bridge, String number, String cid, int cbid) {
        SignCache.Holder.getInstance();
        String sign = SignCache.getSign(number);
        SignCache.Holder.getInstance();
        long time = SignCache.getTimestamp(number);
        JSONObject object = new JSONObject();
        try {
            object.put("sign", sign);
            object.put("timestamp", String.valueOf(time));
        } catch (JSONException e) {
        }
        bridge.doCallbackJson(cid, cbid, object);
    }

    /**
     * Returns the non-empty string stored under xml_key. Otherwise it posts an error and returns
     * null (no params or a parse failure) or "" (an empty value). For example, {"pkgName":"a.b"}
     * with key "pkgName" returns "a.b" with no callback. {"pkgName":""} posts "argument pkgName
     * must not be null or empty" and returns "". Callers test the result with Strings.isEmpty, so
     * either failure value skips their work.
     */
    public static String getStringArg(JsBridge bridge, String action, String cid, int cbid, String params, String xml_key) {
        String ret = null;
        String xml_value;
        String err;
        if (params == null) {
            err = "check_arg:params is null";
        } else {
            JSONObject obj;
            try {
                obj = new JSONObject(params);
                xml_value = obj.getString(xml_key);
            } catch (JSONException e) {
                err = String.format("invoke %s, parse arguments exception: %s", action, e.getMessage());
                bridge.doCallbackError(cid, cbid, err);
                return ret;
            }

            if (xml_value == null) {
                err = String.format("argument %s must not be null or empty", xml_key);
            } else {
                ret = "";
                if (!"".equals(xml_value)) {
                    return xml_value;
                }

                err = String.format("argument %s must not be null or empty", xml_key);
            }
        }

        bridge.doCallbackError(cid, cbid, err);
        return ret;
    }

    /**
     * Returns true when params are non-empty. Otherwise it posts "check_arg:params is null" and
     * returns false, so the caller only has to return.
     */
    public static boolean checkParams(JsBridge bridge, String cid, int cbid, String paramsJson) {
        if (Strings.isEmpty(paramsJson)) {
            bridge.doCallbackError(cid, cbid, "check_arg:params is null");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Static forwarders that let the Runnables and static helpers reply through a given bridge.
     * callbackSuccess sends the value as a string under "ret".
     */
    public static void callbackSuccess(JsBridge bridge, String cid, int cbid, Object ret) {
        bridge.callback(cid, cbid, ret);
    }

    public static void callbackError(JsBridge bridge, String cid, int cbid, String err_msg) {
        bridge.doCallbackError(cid, cbid, err_msg);
    }

    /**
     * The object stays a nested JSON value under "ret" instead of being turned into a string.
     */
    public static void callbackJson(JsBridge bridge, String cid, int cbid, JSONObject object) {
        bridge.doCallbackJson(cid, cbid, object);
    }

    public final void callback(String cid, int cbid, Object ret) {
        this.callbackWithListener(cid, cbid, ret, null);
    }

    /**
     * Posts a success reply with ret nested as an object, for example
     * {"sessionId":"s1","callbackId":"7","err_msg":"ok","ret":{"sign":"x"}}. A null ret leaves out
     * the "ret" key.
     */
    public final void doCallbackJson(final String cid, final int cbid, final JSONObject ret) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("sessionId", "" + cid);
                        object.put("callbackId", "" + cbid);
                        object.put("err_msg", "ok");
                        object.put("ret", ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String result = String.format("javascript:handleMessageFromTcs('onCallback', '%s')", object.toString());
                    callbackListener.onResult(result);


                    try {
                        String msg = "callbackId = " + cbid + " content = " + result;
                        ErrorReporter.log("js_test", "[doCallback Object]" + StringCipher.encodeToBase64(msg));
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                } catch (Throwable ignores) {
                    ignores.printStackTrace();
                }

                Object callback = null;
                if (callback != null) {
                    ((Callback) callback).onComplete();
                }

            }
        });
    }

    /**
     * Error replies use the same envelope as success replies but carry the message in err_msg and
     * the string "-1" in ret. A null msg becomes "null". The finished object is also logged under
     * "js_test".
     */
    public final void doCallbackError(final String sessionId, final int callbackId, final String msg) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();

                try {
                    object.put("sessionId", "" + sessionId);
                    object.put("callbackId", "" + callbackId);
                    object.put("err_msg", "" + msg);
                    object.put("ret", "-1");
                    // The envelope is built and sent inside one try, so a JSON failure skips both
                    // the reply and the log.
                    String result = String.format("javascript:handleMessageFromTcs('onCallback', '%s')", object.toString());
                    callbackListener.onResult(result);
                    ErrorReporter.log("js_test", "doCallbackError = " + object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Toast.makeText needs a Looper on the calling thread. copyToClipboard calls this from the
     * worker HandlerThread, which has one.
     */
    public static void showToast(JsBridge bridge, String msg) {
        Toast.makeText(bridge.context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a download event with every number as a string and eventName "downloadChange", then
     * posts it as 'event:broadcast', so it has no sessionId or callbackId. For example, state 2,
     * progress 5120.0 and totalSize 10240 give
     * "state":"2","progress":"5120.0","totalSize":"10240". A JSON failure drops the event.
     */
    public static void sendDownloadProgress(final JsBridge bridge, String pkg, int state, float progress, long totalSize, String filePath) {
        final JSONObject object = new JSONObject();
        try {
            object.put("state", String.valueOf(state));
            object.put("progress", String.valueOf(progress));
            object.put("totalSize", String.valueOf(totalSize));
            object.put("packagename", pkg);
            object.put("filePath", filePath);
            object.put("eventName", "downloadChange");
            bridge.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bridge.callbackListener.onResult(String.format("javascript:handleMessageFromTcs('event:broadcast', '%s')", object.toString()));
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Sends ret as a success reply. Once the main thread has delivered it, the finish is scheduled
     * delay ms later if finishSelf is true. Any failure while finishing is ignored.
     */
    public static void finishActivityLater(final JsBridge bridge, final String cid, final int cbid, final int ret, final boolean finishSelf, final long delay) {
        bridge.callbackWithListener(cid, cbid, ret, new Callback() {
            @Override
            public void onComplete() {
                try {
                    if (finishSelf) {
                        bridge.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // When context is not an Activity, for example an application
                                    // context, nothing is finished.
                                    if (bridge.context instanceof Activity) {
                                        ((Activity) bridge.context).finish();
                                    }
                                } catch (Throwable e) {
                                }

                            }
                        }, delay);
                    }
                } catch (Throwable e) {
                }

            }
        });
    }

    /**
     * Builds a Bundle from the four arguments and starts a fixed package's launch intent with it.
     * viewId -1 returns -2 without consulting the package manager. A missing launch intent returns
     * -1, and a started launch returns 0. Only a positive viewId adds "dest_view", so 0 passes no
     * view.
     */
    public static int launchQqSecure(int viewId, String str1, String str2, int int1, int int2) {
        if (viewId == -1) {
            return -2;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("arg_str1", str1);
            bundle.putString("arg_str2", str2);
            bundle.putInt("arg_int1", int1);
            bundle.putInt("arg_int2", int2);
            Intent sec = app.provider.PackageCompat.getLaunchIntent(AppContext.getContext().getPackageManager(), "com.tencent.qqpimsecure");
            if (sec != null) {
                bundle.putString("platform_id", "qqsecureWebview");
                if (viewId > 0) {
                    bundle.putInt("dest_view", viewId);
                }

                bundle.putBoolean("activity_clear_task", false);
                sec.putExtras(bundle);
                sec.setFlags(402653184);
                AppContext.getContext().startActivity(sec);
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Quits the worker looper and drops the thread reference. HandlerThread.quit discards messages
     * that have not run yet. workHandler still points at the stopped looper, so later posts to it
     * are refused.
     */
    public final void release() {
        try {
            if (workThread != null) {
                workThread.quit();
                workThread = null;
            }
        } catch (Exception ignores) {
        }

    }
}
