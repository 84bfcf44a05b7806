// Stand-in for the landing-page engine's template event: the name of an event a page sends to the host, and its parameters.
package xjengine;

import org.json.JSONObject;

public class AdEvent {
    private final String name;
    private final JSONObject params;

    public AdEvent(String name, JSONObject params) {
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
