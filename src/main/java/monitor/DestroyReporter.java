package monitor;

/**
 * Told of each object (a fragment or its view) that has just been destroyed, so it can check that
 * the object is collected soon after; the text says where it came from.
 */
public interface DestroyReporter {
    void watch(Object destroyed, String description);
}
