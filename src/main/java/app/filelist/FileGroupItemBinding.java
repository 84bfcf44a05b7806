/*
 * Binds one file-group header row to a model item. The item's observable name, owner name, loading
 * flag, label flag and subtitle fill the title, member-name and subtitle text views, and set the
 * visibility of a progress bar and a label. Setting the item, or a change in any of those five
 * observables, ORs a bit into mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears the bits and rewrites only the views whose mask matches. Each observable sits in a fixed
 * registration slot from 0 to 4, and onFieldChange maps that slot back to its dirty bit, so the
 * slot numbers in executeBindings and onFieldChange must agree.
 */
package app.filelist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.viewmodel.group.BaseModelItem;
import com.qq.qcloud.viewmodel.group.FileModelItem;

public class FileGroupItemBinding extends FileGroupItemBaseBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewsWithIds;
    static {
        // Maps layout IDs to binding-array slots 6 to 13. Slots 0 to 5 come from tagged views,
        // which is why mapBindings is given an array size of 14.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.layout_header, 6);
        viewsWithIds.put(R.id.center_layout, 7);
        viewsWithIds.put(R.id.group_title_user_icon, 8);
        viewsWithIds.put(R.id.member_layout, 9);
        viewsWithIds.put(R.id.file_tab_img, 10);
        viewsWithIds.put(R.id.member_info_layout, 11);
        viewsWithIds.put(R.id.member_info_text, 12);
        viewsWithIds.put(R.id.group_title_back, 13);
    }
    // bit set of bindings waiting to be applied
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final RelativeLayout rootLayout;

    public FileGroupItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the 14-slot view array, and the other constructor casts each slot to
        // its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, viewsWithIds));
    }
    public FileGroupItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable registration slots, 0 to 4, used by executeBindings
        // and onFieldChange. The arguments must follow the superclass constructor's parameter
        // order; a swapped slot would hand a view to the wrong field or fail its cast.
        super(bindingComponent, root, 5
            , (LinearLayout) bindings[7]
            , (ImageView) bindings[10]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (ProgressBar) bindings[2]
            , (TextView) bindings[13]
            , (ImageBox) bindings[8]
            , (RelativeLayout) bindings[6]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[12]
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[5]
            );
        // Clears the binding tags by which mapBindings found these views.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.memberNameText.setTag(null);
        this.loadingProgress.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelText.setTag(null);
        // setRootTag links the root view back to this binding. invalidateAll then makes the first
        // executeBindings pass fill every view, even before an item is set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces all pending bits with 0x40, the bit that every view mask in executeBindings
        // contains, so the next pass refreshes all five views. Because the field starts at -1, the
        // constructor's call leaves exactly 0x40.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending until executeBindings zeroes the field, whether it
            // came from a setter, a field change or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is handled, and its value is cast to FileModelItem, so a value of
        // another type throws ClassCastException. Any other id returns false, so the caller knows
        // nothing was set.
        if (4 == variableId) {
            setFileItem((FileModelItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFileItem(@Nullable FileModelItem FileItem) {
        // Bit 0x20 is part of every view mask, so a new item, or null, refreshes all five
        // registrations and views on the next pass. requestRebind only schedules executeBindings;
        // it does not run it here.
        this.modelItem = FileItem;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Slot 2 holds the item's loading
        // flag and slot 3 its labelVisible flag. Unknown slots return false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onNameChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onMemberNameChanged((ObservableField<String>) object, fieldId);
            case 2 :
                return onExpandedChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onVisibleStateChanged((ObservableBoolean) object, fieldId);
            case 4 :
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    public final boolean onNameChanged(ObservableField<String> FileItem, int fieldId) {
        // fieldId 0 is the whole-value change that an ObservableField reports on set. Only then is
        // bit 0x1 (the title) marked, and the true result makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onMemberNameChanged(ObservableField<String> FileItem, int fieldId) {
        // Bit 0x2 refreshes only the member-name text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onExpandedChanged(ObservableBoolean FileItem, int fieldId) {
        // Slot 2 is the loading flag; bit 0x4 drives only the progress bar's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onVisibleStateChanged(ObservableBoolean FileItem, int fieldId) {
        // Slot 3 is the label flag; bit 0x8 drives only the label's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSubtitleChanged(ObservableField<String> FileItem, int fieldId) {
        // Slot 4 is the subtitle; bit 0x10 refreshes only the subtitle text.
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
        // The bits are taken and zeroed under the lock, so a change that arrives during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once into a local, so a setFileItem call during the pass cannot mix two
        // items' values.
        BaseModelItem FileItem = this.modelItem;
        String titleValue = null;
        String memberNameValue = null;
        String subtitleValue = null;
        int loadingVisibility = 0;
        int labelVisibility = 0;

        // 0x7f covers the five field bits plus the item bit 0x20 and the invalidate bit 0x40. Each
        // inner mask is one field bit plus 0x20 and 0x40. For example, when only the name changes
        // the flags are 0x1, so only the 0x61 block runs and only titleText is set.
        if ((dirtyFlags & 0x7fL) != 0) {

            if ((dirtyFlags & 0x61L) != 0) {
                    ObservableField<String> itemTitle = null;
                    if (FileItem != null) {
                        // read FileItem.title
                        itemTitle = FileItem.name;
                    }
                    // Moves slot 0's listener to the current name field, or drops it when the item
                    // is null, so later changes to an old item's field no longer mark this row
                    // dirty.
                    updateRegistration(0, itemTitle);

                    if (itemTitle != null) {
                        // read FileItem.title.get()
                        titleValue = itemTitle.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                    ObservableField<String> itemMemberName = null;
                    if (FileItem != null) {
                        // read FileItem.memberName
                        itemMemberName = FileItem.ownerName;
                    }
                    // Slot 1 follows the owner name, so its changes arrive through
                    // onMemberNameChanged as bit 0x2.
                    updateRegistration(1, itemMemberName);

                    if (itemMemberName != null) {
                        // read FileItem.memberName.get()
                        memberNameValue = itemMemberName.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    ObservableBoolean itemLoading = null;
                    // A null item or flag leaves loading false, so the bar becomes INVISIBLE.
                    // Unlike GONE, INVISIBLE keeps the bar's space in the layout.
                    boolean loading = false;
                    if (FileItem != null) {
                        // read FileItem.loading
                        itemLoading = FileItem.loading;
                    }
                    // Slot 2 follows the item's loading flag, so its changes come through
                    // onExpandedChanged and set bit 0x4.
                    updateRegistration(2, itemLoading);

                    if (itemLoading != null) {
                        // read FileItem.loading.get()
                        loading = itemLoading.get();
                    }
                    if ((dirtyFlags & 0x64L) != 0) {
                        if (loading) {
                            dirtyFlags |= 0x100L;
                        } else {
                            dirtyFlags |= 0x80L;
                        }
                    }

                    // read FileItem.loading.get() ? View.VISIBLE : View.INVISIBLE
                    loadingVisibility = ((loading) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    ObservableBoolean itemLabelVisible = null;
                    // A null item or flag leaves the label INVISIBLE, which also keeps its space.
                    boolean labelVisible = false;
                    if (FileItem != null) {
                        // read FileItem.labelVisible
                        itemLabelVisible = FileItem.labelVisible;
                    }
                    // Slot 3 follows labelVisible, so its changes come through
                    // onVisibleStateChanged as bit 0x8.
                    updateRegistration(3, itemLabelVisible);

                    if (itemLabelVisible != null) {
                        // read FileItem.labelVisible.get()
                        labelVisible = itemLabelVisible.get();
                    }
                    if ((dirtyFlags & 0x68L) != 0) {
                        if (labelVisible) {
                            dirtyFlags |= 0x400L;
                        } else {
                            dirtyFlags |= 0x200L;
                        }
                    }

                    // read FileItem.labelVisible.get() ? View.VISIBLE : View.INVISIBLE
                    labelVisibility = ((labelVisible) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            if ((dirtyFlags & 0x70L) != 0) {
                    ObservableField<String> itemSubtitle = null;
                    if (FileItem != null) {
                        // read FileItem.subtitle
                        itemSubtitle = FileItem.subtitle;
                    }
                    // Slot 4 follows the subtitle, so its changes come through onSubtitleChanged
                    // as bit 0x10.
                    updateRegistration(4, itemSubtitle);

                    if (itemSubtitle != null) {
                        // read FileItem.subtitle.get()
                        subtitleValue = itemSubtitle.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {
            // The adapter skips the update when the text content is unchanged, and a null value
            // leaves the view empty, as happens for each text view once the item is null.
            TextViewBindingAdapter.setText(this.titleText, titleValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.memberNameText, memberNameValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // Visibility is written only when bit 0x4, 0x20 or 0x40 is set, so other changes leave
            // the progress bar as it is.
            this.loadingProgress.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.labelText.setVisibility(labelVisibility);
        }
    }
}
