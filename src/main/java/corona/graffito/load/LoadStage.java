package corona.graffito.load;

/**
 * Stages of a load job, in the order they are tried.
 */
public enum LoadStage {
    MEMORY_CACHE,
    THUMBNAIL,
    IMAGE_CACHE,
    SOURCE_CACHE,
    SOURCE
}
