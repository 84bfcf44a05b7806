package corona.graffito.cache;

import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;

/**
 * A policy defines whether to be cached by {@link ThumbnailCache}.
 */
public abstract class ThumbnailCachePolicy {
    /**
     * Never caches thumbnails, whatever the image or source.
     */
    public static final ThumbnailCachePolicy NEVER = new ThumbnailCachePolicy() {
        @Override
        public boolean cacheThumbnail(Image<?> image, DataFrom dataFrom) {
            return false;
        }

        @Override
        public String toString() {
            return "NEVER";
        }
    };

    /**
     * Thumbnail should be cached, unconditionally.
     */
    public static final ThumbnailCachePolicy ALWAYS = new ThumbnailCachePolicy() {
        @Override
        public boolean cacheThumbnail(Image<?> image, DataFrom dataFrom) {
            return true;
        }

        @Override
        public String toString() {
            return "ALWAYS";
        }
    };

    /**
     * Default policy; the same as {@link #ALWAYS}.
     */
    public static final ThumbnailCachePolicy AUTO = ALWAYS;

    /**
     * Indicates whether the image should be cached.
     *
     * @param image    The image from which to gain some knowledge to facilitate judgment.
     * @param dataFrom The data source of the image.
     * @return {@code true} if the thumbnail of the image should be cached, {@code false} otherwise.
     */
    public abstract boolean cacheThumbnail(Image<?> image, DataFrom dataFrom);
}
