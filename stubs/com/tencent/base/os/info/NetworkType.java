// Stand-in for the base library of the WNS client: the kind of network the device is on.
package com.tencent.base.os.info;

public enum NetworkType {
    NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, ETHERNET
}
