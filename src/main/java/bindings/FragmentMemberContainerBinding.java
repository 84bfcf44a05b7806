/*
 * Holds the member container layout's views for data binding. The one-argument constructor maps
 * the layout into an array of views, and the second constructor takes the list and the count text
 * from fixed slots of that array.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshRecyclerView;

/**
 * Binding of fragment_member_container: the member list under the root. The layout binds no
 * expressions, so the two variables (3, the group view model; 5, the fragment) are only kept.
 */
public class FragmentMemberContainerBinding extends ViewDataBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * the list lands at 1 and the count text at 2.
     */
    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.member_list, 1);
        viewsWithIds.put(R.id.member_count_text, 2);
    }

    @NonNull
    public final PullToRefreshRecyclerView memberList;

    @NonNull
    public final TextView countText;

    public Object viewModel;
    public Object fragment;

    public FragmentMemberContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the array size: the root plus the two views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewsWithIds));
    }

    public FragmentMemberContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields, so onFieldChange never has a field to report.
        super(bindingComponent, root, 0);
        this.memberList = (PullToRefreshRecyclerView) bindings[1];
        this.countText = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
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
        if (variableId == 3) {
            viewModel = variable;
        } else if (variableId == 5) {
            fragment = variable;
        } else {
            // Any other variable id returns false, telling the caller this layout has no such
            // variable.
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
