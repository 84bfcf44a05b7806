/*
 * Shows a group item's name as a title and keeps it current. Calling setItem, or setting the
 * item's name ObservableField, marks mDirtyFlags and requests a rebind. executeBindings then takes
 * and clears the bits, registers slot 0 on the current name field and writes its value into
 * titleText. Bit 0x1 means the name changed, 0x2 a new item, and 0x4 a full invalidate.
 */
package app.filelist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.qq.qcloud.viewmodel.group.BaseModelItem;
import com.qq.qcloud.viewmodel.group.GroupModelItem;

public class GroupTitleBindingImpl extends GroupTitleBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because this layout has no included layouts and no views placed by id alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final LinearLayout mboundView0;

    /**
     * Guarded by synchronized(this). The constructor's invalidateAll replaces the initial -1L with
     * 0x4.
     */
    public long mDirtyFlags = -1L;

    public GroupTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has two slots: slot 0 is the root LinearLayout and slot 1 is
        // titleText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public GroupTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 reserves the single registration slot used for the item's name
        // field.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside the 0x7 mask in executeBindings, so the first pass always sets
                // the title.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the item; any other id is refused with false.
        if (3 == variableId) {
            setItem((GroupModelItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable GroupModelItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 makes the next pass read the name field from the new item and register on
            // it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeGroupName((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeGroupName(ObservableField<String> GroupName, int fieldId) {
        // Only fieldId 0, the whole-object change an ObservableField reports when set, marks the
        // flags.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock means a change that lands mid-pass sets fresh bits
        // and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseModelItem item = mItem;
        java.lang.String itemNameGet = null;

        // Any of bits 0x1, 0x2 or 0x4 re-reads the name. A null item or null name field leaves
        // itemNameGet null, so the title is cleared.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<String> itemName = null;
            if (item != null) {
                // read item.name
                itemName = item.name;
            }
            // Re-points slot 0 at the current name field so its set calls reach onChangeGroupName.
            updateRegistration(0, itemName);
            if (itemName != null) {
                // read item.name.get()
                itemNameGet = itemName.get();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, itemNameGet);
        }
    }
}
