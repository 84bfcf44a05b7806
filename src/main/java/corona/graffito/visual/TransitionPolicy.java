package corona.graffito.visual;

import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;

/**
 * decide is there is need to perform visual transition when the target has been received.
 */
public abstract class TransitionPolicy {

    /**
     * always perform visual transition.
     */
    public static final TransitionPolicy ALWAYS = new TransitionPolicy() {
        @Override
        public boolean enableTransition(Image<?> image, DataFrom from) {
            return true;
        }
    };

    /**
     * perform visual transition unless the image came from the memory cache.
     */
    public static final TransitionPolicy AUTO = new TransitionPolicy() {
        @Override
        public boolean enableTransition(Image<?> image, DataFrom from) {
            // Images served from the memory cache appear at once, while every other source gets a
            // transition.
            return from != DataFrom.MEMORY_CACHE;
        }
    };

    public abstract boolean enableTransition(Image<?> image, DataFrom from);
}
