// Stand-in for the base library of the WNS client: start-up settings of the library.
package com.tencent.base;

public class GlobalInitParam {
    /** The domain whose servers the library talks to. */
    public final String serverDomain;

    public GlobalInitParam(String serverDomain) {
        this.serverDomain = serverDomain;
    }
}
