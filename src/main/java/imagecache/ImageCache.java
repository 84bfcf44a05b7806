package imagecache;

/**
 * The cache an image widget may name for its decoded images; a widget without one names none.
 */
public interface ImageCache {
}
