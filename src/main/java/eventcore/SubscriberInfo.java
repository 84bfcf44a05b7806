/*
 * Groups one receiver class's subscriber methods into lists keyed by event type; the LinkedHashMap
 * keeps the types in the order they first appear in the given list.
 */
package eventcore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The subscriber methods of one receiver class, grouped by the event type they take.
 */
public class SubscriberInfo {
    public final Class<?> type;
    public final Map<Class<?>, List<SubscriberMethod>> methods = new LinkedHashMap<Class<?>, List<SubscriberMethod>>();

    public SubscriberInfo(Class<?> type, List<SubscriberMethod> list) {
        this.type = type;
        for (SubscriberMethod m : list) {
            List<SubscriberMethod> l = methods.get(m.getEventType());
            if (l == null) {
                l = new ArrayList<SubscriberMethod>();
                methods.put(m.getEventType(), l);
            }
            // Each type's list keeps the methods in the given list's order.
            l.add(m);
        }
    }

    public Set<Class<?>> getEventTypes() {
        // This is the map's live key set, not a copy.
        return methods.keySet();
    }

    public List<SubscriberMethod> getMethods(Class<?> eventType) {
        List<SubscriberMethod> l = methods.get(eventType);
        // An unknown type yields an empty immutable list, so callers can iterate without a null
        // check.
        return l != null ? l : Collections.<SubscriberMethod>emptyList();
    }

    public boolean isEmpty() {
        return methods.isEmpty();
    }
}
