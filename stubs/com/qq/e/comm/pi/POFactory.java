// Stand-in for the ad SDK's plug-in object factory.
package com.qq.e.comm.pi;

public interface POFactory {
    IDynamicAd getDynamicAd();
}
