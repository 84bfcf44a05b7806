/*
 * Receives share and title-bar requests from web pages through the JS bridge and keeps per-channel
 * share settings for native code to read. Each share-info entry point stores the page's JSON under
 * a fixed integer key in a static map shared by all callers, then always answers the page through
 * wy.onClientResponse with the caller's callback id. The first JSON stored for a key stays until
 * clearShareMessages empties the map, so later registrations for the same key are ignored.
 * actionButton and transparentTitleBar copy JSON fields into plain argument objects and pass them
 * on only when the activity is a WebViewNoTitleBarActivity.
 */
package com.qq.qcloud.share.jsbridge;

import android.graphics.Color;
import android.webkit.JavascriptInterface;

import bridge.JsBridge;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewNoTitleBarActivity;
import com.qq.qcloud.utils.ListUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native侧提供的分享出去的功能方法
 * 
 */
public class WebShareToNativeHelper {
    /**
     * Keys are the entry ids 0 to 8 passed by the bridge methods below; because the map is static,
     * its contents outlive any single page or activity.
     */
    private static Map<Integer, JSONObject> mShareMessages = new HashMap<Integer, JSONObject>();
    private static ArrayList<Integer> arrayList = new ArrayList<Integer>();

    // 清除分享数据
    public static void clearShareMessages() {
        mShareMessages.clear();
    }

    // 获取分享数据
    public static Map<Integer, JSONObject> getShareChannelParams() {
        // Returns the live map, not a copy, so changes made by a caller also change what
        // getEnableEntry reports.
        return mShareMessages;
    }

    // 获取开启分享渠道
    public static int[] getEnableEntry() {
        // The ids come from the map's key set, whose iteration order is the HashMap's and not the
        // order of registration.
        return ListUtils.toIntArray(mShareMessages.keySet());
    }

    @JavascriptInterface
    public static void linkShareInfo(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {
        // Key 7 here; every share-info method below follows the same pattern with its own key (qq
        // 0, qzone 1, wx 2, wxTimeline 3, wxWork 4, mail 5, qrcode 6, message 8), and the page is
        // told it failed only when params is null.
        boolean success = setJSONObject(params, 7);
        callJSFunc(success, callback, webView);
    }

    @JavascriptInterface
    public static void qrcodeShareInfo(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {
        boolean success = setJSONObject(params, 6);
        callJSFunc(success, callback, webView);
    }

    @JavascriptInterface
    public static void messageShareInfo(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {
        boolean success = setJSONObject(params, 8);
        callJSFunc(success, callback, webView);
    }

    @JavascriptInterface
    public static void mailShareInfo(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {

        boolean success = setJSONObject(params, 5);
        callJSFunc(success, callback, webView);
    }

    @JavascriptInterface
    public static void qqShareInfo(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {

        boolean success = setJSONObject(params, 0);
        callJSFunc(success, callback, webView);
    }

    @JavascriptInterface
    public static void qzoneShareInfo(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {

        boolean success = setJSONObject(params, 1);
        callJSFunc(success, callback, webView);
    }

    @JavascriptInterface
    public static void wxShareInfo(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {

        boolean success = setJSONObject(params, 2);
        callJSFunc(success, callback, webView);
    }

    @JavascriptInterface
    public static void wxTimelineShareInfo(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {

        boolean success = setJSONObject(params, 3);
        callJSFunc(success, callback, webView);
    }

    @JavascriptInterface
    public static void wxWorkShareInfo(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {

        boolean success = setJSONObject(params, 4);
        callJSFunc(success, callback, webView);
    }

    /**
     * 将处理结果回传给 JS
     * 
     * @param success
     * @param sessionId
     * @param webView
     */
    private static void callJSFunc(boolean success, String sessionId, WebView webView) {
        // On success this builds {"ret":"0","msg":"success","data":"{}"}, otherwise ret "1" and
        // msg "fail"; data is the two-character string "{}", not a nested object, so the page
        // receives it as text.
        JSONObject jsonCallback = new JSONObject();
        try {
            jsonCallback.put("ret", (success) ? "0" : "1");
            jsonCallback.put("msg", (success) ? "success" : "fail");
            jsonCallback.put("data", "{}");
            JsBridge.callJs(webView, "wy.onClientResponse", sessionId, jsonCallback.toString());
        } catch (JSONException e) {
            // If this branch is reached, the page gets no response for its callback.
            e.printStackTrace();
        }

    }

    private static boolean setJSONObject(JSONObject params, int entryId) {
        if (params == null) {
            return false;
        }

        int key = entryId;

        // 已经有了，就不覆盖
        if (mShareMessages.containsKey(key)) {
            // A duplicate key still reports success to the page, even though its new params are
            // dropped and the first JSON for this key stays in the map.
            return true;
        }
        mShareMessages.put(key, params);
        return true;
    }


    @JavascriptInterface
    public static void actionButton(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {
        if (params != null) {
            // optString returns an empty string for a missing key, so a missing title or side
            // reaches the activity as "" rather than null.
            String title = params.optString("title");
            String side = params.optString("side");
            ActionButtonArgs args = new ActionButtonArgs();
            args.side = side;
            args.title = title;
            args.callback = callback;
            // For any other activity type the request is dropped without a reply; the callback id
            // only travels inside args.
            if (activity instanceof WebViewNoTitleBarActivity) {
                WebViewNoTitleBarActivity titleBarActivity = (WebViewNoTitleBarActivity) activity;
                titleBarActivity.addRightButton(args);
            }
        }

    }

    /**
     * Plain holder passed to addRightButton; every field starts as an empty string.
     */
    public static class ActionButtonArgs {
        public String callback = "";
        public String title = "";
        public String side = "";
    }

    public static class NavStyle {
        public String callback = "";
        public float alpha = 0.0f;
        /**
         * Defaults are alpha 0, a white background and black text and title; any field whose parse
         * fails below keeps its default.
         */
        public int bgColor = Color.parseColor("#ffffff");
        public int textColor = Color.parseColor("#000000");
        public int titleColor = Color.parseColor("#000000");
    }

    @JavascriptInterface
    public static void transparentTitleBar(JSONObject params, String callback, WebView webView,
            BaseFragmentActivity activity) {
        if (params != null) {
            String strAlpha = params.optString("alpha");
            String strBgClr = params.optString("bgclr");
            String strTxtClr = params.optString("txtclr");
            String strTitleClr = params.optString("titleclr");

            NavStyle style = new NavStyle();
            try {
                // Parsing stops at the first IllegalArgumentException (NumberFormatException is
                // one), so that field and every later one keep their defaults; for example, a
                // missing alpha yields "", parseFloat throws, and all four values stay at their
                // defaults.
                style.alpha = Float.parseFloat(strAlpha);
                // replaceAll turns the 0x prefix into the # form that parseColor accepts, so
                // "0xff3366" becomes "#ff3366"; it replaces every occurrence of 0x, not only a
                // leading one.
                style.bgColor = Color.parseColor(strBgClr.replaceAll("0x", "#"));
                style.textColor = Color.parseColor(strTxtClr.replaceAll("0x", "#"));
                style.titleColor = Color.parseColor(strTitleClr.replaceAll("0x", "#"));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // The callback is set after the try block, so it is attached even when parsing failed.
            style.callback = callback;
            if (activity instanceof WebViewNoTitleBarActivity) {
                WebViewNoTitleBarActivity titleBarActivity = (WebViewNoTitleBarActivity) activity;
                titleBarActivity.setNavStyle(style);
            }
        }

    }
}
