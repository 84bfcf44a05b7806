package corona.graffito.cache;

import corona.graffito.Component;

/**
 * The abstract thumbnail cache.
 */
public abstract class AbsThumbnailCache extends Component implements IThumbnailCache {

    /*
     * Overrides
     */

    @Override
    public void shutdown() {
    }

}
