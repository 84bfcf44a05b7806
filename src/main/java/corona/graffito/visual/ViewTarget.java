package corona.graffito.visual;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import corona.graffito.GLog;
import corona.graffito.image.Image;
import corona.graffito.load.Dimensions;
import corona.graffito.load.Load;
import corona.graffito.load.LoadOptions;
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

/**
 * The image target for view.
 *
 * @param <R> The resource type of this target accepting.
 * @param <V> The view type of this target requesting.
 */
public class ViewTarget<R, V extends View> extends SingleTarget<R> {

    private static final GLog LOGGER = GLog.get("G.target.view");

    private static final int MSG_ATTACH = 2333;
    private static final int MSG_APPLY = 6666;
    private static final int MSG_MEASURE = 1024;

    /**
     * Pool holds at most 24 Params; beyond that, obtain allocates new ones.
     */
    private static final ObjectPool<Params> PARAMS_POOL = ObjectPools.threadSafe(24);

    /**
     * Held weakly so a pending load does not keep the view alive; every use must handle null.
     */
    private final WeakReference<V> viewRef;
    private final Handler handler;
    private final AtomicLong currId;
    private List<Target.OnMeasuredListener> listeners;
    private ViewMeasurer measurer;

    /**
     * Create a new view target with specified image view.
     *
     * @param view The view to display image.
     */
    public ViewTarget(V view) {
        viewRef = new WeakReference<>(view);
        handler = new Handler(Looper.getMainLooper(), new TargetCallback());
        listeners = null;
        measurer = null;
        currId = new AtomicLong(0L);
    }

    /**
     * Apply the drawable for view, run in main thread.
     *
     * @param delay The milliseconds to apply drawable.
     */
    private void applyDrawable(long id, Params params, long delay) {
        // Only an immediate apply on the main thread runs inline; any other call is posted to the
        // main looper, which also covers positive delays.
        if (Contexts.isMainThread() && delay <= 0L) {
            boolean dispatched = false;
            long currentId = currId.get();
            V view = getView();
            if (Contexts.isValid(view) && isViewAttached(view)) {
                // A newer apply has bumped currId since this one was issued, so this stale image
                // is dropped rather than overwriting a newer one.
                if (currentId == id) {
                    dispatched = onImageApplied(view, params.image, params);
                }
            } else {
                if (LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                    LOGGER.log(GLog.Level.VERBOSE, "View is invalid or detached, cancel loading.");
                }
                cancelLoading();
            }
            // Ownership of the image passes to the view only when onImageApplied returns true;
            // otherwise it is closed here so it does not leak.
            if (!dispatched) {
                Objects.closeSilently(params.image);
            }
            // Params is recycled on every inline path, so it must not be used after this call.
            PARAMS_POOL.recycle(params);
        } else {
            Message message = Message.obtain();
            message.what = MSG_APPLY;
            // Message args are ints, so the 64-bit id is split into high and low halves and
            // rebuilt with makeLong in the callback.
            message.arg1 = Numbers.highInt(id);
            message.arg2 = Numbers.lowInt(id);
            message.obj = params;
            // A negative delay is treated as immediate.
            delay = delay < 0L ? 0L : delay;
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Notify the pending listeners with the measured size, run in main thread.
     */
    private void setMeasured(int width, int height) {
        List<Target.OnMeasuredListener> listeners = this.listeners;
        if (null != listeners) {
            for (Target.OnMeasuredListener listener : listeners) {
                listener.onTargetMeasured(width, height);
            }
            listeners.clear();
        }
    }

    /**
     * Apply the metadata (eg. delay, border) with drawable, post to handler if cannot dispatch in main thread.
     *
     * @param params The params to apply drawable.
     * @param delay  The milliseconds to apply drawable.
     */
    public void applyDrawable(Params params, long delay) {
        // Every apply gets a new id, so of several applies only the last issued one reaches the
        // view.
        applyDrawable(currId.incrementAndGet(), params, delay);
    }

    /**
     * Apply the failure image to view to indicate loading failure.
     *
     * @param load The load to apply failure.
     * @param e    The exception thrown by the load process, may be null.
     */
    public void applyFailure(Load<? extends R> load, Throwable e) {
        Options extras = load.getOptions().getExtras();
        Image<?> image = extras.get(Visual.FALLBACK);
        Options options = extras.get(Visual.FALLBACK_STYLES);
        if (null != image) {
            // The fallback image is cloned because the option value is shared and the applied copy
            // may be closed.
            Params params = ViewTarget.obtain(image.clone());
            params.setAll(options);
            applyDrawable(params, 0L);
        }
    }

    /**
     * Apply the placeholder image to view to indicate loading.
     *
     * @param load The load to apply placeholder.
     */
    public void applyPlaceholder(Load<? extends R> load) {
        Options extras = load.getOptions().getExtras();
        Image<?> image = extras.get(Visual.PLACEHOLDER);
        Options options = extras.get(Visual.PLACEHOLDER_STYLES);
        Long delay = extras.get(Visual.PLACEHOLDER_DELAY);
        if (null != image) {
            // Cloned for the same reason as the fallback image.
            Params params = ViewTarget.obtain(image.clone());
            params.setAll(options);
            // The delay option defaults to 0, so unboxing is expected to be non-null for options
            // that keep that default.
            applyDrawable(params, delay.longValue());
        }
    }

    /**
     * Attach the view, check whether the target is attached or not.
     */
    public void attachView() {
        if (!Contexts.isMainThread()) {
            // Posted so that the attach check and any plane creation happen on the main thread.
            handler.obtainMessage(MSG_ATTACH).sendToTarget();
        } else {
            V view = getView();
            if (!Contexts.isValid(view) || !onViewAttached(view)) {
                if (LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                    LOGGER.log(GLog.Level.VERBOSE, "View is invalid or detached, cancel loading.");
                }
                cancelLoading();
            }
        }
    }

    /**
     * Return the handler of this target, the handler is only used in main thread.
     *
     * @return The handler of this target.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Get the view to display image.
     *
     * @return The view with display image, or null.
     */
    public V getView() {
        return viewRef.get();
    }

    /**
     * Determine whether the specified view is attached status or not before applying the image (drawable).
     *
     * @param view The view to be checked.
     * @return Return true if attached, false otherwise.
     */
    public boolean isViewAttached(V view) {
        return true;
    }

    /**
     * Apply drawable on the specified view, called on main thread.
     *
     * @param view    The view to apply drawable.
     * @param image   The image with drawable to apply.
     * @param options The options to apply drawable.
     * @return Return true if the view has applied this drawable, false otherwise.
     */
    public boolean onImageApplied(V view, Image<?> image, Options options) {
        return false;
    }

    @Override
    public void onLoadCancelled(Load<? extends R> load) {
    }

    @Override
    public void onLoadCompleted(Load<? extends R> load, Image<? extends R> image, DataFrom from) {
        if (!image.isDrawable()) {
            // Closed before falling back, since the image will not be handed to the view.
            Objects.closeSilently(image);
            applyFailure(load, new UnsupportedOperationException("Cannot create drawable from loaded image: " + image));
        } else {
            LoadOptions options = load.getOptions();
            Options extras = options.getExtras();

            Params params = ViewTarget.obtain(image);
            params.copy(extras, ImageStyle.SCALE);
            params.copy(extras, ImageStyle.MATRIX);
            params.copy(extras, ImageStyle.FOCUS_POINT);
            params.copy(extras, ImageStyle.ROTATION);
            params.copy(extras, ImageStyle.BORDER_COLOR);
            params.copy(extras, ImageStyle.BORDER_WIDTH);
            params.copy(extras, ImageStyle.OUTLINE);
            params.copy(extras, ImageStyle.OUTLINE_MODE);
            params.copy(extras, ImageStyle.ANIMATE_MODE);

            // Dynamic add transition option.
            TransitionPolicy policy = extras.get(Visual.TRANSITION_POLICY);
            // With no policy set, the transition style is always copied.
            if (null == policy || policy.enableTransition(image, from)) {
                params.copy(extras, ImageStyle.TRANSITION);
            }

            applyDrawable(params, 0L);
        }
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
    }

    @Override
    public void onLoadResumed(Load<? extends R> load) {
    }

    @Override
    public boolean onLoadStarted(Load<? extends R> load) {
        boolean result = super.onLoadStarted(load);
        // Placeholder is shown only if this target accepted the load and it is still the current
        // one.
        if (null != load && result && isLoading(load)) {
            attachView(); // Check the view is attached before loading really performed.
            applyPlaceholder(load);
        }
        return result;
    }

    @Override
    public boolean onLoadThumbnail(Load<? extends R> load, Image<Bitmap> thumbnail) {
        Options extras = load.getOptions().getExtras();
        Params params = ViewTarget.obtain(thumbnail);
        params.copy(extras, ImageStyle.SCALE);
        params.copy(extras, ImageStyle.MATRIX);
        params.copy(extras, ImageStyle.FOCUS_POINT);
        params.copy(extras, ImageStyle.ROTATION);
        params.copy(extras, ImageStyle.BORDER_COLOR);
        params.copy(extras, ImageStyle.BORDER_WIDTH);
        params.copy(extras, ImageStyle.OUTLINE);
        params.copy(extras, ImageStyle.OUTLINE_MODE);
        params.copy(extras, ImageStyle.ANIMATE_MODE);
        applyDrawable(params, 0L);
        return true;
    }

    public void onMessageHandled(Message message) {
    }

    @Override
    public void requestMeasure(Target.OnMeasuredListener listener) {
        if (!Contexts.isMainThread()) {
            // Re-posted; the handler callback calls this method again on the main thread.
            Message.obtain(handler, MSG_MEASURE, listener).sendToTarget();
        } else {
            V view = viewRef.get();
            if (!Contexts.isValid(view)) {
                // A collected or invalid view is reported as 0x0 at once so the caller is not left
                // waiting.
                listener.onTargetMeasured(0, 0);
            } else {
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                // Not laid out yet: the listener is queued and answered on a later pre-draw pass
                // once a usable size exists.
                if (!Dimensions.validForImage(width, height)) {
                    if (null == this.listeners) {
                        this.listeners = new ArrayList<>(2);
                    }
                    this.listeners.add(listener);
                    // One pre-draw listener serves all queued listeners.
                    if (null == measurer) {
                        ViewTreeObserver observer = view.getViewTreeObserver();
                        if (observer.isAlive()) {
                            measurer = new ViewMeasurer(this);
                            observer.addOnPreDrawListener(measurer);
                        } else {
                            // A dead observer can never report a size, so queued listeners get 0x0
                            // now.
                            setMeasured(0, 0);
                        }
                    }
                } else {
                    listener.onTargetMeasured(width, height);
                }
            }
        }
    }

    /**
     * Attach this target to the view when loading starts, called on main thread.
     *
     * @param view The view to be attached.
     * @return Return true if the view is attached, false otherwise.
     */
    public boolean onViewAttached(V view) {
        return true;
    }

    /**
     * The parameters used to apply an image to the view.
     */
    public static class Params extends Options {

        public Image<?> image;

        private Params() {
        }
    }

    public static class ViewMeasurer implements ViewTreeObserver.OnPreDrawListener {

        /**
         * Held weakly so a registered listener does not keep the target alive.
         */
        final WeakReference<ViewTarget<?, ?>> targetRef;

        public ViewMeasurer(ViewTarget<?, ?> target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public boolean onPreDraw() {
            ViewTarget<?, ?> target = targetRef.get();
            if (null != target) {
                View view = target.viewRef.get();
                if (Contexts.isValid(view)) {
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();
                    // Checking measurer == this ignores a stale listener when a newer measurer has
                    // replaced it.
                    if (Dimensions.validForImage(width, height) && target.measurer == this) {
                        target.measurer = null;
                        ViewTreeObserver observer = view.getViewTreeObserver();
                        if (observer.isAlive()) {
                            observer.removeOnPreDrawListener(this);
                        }
                        target.setMeasured(width, height);
                    }
                }
            }
            // Always returns true so measuring never cancels the frame being drawn.
            return true;
        }
    }

    private static Params obtain(Image<?> image) {
        Params params = PARAMS_POOL.acquire();
        if (null == params) {
            params = new Params();
        }
        params.image = image;
        // Clearing drops option values left by the previous user of a pooled instance.
        params.clear();
        return params;
    }

    public class TargetCallback implements Handler.Callback {

        private TargetCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_APPLY:
                    long id = Numbers.makeLong(msg.arg1, msg.arg2);
                    applyDrawable(id, (Params) msg.obj, 0L);
                    break;
                case MSG_MEASURE:
                    requestMeasure((Target.OnMeasuredListener) msg.obj);
                    break;
                case MSG_ATTACH:
                    attachView();
                    break;
                default:
                    // Message codes other than apply, measure and attach go to subclasses through
                    // onMessageHandled.
                    onMessageHandled(msg);
                    break;
            }
            return true;
        }
    }
}
