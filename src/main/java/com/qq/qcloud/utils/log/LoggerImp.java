/*
 * Routes each log call by level to android.util.Log until Global reports it is initialized, and to
 * b_2 after that, so logs written before GlobalDep runs still reach logcat. Each level except
 * flush has three overloads: message only, throwable with an empty message, and both together.
 * Because Global.isInit() is checked on every call, output switches the moment init completes,
 * with nothing cached here.
 */
package com.qq.qcloud.utils.log;

import android.util.Log;

import com.tencent.base.Global;
import com.tencent.wns.client.b_2;

public class LoggerImp {

    public void e(String tag, String msg) {
        if (!Global.isInit()) {
            Log.e(tag, msg);
        } else {
            b_2.x(tag, msg);
        }
    }

    public void e(String tag, Throwable tr) {
        if (!Global.isInit()) {
            // An empty message is passed so that the throwable is still logged through the
            // three-argument form.
            Log.e(tag, "", tr);
        } else {
            b_2.y(tag, "", tr);
        }
    }

    public void e(String tag, String msg, Throwable tr) {
        if (!Global.isInit()) {
            Log.e(tag, msg, tr);
        } else {
            b_2.y(tag, msg, tr);
        }
    }

    public void d(String tag, String msg) {
        if (!Global.isInit()) {
            Log.d(tag, msg);
        } else {
            b_2.v(tag, msg);
        }
    }

    public void d(String tag, Throwable tr) {
        if (!Global.isInit()) {
            Log.d(tag, "", tr);
        } else {
            b_2.w(tag, "", tr);
        }
    }

    public void d(String tag, String msg, Throwable tr) {
        if (!Global.isInit()) {
            Log.d(tag, msg, tr);
        } else {
            b_2.w(tag, msg, tr);
        }
    }

    // flush
    public void flush() {
        if (!Global.isInit()) {
            // android.util.Log has no flush, so before init this returns without doing anything.
            return;
        } else {
            b_2.z();
        }
    }

    // info
    public void i(String tag, String msg) {
        if (!Global.isInit()) {
            Log.i(tag, msg);
        } else {
            b_2.B(tag, msg);
        }
    }

    public void i(String tag, Throwable tr) {
        if (!Global.isInit()) {
            Log.i(tag, "", tr);
        } else {
            b_2.C(tag, "", tr);
        }
    }

    public void i(String tag, String msg, Throwable tr) {
        if (!Global.isInit()) {
            Log.i(tag, msg, tr);
        } else {
            b_2.C(tag, msg, tr);
        }
    }

    // verbose
    public void v(String tag, String msg) {
        if (!Global.isInit()) {
            Log.v(tag, msg);
        } else {
            b_2.F(tag, msg);
        }
    }

    public void v(String tag, Throwable tr) {
        if (!Global.isInit()) {
            Log.v(tag, "", tr);
        } else {
            b_2.G(tag, "", tr);
        }
    }

    public void v(String tag, String msg, Throwable tr) {
        if (!Global.isInit()) {
            Log.v(tag, msg, tr);
        } else {
            b_2.G(tag, msg, tr);
        }
    }

    // warn
    public void w(String tag, String msg) {
        if (!Global.isInit()) {
            Log.w(tag, msg);
        } else {
            b_2.H(tag, msg);
        }
    }

    public void w(String tag, Throwable tr) {
        if (!Global.isInit()) {
            Log.w(tag, "", tr);
        } else {
            b_2.I(tag, "", tr);
        }
    }

    public void w(String tag, String msg, Throwable tr) {
        if (!Global.isInit()) {
            Log.w(tag, msg, tr);
        } else {
            b_2.I(tag, msg, tr);
        }
    }

}
