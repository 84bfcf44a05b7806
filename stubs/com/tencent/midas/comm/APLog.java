// Stand-in for the billing SDK's logger: hands lines on to android.util.Log.
package com.tencent.midas.comm;

import android.util.Log;

public class APLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
