package eventcore;

/**
 * Marker classes given as the event type of a post. DEFAULT takes the center's default type, SELF
 * the event's own runtime class, and HIERARCHY delivers to the event's class and its superclasses.
 */
public final class EventTypes {
    public static final Class<?> DEFAULT = Default.class;
    public static final Class<?> SELF = Self.class;
    public static final Class<?> HIERARCHY = Hierarchy.class;

    public static final class Default {
    }

    public static final class Self {
    }

    public static final class Hierarchy {
    }

    private EventTypes() {
    }
}
