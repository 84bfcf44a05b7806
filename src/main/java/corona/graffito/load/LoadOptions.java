package corona.graffito.load;

/**
 * Plain set of load settings, to keep and apply to loads.
 */
public class LoadOptions extends LoadOptional<LoadOptions> {

    public LoadOptions() {
        super();
    }

    public LoadOptions(LoadOptional<?> optional) {
        super(optional);
    }

    @Override
    public LoadOptions clone() {
        return new LoadOptions(this);
    }
}
