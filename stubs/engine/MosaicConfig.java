// Stand-in for the mosaic ad engine's global settings: the image loader its templates use.
package engine;

public class MosaicConfig {
    private static final MosaicConfig INSTANCE = new MosaicConfig();
    private volatile DynamicEngine.ImageLoader imageLoader;

    public static MosaicConfig getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(DynamicEngine.ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public DynamicEngine.ImageLoader getImageLoader() {
        return imageLoader;
    }
}
