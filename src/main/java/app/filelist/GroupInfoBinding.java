/*
 * Binds one group row. The group item's name, member logo list, count text and member flag,
 * together with the list fragment's selection mode, feed the name and count text views, a
 * nine-image grid, an icon's visibility and a click listener on rootLayout. Setters and observable
 * changes OR bits into mDirtyFlags and request a rebind; executeBindings takes and clears the bits
 * and rewrites only the views whose masks match. When written, the icon is visible only if
 * selection mode is off and the item reports members. Clicks on the row go through one reused
 * GroupClickHandler, which forwards them to the item's performAction.
 */
package app.filelist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.group.ui.GroupListFragment;
import com.qq.qcloud.R;
import com.qq.qcloud.viewmodel.group.GroupModelItem;
import com.qq.qcloud.widget.NineGridSquareImageView;

public class GroupInfoBinding extends GroupItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Only file_info gets a slot by ID (slot 6); slots 0 to 5 come from tagged views, which
        // gives the array size of 7.
        viewsWithIds.put(R.id.file_info, 6);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;
    // listeners
    public GroupClickHandler clickListener;
    // bit set of bindings waiting to be applied
    public long mDirtyFlags = -1L;

    public GroupInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }
    public GroupInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0 to 4 are registered in executeBindings for the name, logo list, member flag,
        // selection mode and count text. The arguments follow GroupItemBinding's parameter order,
        // so slot 6 becomes container and slot 0 becomes footerLayout.
        super(bindingComponent, root, 5
            , (LinearLayout) bindings[6]
            , (TextView) bindings[4]
            , (NineGridSquareImageView) bindings[1]
            , (TextView) bindings[3]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[0]
            );
        this.nameText.setTag(null);
        this.imageGrid.setTag(null);
        this.countText.setTag(null);
        this.iconImage.setTag(null);
        this.footerLayout.setTag(null);
        // rootLayout is the slot-2 view, and it receives the row's click listener.
        this.rootLayout = (LinearLayout) bindings[2];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is in every view mask in executeBindings, so this forces a full pass. From
                // the -1 start, the constructor's call leaves exactly 0x80.
                mDirtyFlags = 0x80L;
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
        // Id 2 is the list fragment and id 3 the group item. Each value is cast, so a wrong type
        // throws ClassCastException, and any other id returns false.
        if (2 == variableId) {
            setViewState((GroupListFragment) variable);
        }
        else if (3 == variableId) {
            setGroupItem((GroupModelItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewState(@Nullable GroupListFragment viewState) {
        // Bit 0x20 appears only in the icon mask 0xec, so a new view state re-reads selection mode
        // and the icon but leaves the texts, grid and listener alone.
        this.viewState = viewState;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setGroupItem(@Nullable GroupModelItem groupItem) {
        // Bit 0x40 is in every mask, so a new item, or null, refreshes every registration and
        // view, including the click listener.
        this.groupItem = groupItem;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers are those given to updateRegistration: slot 2 is the item's hasMembers flag
        // and slot 3 is the fragment's selectionMode. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onNameChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onTagsChanged((ObservableArrayList<String>) object, fieldId);
            case 2 :
                return onExpandChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onStateChanged((ObservableBoolean) object, fieldId);
            case 4 :
                return onDescriptionChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    public final boolean onNameChanged(ObservableField<String> groupItem, int fieldId) {
        // Only fieldId 0, the whole-value change, marks bit 0x1 and returns true, which requests a
        // rebind that refreshes just nameText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onTagsChanged(ObservableArrayList<String> groupItem, int fieldId) {
        // Bit 0x2 refreshes only the image grid.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onExpandChanged(ObservableBoolean groupItem, int fieldId) {
        // Slot 2 is the member flag. Bit 0x4 is in mask 0xec, so it recomputes only the icon's
        // visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onStateChanged(ObservableBoolean groupItem, int fieldId) {
        // Slot 3 is selection mode. Bit 0x8 also recomputes only the icon.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onDescriptionChanged(ObservableField<String> groupItem, int fieldId) {
        // Slot 4 is the count text, and bit 0x10 refreshes only countText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Zeroing the bits under the lock lets changes that arrive during the pass schedule a new
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so setter calls during the pass take effect
        // only in the next pass.
        GroupListFragment viewState = this.viewState;
        GroupModelItem groupItem = this.groupItem;
        boolean selectionMode = false;
        // hideIcon starts true, so selection mode hides the icon without reading the member flag.
        boolean hideIcon = true;
        boolean noIcon = false;
        int iconVisibility = 0;
        String nameValue = null;
        String titleValue = null;
        ObservableArrayList<String> groupItemImageUrls = null;
        GroupClickHandler groupItemPerformAction = null;

        // 0xec is invalidate 0x80, item 0x40, view state 0x20, selection 0x8 and member flag 0x4.
        // Any of these re-reads selection mode and moves slot 3 to the current fragment's flag, or
        // clears it when viewState is null.
        if ((dirtyFlags & 0xecL) != 0) {
                ObservableBoolean viewStateSelectionMode = null;
                if (viewState != null) {
                    // read viewState.selectionMode
                    viewStateSelectionMode = viewState.selectionMode;
                }
                updateRegistration(3, viewStateSelectionMode);

                if (viewStateSelectionMode != null) {
                    // read viewState.selectionMode.get()
                    selectionMode = viewStateSelectionMode.get();
                }
                if ((dirtyFlags & 0xecL) != 0) {
                    // Bit 0x100 (selection off) lets the member flag be read below; 0x200 marks
                    // selection on.
                    if (selectionMode) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
        }
        // 0xd3 leaves out the view-state bit 0x20, so a fragment change never re-reads the name,
        // logos, click handler or count text.
        if ((dirtyFlags & 0xd3L) != 0) {

            if ((dirtyFlags & 0xc1L) != 0) {
                    ObservableField<String> groupItemName = null;
                    if (groupItem != null) {
                        // read groupItem.name
                        groupItemName = groupItem.name;
                    }
                    updateRegistration(0, groupItemName);

                    if (groupItemName != null) {
                        // read groupItem.name.get()
                        nameValue = groupItemName.get();
                    }
            }
            // The list is registered and then passed whole to the grid adapter below; with a null
            // item, the adapter receives null.
            if ((dirtyFlags & 0xc2L) != 0) {
                    if (groupItem != null) {
                        // read groupItem.imageUrls
                        groupItemImageUrls = groupItem.memberLogos;
                    }
                    updateRegistration(1, groupItemImageUrls);
            }
            // With a null item, the handler is left alone and the listener stays null, so the
            // later setOnClickListener(null) removes click handling. Otherwise the single handler
            // is reused and pointed at the new item.
            if ((dirtyFlags & 0xc0L) != 0 && groupItem != null) {
                    if (clickListener == null) {
                        clickListener = new GroupClickHandler();
                    }
                    groupItemPerformAction = clickListener.setValue(groupItem);
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                    ObservableField<String> groupItemTitle = null;
                    if (groupItem != null) {
                        // read groupItem.title
                        groupItemTitle = groupItem.countText;
                    }
                    updateRegistration(4, groupItemTitle);

                    if (groupItemTitle != null) {
                        // read groupItem.title.get()
                        titleValue = groupItemTitle.get();
                    }
            }
        }
        // This block runs only when selection mode is off, so only then is slot 2 re-registered
        // and the item's hasMembers read. While selection is on, that registration is left as it
        // was.
        if ((dirtyFlags & 0x100L) != 0) {
                ObservableBoolean groupItemIconVisible = null;
                boolean iconVisible = false;
                if (groupItem != null) {
                    // read groupItem.iconVisible
                    groupItemIconVisible = groupItem.hasMembers;
                }
                updateRegistration(2, groupItemIconVisible);

                if (groupItemIconVisible != null) {
                    // read groupItem.iconVisible.get()
                    iconVisible = groupItemIconVisible.get();
                }

                // read !(groupItem.iconVisible.get())
                noIcon = !iconVisible;
        }
        // With selection on, hideIcon stays true and the icon is GONE. With selection off and
        // hasMembers true, noIcon is false and the icon is VISIBLE. A null item or flag reads
        // false, which gives GONE, and GONE frees the icon's space.
        if ((dirtyFlags & 0xecL) != 0) {
                // read viewState.selectionMode.get() ? true : !(groupItem.iconVisible.get())
                if (!selectionMode) {
                    hideIcon = noIcon;
                }
                if ((dirtyFlags & 0xecL) != 0) {
                    if (hideIcon) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                iconVisibility = ((hideIcon) ? (View.GONE) : (View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, nameValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // This runs whenever 0x2, 0x40 or 0x80 is set, handing the static adapter the grid and
            // the current list, which may be null.
            GroupModelItem.bindImageUrlList(this.imageGrid, groupItemImageUrls);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            TextViewBindingAdapter.setText(this.countText, titleValue);
        }
        if ((dirtyFlags & 0xecL) != 0) {
            this.iconImage.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // Written whenever the item or invalidate bit is set, so after such a pass the
            // listener targets the current item or is null.
            this.rootLayout.setOnClickListener(groupItemPerformAction);
        }
    }
    // Listener Stub Implementations
    public static class GroupClickHandler implements View.OnClickListener {
        // value not final
        public GroupModelItem value;
        /**
         * Stores the item and returns this handler, or returns null for a null item, so
         * setOnClickListener clears the click instead of installing a handler with nothing to
         * call.
         */
        public GroupClickHandler setValue(GroupModelItem value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the clicked view to the item stored by the last setValue.
         */
        @Override
        public void onClick(View v) {
            value.performAction(v);
        }
    }
}
