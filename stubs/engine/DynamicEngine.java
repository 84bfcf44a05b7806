// Stand-in for the dynamic ad engine (not bundled): its resource loader hooks and the folder it caches resources in; it renders nothing here.
package engine;

import mosaic.ImageSupport;

public class DynamicEngine {
    private static final DynamicEngine INSTANCE = new DynamicEngine();

    /** Loads a resource the engine asks for and answers through the listener. */
    public interface ResourceLoader {
        interface Listener {
            void onLoadStart();

            /** The loaded resource (a bitmap or drawable), or null when it failed. */
            void onLoadFinish(Object result);
        }
    }

    /** Loads the images of a template. */
    public interface ImageLoader extends ResourceLoader, ImageSupport.ImageLoaderHolder {
        interface Listener extends ResourceLoader.Listener {
            void onLoadError(int errorCode);
        }

        void loadImage(String imageUrl, ResourceLoader.Listener listener);

        void loadImage(String imageUrl, Listener listener);
    }

    public static DynamicEngine getInstance() {
        return INSTANCE;
    }

    /** The name of the engine's cache folder under the app's files folder. */
    public String getCacheDirName() {
        return "dynamic_engine";
    }
}
