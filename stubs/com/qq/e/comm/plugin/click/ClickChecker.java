// Stand-in for the ad SDK's click check: whether the user really clicked the ad and whether that click is still fresh.
package com.qq.e.comm.plugin.click;

public interface ClickChecker {
    boolean isClicked();

    boolean isClickExpired();
}
