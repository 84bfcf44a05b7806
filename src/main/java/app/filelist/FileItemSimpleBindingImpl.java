/*
 * Binds a compact file row to a FileDisplayData and to the isMenuShown flag of a
 * GroupMemberFragment. Setters and three observable callbacks OR bits into mDirtyFlags, and
 * executeBindings snapshots and clears them, reads only what changed, and writes only the affected
 * views. Bits 0x1, 0x2 and 0x4 stand for the hidden flag, the selected flag and isMenuShown; 0x8
 * and 0x10 for the two variables; and 0x20 for a full refresh. The title, subtitle and info texts
 * are plain fields, so they are re-read only when the data object is set again or everything is
 * invalidated.
 */
package app.filelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.image.ImageBox;
import app.model.FileDisplayData;
import app.group.ui.GroupMemberFragment;

public class FileItemSimpleBindingImpl extends FileItemBinding2 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.user_img, 6);
        sViewsWithIds.put(R.id.file_info, 7);
    }

    // views
    @NonNull
    public final TextView mTextSubtitle;
    /**
     * Created on the first bind with data and reused after that; setFileData swaps the object it
     * forwards to.
     */
    public FileClickListener mClickListener;
    /**
     * Stays all ones until invalidateAll narrows it to 0x20 at the end of construction.
     */
    public long mDirtyFlags = -1L;

    public FileItemSimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public FileItemSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots, matching registrations 0 to 2 below. Slot 0 becomes
        // the outer layout and slot 7 the header.
        super(bindingComponent, root, 3
                , (LinearLayout) bindings[7]
                , (TextView) bindings[3]
                , (ImageView) bindings[1]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[4]
                , (ImageBox) bindings[6]
        );
        this.mTextTitle.setTag(null);
        this.mImageIcon.setTag(null);
        this.mLayoutBackground.setTag(null);
        // The subtitle view is kept here because the base class has no field for it.
        this.mTextSubtitle = (TextView) bindings[5];
        this.mTextSubtitle.setTag(null);
        this.mLayoutOuter.setTag(null);
        this.mTextInfo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is part of every mask in executeBindings, so it forces a full bind.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 6 is the file data and id 5 the view model; any other id returns false.
        boolean variableSet = true;
        if (6 == variableId) {
            setFileData((FileDisplayData) variable);
        } else if (5 == variableId) {
            setViewModel((GroupMemberFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFileData(@Nullable FileDisplayData FileData) {
        this.mFileData = FileData;
        synchronized (this) {
            // 0x8 refreshes the texts, the click listener, the background and the icon visibility.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setViewModel(@Nullable GroupMemberFragment viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x10 affects only the icon visibility (mask 0x3d).
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the data's hiddenFlag, slot 1 its selectedFlag and slot 2 the view model's
        // isMenuShown, as assigned by updateRegistration below, whatever the handler names say.
        switch (localFieldId) {
            case 0:
                return onChangeSelectedFlag((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeDirectoryFlag((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeVisibleFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeSelectedFlag(ObservableBoolean SelectedFlag, int fieldId) {
        // Only field id 0 marks the row dirty and lets a rebind follow. The other two handlers set
        // 0x2 and 0x4 under the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeDirectoryFlag(ObservableBoolean DirectoryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeVisibleFlag(ObservableBoolean VisibleFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the bits under the lock keeps changes made during binding for
            // the next pass. Bits from 0x40 up live only in this local copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FileDisplayData fileData = mFileData;
        GroupMemberFragment viewModel = mViewModel;
        int iconVisibility = 0;
        // 0x2a means a full refresh, new data, or a change to selectedFlag.
        long backgroundFlags = dirtyFlags & 0x2aL;
        String fileDataInfo;
        FileClickListener fileDataClickListener;
        String fileDataTitle;
        String fileDataSubtitle;
        Drawable background;
        if (backgroundFlags != 0) {
            // The texts and the listener depend only on the data object itself (0x28), not on
            // selectedFlag.
            if ((dirtyFlags & 0x28L) != 0 && fileData != null) {
                fileDataInfo = fileData.info;
                FileClickListener clickListener = mClickListener;
                if (clickListener == null) {
                    clickListener = new FileClickListener();
                    mClickListener = clickListener;
                }
                fileDataClickListener = clickListener.setFileData(fileData);
                fileDataTitle = fileData.title;
                fileDataSubtitle = fileData.subtitle;
            } else {
                fileDataSubtitle = null;
                fileDataInfo = null;
                fileDataClickListener = null;
                fileDataTitle = null;
            }
            ObservableBoolean fileDataSelectedFlag;
            if (fileData != null) {
                fileDataSelectedFlag = fileData.selectedFlag;
            } else {
                fileDataSelectedFlag = null;
            }
            // Observed in slot 1, so a selection change sets 0x2 and redraws the background;
            // passing null when there is no data drops the observer.
            updateRegistration(1, fileDataSelectedFlag);
            boolean selectedFlag;
            if (fileDataSelectedFlag != null) {
                selectedFlag = fileDataSelectedFlag.get();
            } else {
                selectedFlag = false;
            }
            if (backgroundFlags != 0) {
                dirtyFlags |= selectedFlag ? 0x80L : 0x40L;
            }
            Context context;
            int backgroundRes;
            // Example: a selected item gets a transparent background, while an unselected item or
            // missing data gets the default background with a divider line.
            if (selectedFlag) {
                context = this.mLayoutBackground.getContext();
                backgroundRes = R.drawable.transparent;
            } else {
                context = this.mLayoutBackground.getContext();
                backgroundRes = R.drawable.background_item_with_divider_line_default;
            }
            background = AppCompatResources.getDrawable(context, backgroundRes);
        } else {
            fileDataSubtitle = null;
            background = null;
            fileDataInfo = null;
            fileDataClickListener = null;
            fileDataTitle = null;
        }
        // 0x3d means a full refresh, either variable, or a change to isMenuShown or hiddenFlag.
        long menuFlags = dirtyFlags & 0x3dL;
        boolean viewModelIsMenuShownGet;
        if (menuFlags != 0) {
            ObservableBoolean viewModelIsMenuShown;
            if (viewModel != null) {
                viewModelIsMenuShown = viewModel.isMenuShown;
            } else {
                viewModelIsMenuShown = null;
            }
            updateRegistration(2, viewModelIsMenuShown);
            if (viewModelIsMenuShown != null) {
                viewModelIsMenuShownGet = viewModelIsMenuShown.get();
            } else {
                viewModelIsMenuShownGet = false;
            }
            if (menuFlags != 0) {
                if (viewModelIsMenuShownGet) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        } else {
            viewModelIsMenuShownGet = false;
        }
        // 0x800 is set only when the menu is shown, so hiddenFlag is read and observed only then.
        long hiddenFlags = dirtyFlags & 0x800L;
        int fileDataHiddenVisibility;
        if (hiddenFlags != 0) {
            ObservableBoolean fileDataHiddenFlag;
            if (fileData != null) {
                fileDataHiddenFlag = fileData.hiddenFlag;
            } else {
                fileDataHiddenFlag = null;
            }
            updateRegistration(0, fileDataHiddenFlag);
            boolean fileDataHiddenFlagGet;
            if (fileDataHiddenFlag != null) {
                fileDataHiddenFlagGet = fileDataHiddenFlag.get();
            } else {
                fileDataHiddenFlagGet = false;
            }
            if (hiddenFlags != 0) {
                dirtyFlags |= fileDataHiddenFlagGet ? 0x200L : 0x100L;
            }
            // A hidden flag of true gives GONE; false or missing data gives VISIBLE.
            if (fileDataHiddenFlagGet) {
                fileDataHiddenVisibility = View.GONE;
            } else {
                fileDataHiddenVisibility = View.VISIBLE;
            }
        } else {
            fileDataHiddenVisibility = 0;
        }
        // Example: with the menu shown and the item not hidden the icon is VISIBLE; with the menu
        // shown and the item hidden it is GONE; with the menu not shown it is GONE without
        // hiddenFlag being read.
        long iconFlags = 0x3dL & dirtyFlags;
        if (iconFlags != 0) {
            // the icon is only shown while the menu is shown and the item is not hidden
            iconVisibility = viewModelIsMenuShownGet ? fileDataHiddenVisibility : View.GONE;
        }

        if ((dirtyFlags & 0x28L) != 0) {
            TextViewBindingAdapter.setText(this.mTextTitle, fileDataTitle);
            // When there is no data, the listener is null and the icon's previous click handler is
            // removed.
            this.mImageIcon.setOnClickListener(fileDataClickListener);
            TextViewBindingAdapter.setText(this.mTextSubtitle, fileDataSubtitle);
            TextViewBindingAdapter.setText(this.mTextInfo, fileDataInfo);
        }
        if (iconFlags != 0) {
            this.mImageIcon.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            ViewBindingAdapter.setBackground(this.mLayoutBackground, background);
        }
    }

    public static class FileClickListener implements View.OnClickListener {
        public FileDisplayData fileData;

        public FileClickListener setFileData(FileDisplayData fileData) {
            this.fileData = fileData;
            // Null data returns null, so the icon is left with no click listener.
            return fileData == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Forwards icon taps to onIconClick of the bound data.
            fileData.onIconClick(view);
        }
    }
}
