/*
 * Target for loads whose result is not displayed. The completed image is closed at once, and the
 * optional Preloader is told on either completion or failure. Measure requests get the size set at
 * construction or by init, where -1 means none. The fields are volatile so values written by init
 * are visible to the threads that deliver callbacks.
 */
package corona.graffito.visual;

import corona.graffito.image.Image;
import corona.graffito.load.Load;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target;
import corona.graffito.source.DataFrom;
import corona.graffito.util.Objects;

public class PreloadTarget extends SingleTarget<Object> {
    private volatile Preloader preloader;
    private volatile int width;
    private volatile int height;

    public PreloadTarget() {
        init(null, -1, -1);
    }

    public PreloadTarget(int w, int h) {
        init(null, w, h);
    }

    public void init(Preloader preloader, int w, int h) {
        this.preloader = preloader;
        this.width = w;
        this.height = h;
    }

    @Override
    public void onLoadCompleted(Load<?> load, Image<?> image, DataFrom from) {
        Objects.closeSilently(image);
        if (null != preloader) {
            preloader.onPreloaded(this);
        }
    }

    @Override
    public void onLoadFailed(Load<?> load, Throwable e) {
        if (null != preloader) {
            preloader.onPreloaded(this);
        }
    }

    @Override
    public void requestMeasure(Target.OnMeasuredListener listener) {
        // Answers synchronously with the stored size and keeps no listener.
        listener.onTargetMeasured(width, height);
    }
}
