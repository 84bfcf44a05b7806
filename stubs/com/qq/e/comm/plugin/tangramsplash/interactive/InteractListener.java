// Stand-in for the ad SDK's listener of an interactive splash: the report fields its events carry.
package com.qq.e.comm.plugin.tangramsplash.interactive;

import org.json.JSONObject;

public class InteractListener {
    /** Extra fields sent with the interaction's reports. */
    public JSONObject reportInfo;
}
