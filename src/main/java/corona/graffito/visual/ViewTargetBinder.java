package corona.graffito.visual;

import android.view.View;

import corona.graffito.load.TargetBinder;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Contexts;
import corona.graffito.util.WeakMapping;

/**
 * The image target binder for a view.
 *
 * @param <V> The view type to be bound.
 * @param <R> The resource type to be accepted.
 */
public abstract class ViewTargetBinder<V extends View, R> extends TargetBinder<V, R> implements Releaser<ViewTarget<R, V>> {

    private final WeakMapping<V, ViewTarget<R, V>> mapping;

    /**
     * Create a view target binder object to manage the relationship between the view and target.
     */
    public ViewTargetBinder() {
        // The mapping gets this binder as its releaser, so release is invoked for targets it
        // drops.
        mapping = new WeakMapping<>(this);
    }

    @Override
    public boolean accept(V view) {
        return null != view;
    }

    /**
     * Get a target object created for the specified view that is mapped to this target binder. If the specified view
     * has not been bound, this method will return null. Unlike the {@link #bind(View)} method, this method will
     * not create a new target object for the specified view when cannot find it.
     *
     * @param view The view to find the binding target object.
     * @return Return an existed target object for the specified view, or null.
     */
    public ViewTarget<R, V> getMapped(V view) {
        // Not synchronized; it only reads and never creates a target.
        return mapping.get(view);
    }

    /**
     * Bind the view and create a view target object for it.
     *
     * @param view The view to be bound.
     * @return Return the bound target mapping to the view, never null.
     * @throws IllegalStateException When the specified view cannot be bound.
     */
    @Override
    public synchronized ViewTarget<R, V> bind(V view) {
        // Fails fast rather than mapping a target to a view that cannot show images.
        if (!Contexts.isValid(view)) {
            throw new IllegalStateException("View isn't available.");
        }
        // Look-up and insert run under the binder lock, so concurrent binds of the same view share
        // one target.
        ViewTarget<R, V> target = mapping.get(view);
        if (null == target) {
            target = create(view);
            mapping.put(view, target);
        }
        return target;
    }

    /**
     * Create a view target object for the specified view.
     *
     * @param view The view to be bound.
     * @return Return the created view target.
     */
    public abstract ViewTarget<R, V> create(V view);

    @Override
    public void release(ViewTarget<R, V> target) {
        if (null != target) {
            // A released target must not keep loading into a view it no longer serves.
            target.cancelLoading(); // Cancel the loading before release.
        }
    }
}
