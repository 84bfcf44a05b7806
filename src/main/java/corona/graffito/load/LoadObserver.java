package corona.graffito.load;

import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

/**
 * Told of the events of a load. Calls may come from any thread.
 */
public interface LoadObserver {

    void onLoadStarted(long serial, Object source);

    void onLoadProgress(long serial, Object source, Object data, float progress, float total, DataUnit unit);

    /**
     * The image belongs to the target; an observer must not close it.
     */
    void onLoadCompleted(long serial, Object source, Image<?> image, DataFrom from);

    void onLoadFailed(long serial, Object source, Throwable e);

    void onLoadCancelled(long serial, Object source);
}
