// Stand-in for the privacy monitor's logger hook.
package com.tencent.qmethod.pandoraex.api;

public interface ILogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);
}
