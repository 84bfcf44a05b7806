package corona.graffito.load;

import android.graphics.Bitmap;

import corona.graffito.GLang;
import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;
import corona.graffito.util.Objects;

/**
 * Load result target.<br/>
 */
public abstract class Target<R> {
    public abstract boolean isLoading(Load<? extends R> load);

    public abstract void onLoadStop(Load<? extends R> load);

    public abstract void requestMeasure(OnMeasuredListener listener);

    /**
     * Apply load. Returns false if the target does not expect the load, otherwise manage it.
     */
    public boolean startLoad(Load<? extends R> load) {
        return onLoadStarted(load);
    }

    public abstract boolean onLoadStarted(Load<? extends R> load);

    /**
     * Dispatch load result. This method will only engage the target stays the same, otherwise it close the image.
     */
    public boolean dispatchComplete(Load<? extends R> load, Image<? extends R> image, DataFrom from) {
        // Results for a load the target no longer tracks are discarded, and the image is closed so
        // it is not leaked.
        if (isLoading(load)) {
            // The target's load state is cleared before the callback, so a load started from
            // inside onLoadCompleted is not overwritten afterwards.
            onLoadStop(load);
            onLoadCompleted(load, image, from);
            return true;
        } else {
            Objects.closeSilently(image);
        }
        return false;
    }

    public abstract void onLoadCompleted(Load<? extends R> load, @GLang.Consumable Image<? extends R> image, DataFrom from);

    /**
     * Dispatch load failure. This method will only engage the target stays the same.
     */
    public boolean dispatchFailure(Load<? extends R> load, final Throwable e) {
        if (isLoading(load)) {
            onLoadStop(load);
            onLoadFailed(load, e);
            return true;
        }
        return false;
    }

    public abstract void onLoadFailed(Load<? extends R> load, final Throwable e);

    /**
     * Dispatch load cancel. This method will only engage the target stays the same.
     */
    public boolean dispatchCancel(Load<? extends R> load) {
        if (isLoading(load)) {
            onLoadStop(load);
            onLoadCancelled(load);
            return true;
        }
        return false;
    }

    public void onLoadCancelled(Load<? extends R> load) {
    }

    /**
     * Dispatch thumbnail event. The thumbnail is closed unless the target stays the same and accepts it.
     */
    public boolean dispatchThumbnail(Load<? extends R> load, Image<Bitmap> thumbnail) {
        if (isLoading(load)) {
            // A thumbnail not consumed by onLoadThumbnail is closed here; returning true hands
            // ownership to the target.
            if (onLoadThumbnail(load, thumbnail)) {
                return true;
            }
        }

        Objects.closeSilently(thumbnail);
        return false;
    }

    /**
     * The default declines thumbnails, so dispatchThumbnail closes them.
     */
    public boolean onLoadThumbnail(Load<? extends R> load, @GLang.Consumable Image<Bitmap> thumbnail) {
        return false;
    }

    public boolean dispatchPause(Load<? extends R> load) {
        if (isLoading(load)) {
            onLoadPaused(load);
            return true;
        }
        return false;
    }

    public void onLoadPaused(Load<? extends R> load) {
    }

    public boolean dispatchResume(Load<? extends R> load) {
        if (isLoading(load)) {
            onLoadResumed(load);
            return true;
        }
        return false;
    }

    public void onLoadResumed(Load<? extends R> load) {
    }

    public interface OnMeasuredListener {
        void onTargetMeasured(int width, int height);
    }
}
