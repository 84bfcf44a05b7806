// Stand-in for the ad SDK's ad types.
package com.qq.e.comm.plugin.base.ad;

public enum AdType {
    SPLASH
}
