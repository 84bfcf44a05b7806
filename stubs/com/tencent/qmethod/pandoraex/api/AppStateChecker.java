// Stand-in for the privacy monitor's hook that asks the host whether the app is in the foreground.
package com.tencent.qmethod.pandoraex.api;

public interface AppStateChecker {
    boolean isAppOnForeground();
}
