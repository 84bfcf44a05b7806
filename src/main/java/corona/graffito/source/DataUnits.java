package corona.graffito.source;

/**
 * Built-in progress units.
 */
public enum DataUnits implements DataUnit {
    /**
     * Progress given as a part of the whole.
     */
    PERCENT
}
