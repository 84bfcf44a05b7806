// Stand-in for the mosaic ad engine's image support: the image loader an engine is given to load template pictures with.
package mosaic;

public class ImageSupport {
    /** Marks a loader an engine can be given for its images. */
    public interface ImageLoaderHolder {
    }
}
