// Stand-in for the ad SDK's intent extra names.
package com.qq.e.comm.plugin.device;

public class IntentKeys {
    /** The id of the ad delegate an ad page works for. */
    public static final String EXTRA_DELEGATE_ID = "delegateId";
}
