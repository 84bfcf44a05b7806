package corona.graffito.visual;

import android.view.View;

import corona.graffito.load.Target;
import corona.graffito.load.TargetBinder;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Contexts;
import corona.graffito.util.WeakMapping;

/**
 * Maps each view weakly to one measured target; when a mapping is released the target's loading is
 * cancelled.
 */
public abstract class MeasureTargetBinder<V extends View, R> extends TargetBinder<V, R> implements Releaser<MeasuredViewTarget<R, V>> {

    private final WeakMapping<V, MeasuredViewTarget<R, V>> mapping;

    public MeasureTargetBinder() {
        super();
        mapping = new WeakMapping<>(this);
    }

    @Override
    public boolean accept(V view) {
        return view != null;
    }

    public abstract MeasuredViewTarget<R, V> create(V view);

    /**
     * Get the Target object already mapped to the specified {@code View}.
     *
     * @param view The View instance to look up.
     * @return Mapped target, or null if none is mapped yet.
     */
    public MeasuredViewTarget<R, V> getMapped(V view) {
        return mapping.get(view);
    }

    /**
     * Returns the same target for repeated binds of one view, creating it at first use; throws
     * when the view's context is not usable.
     */
    @Override
    public Target<R> bind(V view) {
        if (!Contexts.isValid(view)) {
            throw new IllegalStateException("View isn't available.");
        }

        MeasuredViewTarget<R, V> target = mapping.get(view);
        if (target == null) {
            mapping.put(view, target = create(view));
        }
        return target;
    }

    @Override
    public void release(MeasuredViewTarget<R, V> target) {
        target.cancelLoading();
    }

}
