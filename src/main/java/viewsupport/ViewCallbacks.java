package viewsupport;

/**
 * Hands on a callback that a view gives up; a view with none to hand on passes null.
 */
public final class ViewCallbacks {

    private ViewCallbacks() {
    }

    /** Runs the callback, if one is given. */
    public static void dispatch(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
