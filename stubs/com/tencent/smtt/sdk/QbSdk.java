// Stand-in for the X5 core loader: no X5 core is ever present, so the system web view is used and no file reader opens.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;

import com.tencent.smtt.utils.TbsLogClient;

import java.util.HashMap;

public class QbSdk {

    /** openFileReader's answer when no reader could open the file. */
    public static final int READER_UNAVAILABLE = -1;

    private static TbsListener tbsListener;
    private static TbsLogClient logClient;
    private static boolean forceSysWebView;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void setUserID(Context context, Bundle info) {
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void setTbsLogClient(TbsLogClient client) {
        logClient = client;
    }

    public static void forceSysWebView() {
        forceSysWebView = true;
    }

    /** Reports at once that the core is ready and that the X5 view did not load. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (logClient != null) {
            logClient.i("QbSdk", "no X5 core, system web view in use" + (forceSysWebView ? " (forced)" : ""));
        }
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /** The version of the installed mini browser: none is installed. */
    public static String getMiniQBVersion(Context context) {
        return null;
    }

    public static int openFileReader(Context context, String filePath, HashMap<String, String> params,
            ValueCallback<String> callback) {
        return READER_UNAVAILABLE;
    }

    public static void closeFileReader(Context context) {
    }
}
