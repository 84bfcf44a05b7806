/*
 * Exposes a Java object's methods to pages in this WebView through a script object named
 * AndroidPlat and the prompt dialog. The constructor collects the name of each public method whose
 * first parameter is a WebView and builds a script that defines one page function per name.
 * onProgressChanged loads that script, and each page call sends the method name and its arguments
 * as a JSON prompt message. onJsPrompt matches the message to a method by name and argument count,
 * converts the arguments, invokes the method and answers the prompt with the JSON of its return
 * value, so the page function returns that value synchronously.
 */
package com.qq.qcloud.note.web;

import com.qq.qcloud.utils.LogUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Lets the page call the public methods of a Java object as AndroidPlat.name(args...). Each such
 * method takes the WebView first, then the page's arguments (String, boolean, int, long, double).
 * The page object is put into every page as it loads; a call reaches Java through prompt(), and
 * the method's return value comes back to the page.
 */
public class JsBridgeChromeClient extends WebChromeClient {
    private static final String TAG = "JsBridgeChromeClient";
    private static final String OBJECT_NAME = "AndroidPlat";
    private static final String PROMPT_PREFIX = "JsBridge:";

    private final Object mTarget;
    private final String mInjectScript;

    public JsBridgeChromeClient(Object target) {
        mTarget = target;
        // Built once here, because the set of methods is fixed by the target's class.
        mInjectScript = buildInjectScript(target);
    }

    private static String buildInjectScript(Object target) {
        // A set, so overloads sharing a name give a single page function; the Java side then tells
        // them apart by argument count.
        Set<String> names = new LinkedHashSet<String>();
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getDeclaringClass() != Object.class && Modifier.isPublic(m.getModifiers())
                    && types.length > 0 && types[0] == WebView.class) {
                names.add(m.getName());
            }
        }
        StringBuilder sb = new StringBuilder("javascript:(function(){if(window.");
        sb.append(OBJECT_NAME).append(")return;var o={};");
        for (String name : names) {
            // For a target method getName(WebView, String, int), the page call
            // AndroidPlat.getName("a", 2) prompts JsBridge:{"method":"getName","args":["a",2]};
            // the reply text is read back with JSON.parse, and a null reply gives null.
            sb.append("o.").append(name).append("=function(){var r=prompt('").append(PROMPT_PREFIX)
                    .append("'+JSON.stringify({method:'").append(name)
                    .append("',args:Array.prototype.slice.call(arguments)}));")
                    .append("return r==null?null:JSON.parse(r);};");
        }
        sb.append("window.").append(OBJECT_NAME).append("=o;})()");
        return sb.toString();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Runs on every progress step, so the object appears early in each new page; the
        // window.AndroidPlat check at the top of the script turns repeated loads into no-ops.
        view.loadUrl(mInjectScript);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // Prompts without the prefix are ordinary page prompts and get the default handling.
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        try {
            JSONObject call = new JSONObject(message.substring(PROMPT_PREFIX.length()));
            String name = call.getString("method");
            JSONArray args = call.optJSONArray("args");
            int count = args == null ? 0 : args.length();
            for (Method m : mTarget.getClass().getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                // The WebView takes the first parameter, so a call with n page arguments needs a
                // method of n + 1 parameters; among overloads of equal count, the first one
                // getMethods lists is used.
                if (!m.getName().equals(name) || types.length != count + 1 || types[0] != WebView.class) {
                    continue;
                }
                Object[] values = new Object[types.length];
                values[0] = view;
                for (int i = 0; i < count; i++) {
                    // JSON null becomes Java null before conversion: a String parameter then gets
                    // null and a boolean gets false, while an int, long or double parameter fails
                    // to parse "null" and the call ends in the catch.
                    values[i + 1] = convert(args.isNull(i) ? null : args.get(i), types[i + 1]);
                }
                Object ret = m.invoke(mTarget, values);
                // Confirming the prompt is what hands the value back to the waiting page function.
                result.confirm(toJson(ret));
                return true;
            }
            LogUtil.error(TAG, "no bridge method " + name + " with " + count + " args");
        } catch (Exception e) {
            LogUtil.error(TAG, "bridge call failed: " + message, e);
        }
        // A failed call and a call with no matching method both answer null, so the page still
        // gets a value and no dialog is shown.
        result.confirm("null");
        return true;
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return value == null ? null : String.valueOf(value);
        }
        // A page number 3 for an int parameter arrives as a Number and is narrowed with intValue;
        // the string "3" takes the parse path instead.
        String s = String.valueOf(value);
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(s);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(s);
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(s);
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(s);
        }
        // Any other parameter type gets the JSON value as read, such as a JSONObject or JSONArray.
        return value;
    }

    private static String toJson(Object ret) {
        if (ret == null) {
            return "null";
        }
        if (ret instanceof Boolean || ret instanceof Number) {
            return String.valueOf(ret);
        }
        // Quoting turns a string, or any other object's toString, into a JSON string literal for
        // the page's JSON.parse; numbers and booleans are already valid JSON.
        return JSONObject.quote(String.valueOf(ret));
    }
}
