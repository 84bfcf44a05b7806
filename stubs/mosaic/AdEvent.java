// Stand-in for the mosaic ad engine's script event: the name of an event a template sends to the host, and its parameters.
package mosaic;

import org.json.JSONObject;

public class AdEvent {
    private final String eventName;
    private final JSONObject params;

    public AdEvent(String eventName, JSONObject params) {
        this.eventName = eventName;
        this.params = params;
    }

    public String getEventName() {
        return eventName;
    }

    public String getName() {
        return eventName;
    }

    public JSONObject getParams() {
        return params;
    }
}
