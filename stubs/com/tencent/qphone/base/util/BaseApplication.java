// Stand-in for the QQ mobile service framework (MSF): the application class of an MSF app.
package com.tencent.qphone.base.util;

import android.app.Application;

public class BaseApplication extends Application {
    private static BaseApplication context;

    public BaseApplication() {
        context = this;
    }

    /** The MSF app id the application signs in with: the framework's. */
    public static int getApplicationAppid() {
        return com.tencent.qphone.base.kernel.AppRuntime.appid;
    }

    /** The running application. */
    public static BaseApplication getContext() {
        return context;
    }

    /** The framework's sub-services this app starts with. */
    public java.util.ArrayList<String> needInitSubServie() {
        return new java.util.ArrayList<String>();
    }

    public int getAppid() {
        return getApplicationAppid();
    }

    /** Where the framework's replies go; none without a framework. */
    public HelperCallbacker getHelpCallbacker() {
        return null;
    }

    /** The threads the replies run on. */
    public java.util.concurrent.ExecutorService getCallbackerThreadPool() {
        return null;
    }

    /** Closes the connection to the framework's service; the stand-in opens none. */
    public void closeConn() {
    }
}
