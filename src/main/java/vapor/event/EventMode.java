/*
 * Thread choices for running a subscriber method; INHERITED takes the center's default.
 */
package vapor.event;

public enum EventMode {
    INHERITED,
    PUBLISHER,
    MAIN,
    BACKGROUND,
    ASYNC,
    INSTANCE
}
