// Stand-in for the ad SDK's extension fields of an ad.
package com.qq.e.comm.plugin.tangramrewardvideo.data;

import org.json.JSONObject;

public class AdExtension {
    private final JSONObject json;

    public AdExtension(JSONObject json) {
        this.json = json;
    }

    public JSONObject getExtensionInfo() {
        return json;
    }
}
