// Stand-in for the ad SDK's ad types.
package com.qq.e.comm.plugin.base.ad;

public enum AdType {
    SPLASH(1),
    REWARDVIDEOAD(10);

    private final int id;

    AdType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
