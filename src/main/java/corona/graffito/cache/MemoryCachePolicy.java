/*
 * Decides per image whether it may be kept in the memory cache, through three shared policy
 * instances and one abstract predicate that callers consult with the image in hand.
 */
package corona.graffito.cache;

import corona.graffito.image.Image;

public abstract class MemoryCachePolicy {

    public static MemoryCachePolicy ALWAYS = new MemoryCachePolicy() {
        @Override
        public boolean cacheMemory(Image<?> image) {
            return true;
        }

        @Override
        public String toString() {
            return "ALWAYS";
        }
    };

    public static MemoryCachePolicy NEVER = new MemoryCachePolicy() {
        @Override
        public boolean cacheMemory(Image<?> image) {
            return false;
        }

        @Override
        public String toString() {
            return "NEVER";
        }
    };

    /**
     * Accepts only images that are drawable and not animatable; the image is dereferenced, so a
     * null image throws here.
     */
    public static MemoryCachePolicy AUTO = new MemoryCachePolicy() {
        @Override
        public boolean cacheMemory(Image<?> image) {
            // Cache drawable images, but not animated ones
            return image.isDrawable() && !image.isAnimatable();
        }

        @Override
        public String toString() {
            return "AUTO";
        }
    };

    public abstract boolean cacheMemory(Image<?> image);
}
