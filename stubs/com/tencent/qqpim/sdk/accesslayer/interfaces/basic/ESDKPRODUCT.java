// Stand-in for the contacts sync SDK's product id, which names the app a login or sync is for.
package com.tencent.qqpim.sdk.accesslayer.interfaces.basic;

public enum ESDKPRODUCT {
}
