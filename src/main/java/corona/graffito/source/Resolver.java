package corona.graffito.source;

import corona.graffito.Component;
import corona.graffito.util.Options;

/**
 * Turns an origin (a file, a uri, a resource id...) into a source of data and a cache key.
 */
public abstract class Resolver<O> extends Component {

    /**
     * @return True if this resolver can open the origin
     */
    public abstract boolean accept(O origin, Options options);

    /**
     * Open a source of data for the origin.
     */
    public abstract Source open(O origin, int width, int height, Options options);

    /**
     * @return The cache key of the origin, {@link Key#NONE} if it has none
     */
    public abstract Key getKey(O origin, int width, int height, Options options);
}
