// Stand-in for the data binding runtime's ViewDataBinding: maps the bound views, listens to the observables a binding registers and runs its bindings again when they change.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {

    private static final String BINDING_TAG_PREFIX = "binding_";

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    protected final DataBindingComponent mBindingComponent;

    private final View mRoot;

    /** One listener per local observable slot, made when the slot is first registered. */
    private final FieldListener[] mLocalFieldObservers;

    private boolean mPendingRebind = false;

    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mLocalFieldObservers = new FieldListener[localFieldCount];
        mRoot = root;
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this((DataBindingComponent) bindingComponent, root, localFieldCount);
    }

    /**
     * Stores the binding as the view's plain tag, which replaces any tag the view already had,
     * such as its layout tag string; the library instead keeps the binding under its own tag key
     * and leaves the view's plain tag alone.
     */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs the pending bindings now, on the calling thread. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Schedules one pass of the bindings on the main thread. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // Always posts to a main-thread Handler; the library uses a Choreographer frame callback
        // on newer platform levels and can hold the rebind while its lifecycle owner is not
        // started.
        UI_HANDLER.post(mRebindRunnable);
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        return updateRegistration(localFieldId, (Object) observable);
    }

    protected boolean updateRegistration(int localFieldId, ObservableList observable) {
        return updateRegistration(localFieldId, (Object) observable);
    }

    /**
     * Points slot localFieldId at the observable (or at nothing when it is null). Returns true when
     * the slot now listens to another object than before.
     */
    private boolean updateRegistration(int localFieldId, Object observable) {
        FieldListener listener = mLocalFieldObservers[localFieldId];
        if (observable == null) {
            if (listener == null || listener.target == null) {
                return false;
            }
            listener.unregister();
            return true;
        }
        if (listener == null) {
            // The listener is an inner class registered straight on the observable, so the
            // observable keeps the binding strongly reachable; the library registers listeners
            // that reach the binding only through a weak reference.
            listener = new FieldListener(localFieldId);
            mLocalFieldObservers[localFieldId] = listener;
        } else if (listener.target == observable) {
            return false;
        }
        listener.unregister();
        listener.register(observable);
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    /**
     * Walks the view tree under root and returns the views that the layout binds: slot 0 is the
     * root when it carries a layout tag, views tagged "binding_N" go to slot N, and views whose id
     * is a key of viewsWithIds go to the slot that it maps them to.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // The includes and bindingComponent arguments are ignored, so views of included layouts
        // are never bound here, unlike in the library.
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
            boolean isRoot) {
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean isBound = false;
        // A root with a layout tag always goes to slot 0 here; the library takes the slot from the
        // number after the tag's last underscore.
        if (isRoot && tag != null && tag.startsWith("layout")) {
            if (bindings[0] == null) {
                bindings[0] = view;
            }
            isBound = true;
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            int index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
            if (index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
            }
            isBound = true;
        }
        if (!isBound) {
            int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** Included layouts of a binding layout; none of this app's layouts include any. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }

    /** Listens to the observable held in one local slot and reports its changes to the binding. */
    private class FieldListener extends Observable.OnPropertyChangedCallback {
        final int localFieldId;
        Object target;
        private final ObservableList.OnListChangedCallback listCallback =
                new ObservableList.OnListChangedCallback() {
                    @Override
                    public void onChanged(ObservableList sender) {
                        changed(sender);
                    }

                    @Override
                    public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
                        changed(sender);
                    }

                    @Override
                    public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
                        changed(sender);
                    }

                    @Override
                    public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
                        changed(sender);
                    }

                    @Override
                    public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
                        changed(sender);
                    }
                };

        FieldListener(int localFieldId) {
            this.localFieldId = localFieldId;
        }

        void register(Object observable) {
            target = observable;
            if (observable instanceof Observable) {
                ((Observable) observable).addOnPropertyChangedCallback(this);
            } else if (observable instanceof ObservableList) {
                ((ObservableList) observable).addOnListChangedCallback(listCallback);
            }
        }

        void unregister() {
            if (target instanceof Observable) {
                ((Observable) target).removeOnPropertyChangedCallback(this);
            } else if (target instanceof ObservableList) {
                ((ObservableList) target).removeOnListChangedCallback(listCallback);
            }
            target = null;
        }

        private void changed(ObservableList sender) {
            if (sender == target) {
                handleFieldChange(localFieldId, sender, 0);
            }
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (sender == target) {
                handleFieldChange(localFieldId, sender, propertyId);
            }
        }
    }
}
