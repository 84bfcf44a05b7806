package bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a web page from native code: calls the page's JavaScript function with the given
 * arguments as string literals, on the web view's thread.
 */
public class JsBridge {

    /**
     * callJs(view, "wy.onClientResponse", "12", "{...}") runs
     * javascript:wy.onClientResponse("12","{...}") in the page.
     */
    public static void callJs(final WebView webView, String function, String... args) {
        StringBuilder script = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(JSONObject.quote(args[i]));
        }
        script.append(')');
        final String url = script.toString();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
    /**
     * A page calls native code with a url like velnelia://set/linkShareInfo?args={...}&callback=cb:
     * the host names the protocol, whose handler class is registered with invokeNative, and the
     * path names the native function this call runs.
     */
    private static final Map<String, Class<?>> HANDLERS = new HashMap<String, Class<?>>();

    /** Same as callJs: answers the page's callback with the result json. */
    public static void sendResult(WebView webView, String function, String callbackName, String result) {
        callJs(webView, function, callbackName, result);
    }

    /** Registers the class whose static @JavascriptInterface methods serve the protocol. */
    public static void invokeNative(String methodName, Class<?> handler) {
        HANDLERS.put(methodName, handler);
    }

    /** The protocol of the call: the url's host, e.g. "set". */
    public static String getMethodName(Uri uri) {
        return uri.getHost();
    }

    /** The native function of the call: the url's first path segment, e.g. "linkShareInfo". */
    public static String getSessionId(Uri uri) {
        return uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
    }

    /** The arguments json of the call; null when missing or not json. */
    public static JSONObject getArgs(Uri uri) {
        String args = uri.getQueryParameter("args");
        if (TextUtils.isEmpty(args)) {
            return null;
        }
        try {
            return new JSONObject(args);
        } catch (JSONException e) {
            LogUtils.logError("JsBridge", "bad args: " + args);
            return null;
        }
    }

    public static String getCallbackName(Uri uri) {
        return uri.getQueryParameter("callback");
    }

    /**
     * Runs the named static @JavascriptInterface function of the protocol's handler class with
     * (args, callbackName, webView, activity). Unknown protocols or functions are logged and
     * dropped.
     */
    public static void dispatch(String methodName, String sessionId, JSONObject args, String callbackName, WebView webView, BaseFragmentActivity activity) {
        Class<?> handler = HANDLERS.get(methodName);
        if (handler == null || TextUtils.isEmpty(sessionId)) {
            LogUtils.logError("JsBridge", "no handler for " + methodName + "/" + sessionId);
            return;
        }
        try {
            Method method = handler.getMethod(sessionId, JSONObject.class, String.class, WebView.class, BaseFragmentActivity.class);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                LogUtils.logError("JsBridge", sessionId + " is not a js interface");
                return;
            }
            method.invoke(null, args, callbackName, webView, activity);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("JsBridge", "dispatch " + methodName + "/" + sessionId, e);
        }
    }
}
