// Stand-in for the ad SDK's ad life event: its name and parameters.
package com.qq.e.comm.plugin.webview.adevent;

import org.json.JSONObject;

public class ADLifeEvent {
    private final String name;
    private final JSONObject params;

    public ADLifeEvent(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }
}
