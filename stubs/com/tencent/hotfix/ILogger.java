// Stand-in for the hot-patch engine's logger interface.
package com.tencent.hotfix;

public interface ILogger {
    void e(String tag, String message, Throwable cause);
}
