package corona.graffito.cache;

/**
 * Key of an image in the memory caches; keys are compared by equals and hashCode, and a key that
 * is stored is a clone, so the caller may reuse its own.
 */
public interface MemoryCacheKey extends Cloneable {

    MemoryCacheKey clone();
}
