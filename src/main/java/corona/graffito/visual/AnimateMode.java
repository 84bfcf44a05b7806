package corona.graffito.visual;

/**
 * When an animatable image starts to play.
 */
public enum AnimateMode {
    /** Plays as soon as it is shown. */
    IMMEDIATE,
    /** Plays once the transition into it has ended. */
    AFTER_TRANSIT,
    /** Plays only when started by the caller. */
    MANUAL
}
