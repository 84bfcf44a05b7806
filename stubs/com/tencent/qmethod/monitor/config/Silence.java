// Stand-in for the privacy monitor's silence rule: no calls within gapMillis after the app goes to the background.
package com.tencent.qmethod.monitor.config;

public class Silence {
    public final long gapMillis;

    public Silence(long gapMillis) {
        this.gapMillis = gapMillis;
    }
}
