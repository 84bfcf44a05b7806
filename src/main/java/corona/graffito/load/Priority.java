package corona.graffito.load;

/**
 * Priority of a load; a later constant runs before an earlier one.
 */
public enum Priority {
    IDLE,
    LOW,
    NORMAL,
    HIGH,
    DISPLAY,
    URGENT
}
