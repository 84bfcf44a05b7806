package corona.graffito.source;

/**
 * Where loaded data comes from, ordered from the farthest (remote) to the nearest (memory).
 */
public enum DataFrom {
    REMOTE,
    LOCAL,
    SOURCE_CACHE,
    IMAGE_CACHE,
    THUMBNAIL,
    MEMORY_CACHE;

    /**
     * Every place data can come from.
     */
    public static final DataFrom[] ALL = values();

    /**
     * The caches of Graffito: memory, thumbnail, image and source caches.
     */
    public static final DataFrom[] ALL_CACHES = {MEMORY_CACHE, THUMBNAIL, IMAGE_CACHE, SOURCE_CACHE};
}
