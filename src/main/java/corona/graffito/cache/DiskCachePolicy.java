package corona.graffito.cache;

import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;

/**
 * The policies for caching to disk.
 */
public abstract class DiskCachePolicy {

    /**
     * Never cache image or source data to disk.
     */
    public static final DiskCachePolicy NEVER = new DiskCachePolicy() {

        @Override
        public boolean cacheImage(DataFrom dataFrom, Image<?> image, boolean immediate) {
            return false;
        }

        @Override
        public boolean cacheSource(DataFrom dataFrom) {
            return false;
        }

        @Override
        public String toString() {
            return "NEVER";
        }
    };

    /**
     * Automatically cache image or source data to disk.
     */
    public static final DiskCachePolicy AUTO = new DiskCachePolicy() {

        @Override
        public boolean cacheImage(DataFrom dataFrom, Image<?> image, boolean immediate) {
            // Do not cache animatable image to disk cache.
            if (image.isAnimatable()) {
                return false;
            }

            // Only images from local data or the source cache are considered for disk caching.
            if (dataFrom != DataFrom.LOCAL && dataFrom != DataFrom.SOURCE_CACHE) {
                return false;
            }

            if (immediate) {
                return true;
            }

            // An image scaled below 0.1 is worth caching; for example, 0.05 is cached.
            if (image.getScale() < 0.1) {
                return true;
            }

            if (image.isExpensive()) {
                return true;
            }

            // Do not cache by default.
            return false;
        }

        @Override
        public boolean cacheSource(DataFrom dataFrom) {
            // Only remote data is cached as source data.
            return dataFrom == DataFrom.REMOTE;
        }

        @Override
        public String toString() {
            return "AUTO";
        }
    };

    /**
     * Always cache image or source data to disk.
     */
    public static final DiskCachePolicy ALWAYS = new DiskCachePolicy() {

        @Override
        public boolean cacheImage(DataFrom dataFrom, Image<?> image, boolean immediate) {
            return true;
        }

        @Override
        public boolean cacheSource(DataFrom dataFrom) {
            return true;
        }

        @Override
        public String toString() {
            return "ALWAYS";
        }
    };

    /**
     * Never cache image, but automatically cache source data to disk.
     */
    public static final DiskCachePolicy AUTO_SOURCE = compose(NEVER, AUTO);

    /**
     * Always cache image, but never cache source data to disk.
     */
    public static final DiskCachePolicy ALWAYS_IMAGE = compose(ALWAYS, NEVER);

    /**
     * Always cache source data, but never cache image to disk.
     */
    public static final DiskCachePolicy ALWAYS_SOURCE = compose(NEVER, ALWAYS);

    /**
     * Automatically cache image, but never cache source data to disk.
     */
    public static final DiskCachePolicy AUTO_IMAGE = compose(AUTO, NEVER);

    /*
     * Methods
     */

    /**
     * Composes the image policy and source policy.
     *
     * @param imagePolicy
     *         The image policy.
     * @param sourcePolicy
     *         The data policy.
     * @return The composed policy.
     */
    public static DiskCachePolicy compose(final DiskCachePolicy imagePolicy, final DiskCachePolicy sourcePolicy) {
        // The image policy handles only cacheImage(), and the source policy handles only
        // cacheSource().
        return new Composed(imagePolicy, sourcePolicy);
    }

    /**
     * The method that decides whether an image should be written to disk cache.
     *
     * @param dataFrom
     *         The image source.
     * @param image
     *         The image to cache.
     * @param immediate
     *         The flag indicating whether the cache writing should be immediate or not.
     * @return The value which indicates whether to do disk caching or not.
     */
    public abstract boolean cacheImage(final DataFrom dataFrom, final Image<?> image, final boolean immediate);

    /**
     * The method that decides whether a source should be written to disk cache.
     *
     * @param dataFrom
     *         The source from.
     * @return The value which indicates whether to do disk caching or not.
     */
    public abstract boolean cacheSource(final DataFrom dataFrom);

    /**
     * Composed disk cache policy.
     */
    public static class Composed extends DiskCachePolicy {

        /*
         * Fields
         */

        final DiskCachePolicy imagePolicy;
        final DiskCachePolicy sourcePolicy;

        /*
         * Constructors
         */

        /**
         * Creates the composed disk cache policy.
         *
         * @param imagePolicy
         *         The image policy.
         * @param sourcePolicy
         *         The source policy.
         */
        private Composed(final DiskCachePolicy imagePolicy, final DiskCachePolicy sourcePolicy) {
            this.imagePolicy = imagePolicy;
            this.sourcePolicy = sourcePolicy;
        }

        /*
         * Overrides
         */

        @Override
        public boolean cacheImage(DataFrom dataFrom, Image<?> image, boolean immediate) {
            return imagePolicy.cacheImage(dataFrom, image, immediate);
        }

        @Override
        public boolean cacheSource(DataFrom dataFrom) {
            return sourcePolicy.cacheSource(dataFrom);
        }

        @Override
        public String toString() {
            return "{image=" + imagePolicy + ", source=" + sourcePolicy + "}";
        }

    }

}
