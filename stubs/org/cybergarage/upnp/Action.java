// Stand-in for the CyberLink UPnP library (org.cybergarage.upnp.Action): the stand-in posts no control request to another machine, so posting always fails.
package org.cybergarage.upnp;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final String name;
    private final Map<String, String> arguments = new LinkedHashMap<String, String>();

    Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setArgumentValue(String argName, String value) {
        arguments.put(argName, value);
    }

    public void setArgumentValue(String argName, int value) {
        arguments.put(argName, Integer.toString(value));
    }

    /** Posts the action to its device; no transport here, so it is never delivered. */
    public boolean postControlAction() {
        return false;
    }
}
