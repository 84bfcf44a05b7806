// Stand-in for the ad SDK's listener of ad life events.
package com.qq.e.comm.plugin.webview.adevent;

public interface ADLifeEventListener {
    void onADLifeEvent(ADLifeEvent event);
}
