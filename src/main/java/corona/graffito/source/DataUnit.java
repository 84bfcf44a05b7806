package corona.graffito.source;

/**
 * Unit of the progress values that a source reports.
 */
public interface DataUnit {

    /**
     * @return Name of the unit
     */
    String name();
}
