package corona.graffito.visual;

import corona.graffito.load.Loader;

/**
 * Something that has a loader bound to its life cycle (a loader fragment of an activity, for
 * example).
 */
public interface VisualLoadable {

    Loader getLoader();
}
