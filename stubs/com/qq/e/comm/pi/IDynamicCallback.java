// Stand-in for the ad SDK's callback of a business call made from a dynamic ad.
package com.qq.e.comm.pi;

public interface IDynamicCallback {
}
