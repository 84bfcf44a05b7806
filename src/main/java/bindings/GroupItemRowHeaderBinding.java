/*
 * Wraps the header row layout for data binding. Only the root view is mapped and then tagged with
 * this binding, and no variable or field is ever bound.
 */
package bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of group_item_row_header: the layout holds no views with ids and binds no expressions.
 */
public class GroupItemRowHeaderBinding extends ViewDataBinding {

    public GroupItemRowHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 is the array size: only the root, at index 0, since no id table is passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    public GroupItemRowHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields, so onFieldChange has nothing to watch.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
