package corona.graffito.visual;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import corona.graffito.Config;
import corona.graffito.Graffito;
import corona.graffito.image.Image;
import corona.graffito.load.Loader;
import corona.graffito.util.Contexts;
import corona.graffito.util.Option;
import corona.graffito.util.Options;
import corona.graffito.util.Threads;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The tools for displaying images on views.
 */
public final class Visual {

    /**
     * The option key to enable image view animating transition, example as fade.
     * <p/>
     * Default value is {@link Boolean#FALSE}
     */
    public static final Option<Boolean> ANIMATE = Option.memory("G.visual.animate", false);

    /**
     * The option key to specify the placeholder image showing while loading, the option value type is {@link Image}.
     * <p/>
     * The placeholder image cannot be a drawable object, and cannot release by user manually.
     */
    public static final Option<Image> PLACEHOLDER = Option.extra("G.visual.placeholder", null);

    /**
     * The option key to specify the placeholder image rendering style, the option value type is {@link Options}.
     */
    public static final Option<Options> PLACEHOLDER_STYLES = Option.extra("G.visual.placeholder.styles", null);

    /**
     * The option key to specify the fallback image showing when load error, the option value type is {@link Image}.
     * <p/>
     * The fallback image cannot be a drawable object, and cannot release manually.
     */
    public static final Option<Image> FALLBACK = Option.extra("G.visual.fallback", null);

    /**
     * The option key to specify the fallback image rendering style, the option value type is {@link Options}.
     */
    public static final Option<Options> FALLBACK_STYLES = Option.extra("G.visual.fallback.styles", null);

    /**
     * The option key to specify the placeholder display delay, the option value type is long. This option may
     * postpone the placeholder display after load started.
     * <p/>
     * Default value is 0.
     */
    public static final Option<Long> PLACEHOLDER_DELAY = Option.extra("G.visual.placeholder.delay", 0L);

    /**
     * The option key to enable view transition in the load request.
     * <p/>
     * Default value is {@link TransitionPolicy#AUTO}.
     */
    public static final Option<TransitionPolicy> TRANSITION_POLICY = Option.extra("G.visual.transition.policy", TransitionPolicy.AUTO);

    private static volatile ScheduledThreadPoolExecutor gAnimateExecutor = null;

    private Visual() {
    }

    /**
     * Get or create the global scheduled thread executor for view animate.
     *
     * @return Return the animating executor.
     */
    public static ScheduledThreadPoolExecutor animateExecutor() {
        // Double-checked locking; the volatile field makes the built executor visible to other
        // threads.
        if (null == gAnimateExecutor) {
            synchronized (Visual.class) {
                if (null == gAnimateExecutor) {
                    // Core thread count comes from the global config, read only when the executor
                    // is first built.
                    int core = Graffito.get().getConfig(Config.EXECUTE_ANIMATE_FIX);
                    // DiscardPolicy silently drops animate tasks submitted after shutdown instead
                    // of throwing.
                    gAnimateExecutor = new ScheduledThreadPoolExecutor(core, new Threads.Factory("graffito.animate", -2), new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
        return gAnimateExecutor;
    }

    /**
     * Get the loader for the specified activity.
     *
     * @param activity The activity to get loader.
     * @return The loader, never null.
     */
    public static Loader loaderOf(Activity activity) {
        // Fragment managers are only used on the main thread with a valid activity; otherwise the
        // main loader is returned, never null.
        if (!Contexts.isMainThread() || !Contexts.isValid(activity)) {
            return Loader.main();
        }
        // FragmentActivity uses the support fragment manager; other activities use the platform
        // one.
        return (activity instanceof FragmentActivity
                ? LoaderSupportFragment.from(((FragmentActivity) activity).getSupportFragmentManager())
                : LoaderFragment.from(activity.getFragmentManager())).getLoader();
    }

    /**
     * Get the loader for the specified fragment (support library).
     *
     * @param fragment The fragment to get loader.
     * @return The loader, never null.
     */
    public static Loader loaderOf(Fragment fragment) {
        if (!Contexts.isMainThread() || !Contexts.isValid(fragment)) {
            return Loader.main();
        }
        // The child fragment manager scopes the loader to this fragment rather than its activity.
        return LoaderSupportFragment.from(fragment.getChildFragmentManager()).getLoader();
    }

    /**
     * Platform fragment version, with the same main-thread and validity fallback as the others.
     */
    public static Loader loaderOf(android.app.Fragment fragment) {
        if (!Contexts.isMainThread() || !Contexts.isValid(fragment)) {
            return Loader.main();
        }
        return LoaderFragment.from(fragment.getChildFragmentManager()).getLoader();
    }
}
