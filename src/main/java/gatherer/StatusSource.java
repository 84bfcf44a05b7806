/*
 * Describes the caller's state that providers receive: priority, mode, level, and whether it is
 * active and ready.
 */
package gatherer;

public interface StatusSource {
    int getPriority();
    int getMode();
    int getLevel();
    boolean isActive();
    boolean isReady();
}
