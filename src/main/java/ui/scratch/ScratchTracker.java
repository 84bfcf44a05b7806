package ui.scratch;

/**
 * Receives the scratch card's tracking, set once for all cards through ScratchConfig.setTracker.
 */
public interface ScratchTracker {
}
