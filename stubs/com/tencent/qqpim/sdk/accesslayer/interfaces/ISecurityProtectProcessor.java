// Stand-in for the contacts sync SDK's account protection interface.
package com.tencent.qqpim.sdk.accesslayer.interfaces;

public interface ISecurityProtectProcessor {
}
