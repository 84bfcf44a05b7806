package adbase;

/**
 * Base of the ad parameter and format records that travel with an ad request: an id, and whether
 * the record is checked or enabled. A record is unchecked and enabled unless it says otherwise.
 */
public interface IdRecord {
    long getId();

    default boolean isChecked() {
        return false;
    }

    default boolean isEnabled() {
        return true;
    }
}
