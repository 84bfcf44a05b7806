/*
 * Delivers loaded images to a weakly held View on the main thread, using a size fixed at
 * construction. Load callbacks build a pooled Params that holds the image and copied style
 * options, and the public applyDrawable stamps it with the next id from currId. Off the main
 * thread, or with a delay, the Params travel in a Handler message to TargetCallback. On the main
 * thread, only the Params whose id is still the latest reach onImageApplied, and any image the
 * subclass does not keep is closed. A load start triggers attach and placeholder, a failure
 * triggers the fallback, and measure requests are answered at once with the stored size.
 */
package corona.graffito.visual;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import corona.graffito.GLog;
import corona.graffito.image.Image;
import corona.graffito.load.Load;
import corona.graffito.load.SingleTarget;
import corona.graffito.load.Target;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.source.DataFrom;
import corona.graffito.util.Contexts;
import corona.graffito.util.Numbers;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class MeasuredViewTarget<R, V extends View> extends SingleTarget<R> {
    /**
     * Carries one image and its style options from the callback thread to the main thread inside a
     * Message. It goes back to PARAMS_POOL once handled.
     */
    public static class Params extends Options {
        public Image<?> image;

        private Params() {
        }
    }

    /**
     * Runs on the main looper. Every message, including unknown ones handed to onMessageHandled,
     * is reported as handled.
     */
    public class TargetCallback implements Handler.Callback {
        private TargetCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            final int what = msg.what;
            switch (what) {
                case MSG_APPLY:
                    // The id was split into arg1 (high int) and arg2 (low int) when posted. A
                    // delay of 0 here makes applyDrawable take its main-thread branch immediately.
                    applyDrawable(Numbers.makeLong(msg.arg1, msg.arg2), (Params) msg.obj, 0L);
                    return true;
                case MSG_MEASURE:
                    requestMeasure((Target.OnMeasuredListener) msg.obj);
                    return true;
                case MSG_ATTACH:
                    attachView();
                    return true;
                default:
                    onMessageHandled(msg);
            }
            return true;
        }
    }

    private static final int MSG_APPLY = 0x1A0A;
    private static final int MSG_ATTACH = 0x091D;
    private static final int MSG_MEASURE = 0x0400;
    private static final GLog LOGGER = GLog.get("G.target.view");
    /**
     * Shared by all instances. Params are obtained on whichever thread delivers a load callback
     * and recycled on the main thread, hence the thread-safe pool.
     */
    private static final ObjectPool<Params> PARAMS_POOL = ObjectPools.threadSafe(24);

    private final WeakReference<V> viewRef;
    private final Handler handler;
    /**
     * Incremented once per public applyDrawable call, so a newer apply supersedes any earlier one
     * still waiting in the handler queue.
     */
    private final AtomicLong currId;
    /**
     * Filled and emptied within a single requestMeasure call, because the size is already known.
     */
    private List<Target.OnMeasuredListener> listeners;
    private ViewTarget.ViewMeasurer measurer;
    private int width;
    private int height;

    public MeasuredViewTarget(V view, int width, int height) {
        viewRef = new WeakReference<>(view);
        // Bound to the main looper so posted applies and attaches run where the View may be
        // touched.
        handler = new Handler(Looper.getMainLooper(), new TargetCallback());
        listeners = null;
        measurer = null;
        currId = new AtomicLong(0);
        this.width = width;
        this.height = height;
    }

    /**
     * Reuses a pooled Params when one is available. A reused one may still hold entries from an
     * earlier use, so clear() runs before callers copy styles in.
     */
    private static Params obtain(Image<?> image) {
        Params params = PARAMS_POOL.acquire();
        if (params == null) {
            params = new Params();
        }
        params.image = image;
        params.clear();
        return params;
    }

    private void applyDrawable(long id, Params params, long delay) {
        // Only a zero or negative delay on the main thread is handled inline. Everything else is
        // posted, and it re-enters here with delay 0.
        if (Contexts.isMainThread() && delay <= 0) {
            final long currentId = currId.get();
            final V view = getView();
            boolean keep = false;
            if (Contexts.isValid(view)) {
                // Stale applies are skipped. Example: a placeholder posted with id 1 and a 200 ms
                // delay is overtaken by the loaded image with id 2; when id 1 runs, currId is 2,
                // so it is dropped and its image closed.
                if (currentId == id) {
                    keep = onImageApplied(view, params.image, params);
                }
            } else {
                if (LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                    LOGGER.log(GLog.Level.VERBOSE, "View is invalid or detached, cancel loading.");
                }
                // A collected or invalid View cancels the whole load rather than just this apply.
                cancelLoading();
            }
            // onImageApplied returning true hands the image to the subclass; otherwise it is
            // closed here, including for stale or invalid-view cases.
            if (!keep) {
                Objects.closeSilently(params.image);
            }
            // Recycled in every main-thread outcome, so Params must not be used after this call.
            PARAMS_POOL.recycle(params);
        } else {
            final Message msg = Message.obtain();
            msg.what = MSG_APPLY;
            msg.arg1 = Numbers.highInt(id);
            msg.arg2 = Numbers.lowInt(id);
            msg.obj = params;
            // A negative delay is clamped to 0 before posting.
            if (delay < 0) {
                delay = 0;
            }
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public void applyDrawable(Params params, long delay) {
        applyDrawable(currId.incrementAndGet(), params, delay);
    }

    /**
     * Shows the FALLBACK image from the load extras with FALLBACK_STYLES. When no fallback image
     * is set, nothing is applied.
     */
    public void applyFailure(Load<? extends R> load, Throwable e) {
        final Options options = load.getOptions().getExtras();
        final Image<?> image = options.get(Visual.FALLBACK);
        final Options styles = options.get(Visual.FALLBACK_STYLES);
        if (null != image) {
            // A clone goes into Params because applyDrawable closes the Params image unless the
            // subclass keeps it.
            final Params params = obtain(image.clone());
            params.setAll(styles);
            applyDrawable(params, 0);
        }
    }

    public void applyPlaceholder(Load<? extends R> load) {
        final Options options = load.getOptions().getExtras();
        final Image<?> image = options.get(Visual.PLACEHOLDER);
        final Options styles = options.get(Visual.PLACEHOLDER_STYLES);
        // The placeholder may be delayed, so a fast load whose image gets the newer id can make
        // the placeholder stale before it shows.
        final Long delay = options.get(Visual.PLACEHOLDER_DELAY);
        if (null != image) {
            final Params params = obtain(image.clone());
            params.setAll(styles);
            applyDrawable(params, delay);
        }
    }

    /**
     * Off the main thread this only posts MSG_ATTACH. On the main thread, a missing or invalid
     * View, or onViewAttached returning false, cancels loading.
     */
    public void attachView() {
        if (!Contexts.isMainThread()) {
            handler.obtainMessage(MSG_ATTACH).sendToTarget();
        } else {
            final V view = getView();
            if (!Contexts.isValid(view) || !onViewAttached(view)) {
                if (LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                    LOGGER.log(GLog.Level.VERBOSE, "View is invalid or detached, cancel loading.");
                }
                cancelLoading();
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public V getView() {
        return viewRef.get();
    }

    public boolean isViewAttached(V view) {
        return true;
    }

    /**
     * Subclass hook, run on the main thread with the View. Returning true means the subclass now
     * owns the image; the default false lets it be closed.
     */
    public boolean onImageApplied(V view, Image<?> image, Options params) {
        return false;
    }

    @Override
    public void onLoadCancelled(Load<? extends R> load) {
        //nop
    }

    @Override
    public void onLoadCompleted(Load<? extends R> load, Image<? extends R> image, DataFrom from) {
        // An image that cannot become a drawable is closed and replaced by the fallback path, as
        // if the load had failed.
        if (!image.isDrawable()) {
            Objects.closeSilently(image);
            final Throwable e = new UnsupportedOperationException("Cannot create drawable from loaded image: " + image);
            applyFailure(load, e);
            return;
        }
        final Options options = load.getOptions().getExtras();
        final Params params = obtain(image);
        params.copy(options, ImageStyle.SCALE);
        params.copy(options, ImageStyle.MATRIX);
        params.copy(options, ImageStyle.FOCUS_POINT);
        params.copy(options, ImageStyle.ROTATION);
        params.copy(options, ImageStyle.BORDER_COLOR);
        params.copy(options, ImageStyle.BORDER_WIDTH);
        params.copy(options, ImageStyle.OUTLINE);
        params.copy(options, ImageStyle.OUTLINE_MODE);
        params.copy(options, ImageStyle.ANIMATE_MODE);
        // The transition style is copied only when no policy is set or the policy allows it for
        // this image and data origin.
        final TransitionPolicy transitionPolicy = options.get(Visual.TRANSITION_POLICY);
        if (null == transitionPolicy || transitionPolicy.enableTransition(image, from)) {
            params.copy(options, ImageStyle.TRANSITION);
        }
        applyDrawable(params, 0);
    }

    @Override
    public void onLoadFailed(Load<? extends R> load, Throwable e) {
        if (LOGGER.isLoggable(GLog.Level.WARN)) {
            LOGGER.log(GLog.Level.WARN, "View image failed: " + load.getSource(), e);
        }
        applyFailure(load, e);
    }

    @Override
    public void onLoadPaused(Load<? extends R> load) {
        //nop
    }

    @Override
    public void onLoadResumed(Load<? extends R> load) {
        //nop
    }

    @Override
    public boolean onLoadStarted(Load<? extends R> load) {
        final boolean submitted = super.onLoadStarted(load);
        // Attach and placeholder happen only when the superclass accepted the load and it is the
        // one this target is currently loading.
        if (null != load && submitted && isLoading(load)) {
            attachView();
            applyPlaceholder(load);
        }
        return submitted;
    }

    /**
     * Thumbnails get the same styles as the final image, except the transition, and always report
     * as accepted.
     */
    @Override
    public boolean onLoadThumbnail(Load<? extends R> load, Image<Bitmap> thumb) {
        final Options options = load.getOptions().getExtras();
        final Params params = obtain(thumb);
        params.copy(options, ImageStyle.SCALE);
        params.copy(options, ImageStyle.MATRIX);
        params.copy(options, ImageStyle.FOCUS_POINT);
        params.copy(options, ImageStyle.ROTATION);
        params.copy(options, ImageStyle.BORDER_COLOR);
        params.copy(options, ImageStyle.BORDER_WIDTH);
        params.copy(options, ImageStyle.OUTLINE);
        params.copy(options, ImageStyle.OUTLINE_MODE);
        params.copy(options, ImageStyle.ANIMATE_MODE);
        applyDrawable(params, 0);
        return true;
    }

    public void onMessageHandled(Message msg) {
        //nop
    }

    /**
     * Subclass hook at attach time. Returning false cancels loading.
     */
    public boolean onViewAttached(V view) {
        return true;
    }

    @Override
    public void requestMeasure(Target.OnMeasuredListener listener) {
        // Listeners are not synchronized; requestMeasure and setMeasured touch them without
        // locking.
        if (null == listeners) {
            listeners = new ArrayList<>(2);
        }
        listeners.add(listener);
        // Answers immediately with the constructor's width and height, so every listener added is
        // called and removed in this same call.
        setMeasured(width, height);
    }

    /**
     * Notifies each waiting listener in insertion order and then empties the list, so none is
     * called twice.
     */
    private void setMeasured(int w, int h) {
        if (null != listeners) {
            for (Target.OnMeasuredListener listener : listeners) {
                listener.onTargetMeasured(w, h);
            }
            listeners.clear();
        }
    }
}
