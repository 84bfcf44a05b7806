// Stand-in for the music widget SDK's hook that tells the shake/scroll widgets whether the app is in the foreground.
package com.tencent.ams.music.widget;

public interface ForegroundChecker {
    boolean isOnForeground();
}
