/*
 * Binds one row of a group file list to a FileModelItem and to the editMode flag of a
 * GroupFileFragment. Setters and observable callbacks only OR a bit into mDirtyFlags under the
 * object's lock and then ask for a rebind. executeBindings later takes and clears those bits,
 * reads only the values whose bits are set, re-registers observers on the observables it reads,
 * and writes only the views those values feed. Bits 0x1 to 0x40 stand for the seven observed
 * fields, 0x80 and 0x100 for the two variables, and 0x200 for a full refresh. Two nested listener
 * classes forward row clicks and more-button clicks to the item.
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
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.viewmodel.group.BaseModelItem;
import com.qq.qcloud.viewmodel.group.FileModelItem;
import app.group.ui.GroupFileFragment;

public class FileItemDetailBindingImpl extends FileItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.listview_item_background, 9);
        sViewsWithIds.put(R.id.thumb_img, 10);
        sViewsWithIds.put(R.id.video_img, 11);
        sViewsWithIds.put(R.id.file_info, 12);
        sViewsWithIds.put(R.id.more_info_holder, 13);
        sViewsWithIds.put(R.id.widget_common_list_view_item_down_divider, 14);
    }

    // views
    @NonNull
    public final LinearLayout mLayoutRoot;
    /**
     * Created on the first bind that has an item and reused after that; each rebind only swaps the
     * item it forwards to, and the same holds for mMoreClickListener.
     */
    public ItemClickListener mItemClickListener;
    @NonNull
    public final LinearLayout mLayoutItem;
    public MoreClickListener mMoreClickListener;
    @NonNull
    public final LinearLayout mLayoutMore;
    /**
     * Holds pending-change bits and is guarded by synchronized(this). It starts as all ones, so
     * pending work is reported until the constructor's invalidateAll narrows it to 0x200.
     */
    public long mDirtyFlags = -1L;

    public FileItemDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Looks up 15 views under root and hands the resulting array to the main constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    public FileItemDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of local observable slots and matches registrations 0 to 6 in
        // executeBindings. The views must be passed in the parameter order of the inherited
        // constructor.
        super(bindingComponent, root, 7
                , (TextView) bindings[7]
                , (ImageView) bindings[6]
                , (LinearLayout) bindings[12]
                , (TextView) bindings[5]
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[9]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[13]
                , (ImageBox) bindings[10]
                , (ImageView) bindings[11]
                , (View) bindings[14]
        );
        this.mLayoutRoot = (LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to locate this view; every tagged view
        // below gets the same treatment.
        this.mLayoutRoot.setTag(null);
        this.mLayoutItem = (LinearLayout) bindings[1];
        this.mLayoutItem.setTag(null);
        this.mLayoutMore = (LinearLayout) bindings[8];
        this.mLayoutMore.setTag(null);
        this.dateText.setTag(null);
        this.sizeText.setTag(null);
        this.shareLayout.setTag(null);
        this.thumbImage.setTag(null);
        this.titleText.setTag(null);
        this.typeImage.setTag(null);
        // Attaches this binding to root so it can be found from the view later, then schedules the
        // first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of ORing. 0x200 alone selects every branch in executeBindings,
            // because every mask used there includes it.
            mDirtyFlags = 0x200L;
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
        // Dispatches by variable id: 2 is the view model and 1 is the file item. Any other id
        // returns false, so the caller learns this layout has no such variable. A value of the
        // wrong type fails the cast with a ClassCastException.
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((GroupFileFragment) variable);
        } else if (1 == variableId) {
            setFileItem((FileModelItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFileItem(@Nullable FileModelItem FileItem) {
        this.fileItem = FileItem;
        synchronized (this) {
            // 0x100 drives every branch that reads the item: name, checked state, listeners,
            // subtitle, video state and download state.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setViewModel(@Nullable GroupFileFragment viewModel) {
        this.viewState = viewModel;
        synchronized (this) {
            // 0x80 affects only the edit-mode branch (mask 0x281).
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot passed to updateRegistration in executeBindings: 0 is the
        // view model's editMode, 1 the item name, 2 checked, 3 subtitle, 4 isVideo, 5 durTime and
        // 6 isDownloaded, whatever the handler names say. Returning true lets the base class
        // schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeCheckedState((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeNameText((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeVisibleState((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeSubtitleText((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeDirectoryState((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeTitleText((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeHiddenState((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeCheckedState(ObservableBoolean CheckedState, int fieldId) {
        // Only a change reported with field id 0 marks the row dirty; any other id returns false
        // and causes no rebind. The same rule holds for the six handlers below, each of which sets
        // its own bit from 0x2 to 0x40.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeNameText(ObservableField<String> NameText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeVisibleState(ObservableBoolean VisibleState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeSubtitleText(ObservableField<String> SubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeDirectoryState(ObservableBoolean DirectoryState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeTitleText(ObservableField<String> TitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeHiddenState(ObservableBoolean HiddenState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the bits under the lock, so a change that arrives while views are
            // being written sets fresh bits and triggers another pass instead of being lost. Bits
            // from 0x400 up are added only to this local copy, to record which way a value
            // branched.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupFileFragment viewModel = viewState;
        FileModelItem fileItem = this.fileItem;
        // 0x281 means a full refresh, a new view model, or a change to editMode.
        long editStateFlags = dirtyFlags & 0x281L;
        int moreVisibility;
        int checkVisibility;
        if (editStateFlags != 0) {
            ObservableBoolean viewModelEditState;
            if (viewModel != null) {
                viewModelEditState = viewModel.editMode;
            } else {
                viewModelEditState = null;
            }
            // Observes editMode in slot 0; passing null when there is no view model drops the
            // earlier observer.
            updateRegistration(0, viewModelEditState);
            boolean editState;
            if (viewModelEditState != null) {
                editState = viewModelEditState.get();
            } else {
                editState = false;
            }
            if (editStateFlags != 0) {
                if (editState) {
                    dirtyFlags |= 0x20000L | 0x800000L;
                } else {
                    dirtyFlags |= 0x10000L | 0x400000L;
                }
            }
            // while editing, the checkbox is shown and the more button keeps its space but is hidden
            moreVisibility = editState ? View.INVISIBLE : View.VISIBLE;
            checkVisibility = editState ? View.VISIBLE : View.GONE;
        } else {
            // These placeholders are never used, because the setVisibility calls below sit behind
            // the same 0x281 mask.
            checkVisibility = 0;
            moreVisibility = 0;
        }
        ObservableField<String> nameText;
        Drawable checkboxDrawable;
        ItemClickListener itemClickListener;
        MoreClickListener moreClickListener;
        String subtitle;
        boolean isVideo;
        int downloadedVisibility;
        String name;
        // 0x37e combines every item-driven mask used below, so the whole block is skipped when
        // only editMode changed.
        if ((dirtyFlags & 0x37eL) != 0) {
            if ((dirtyFlags & 0x302L) != 0) {
                if (fileItem != null) {
                    nameText = fileItem.name;
                } else {
                    nameText = null;
                }
                updateRegistration(1, nameText);
                if (nameText != null) {
                    name = nameText.get();
                } else {
                    name = null;
                }
            } else {
                nameText = null;
                name = null;
            }
            // 0x304 means a full refresh, a new item, or a change to checked.
            long checkedFlags = dirtyFlags & 0x304L;
            if (checkedFlags != 0) {
                ObservableBoolean checkedState;
                if (fileItem != null) {
                    checkedState = fileItem.checked;
                } else {
                    checkedState = null;
                }
                updateRegistration(2, checkedState);
                boolean isChecked;
                if (checkedState != null) {
                    isChecked = checkedState.get();
                } else {
                    isChecked = false;
                }
                if (checkedFlags != 0) {
                    dirtyFlags |= isChecked ? 0x800L : 0x400L;
                }
                Context context;
                int checkboxRes;
                if (isChecked) {
                    context = this.typeImage.getContext();
                    checkboxRes = R.drawable.ico_checkbox_s;
                } else {
                    context = this.typeImage.getContext();
                    checkboxRes = R.drawable.ico_checkbox_uns;
                }
                // Example: checked true loads ico_checkbox_s, while false or a missing item loads
                // ico_checkbox_uns. The context of typeImage is used in both cases.
                checkboxDrawable = AppCompatResources.getDrawable(context, checkboxRes);
            } else {
                checkboxDrawable = null;
            }
            // Listeners are rebuilt only when the item itself changes. With no item, both stay
            // null, and setOnClickListener below removes the previous handlers.
            if ((dirtyFlags & 0x300L) != 0 && fileItem != null) {
                ItemClickListener itemListener = mItemClickListener;
                if (itemListener == null) {
                    itemListener = new ItemClickListener();
                    mItemClickListener = itemListener;
                }
                itemClickListener = itemListener.setItem(fileItem);
                MoreClickListener moreListener = mMoreClickListener;
                if (moreListener == null) {
                    moreListener = new MoreClickListener();
                    mMoreClickListener = moreListener;
                }
                moreClickListener = moreListener.setItem(fileItem);
            } else {
                itemClickListener = null;
                moreClickListener = null;
            }
            if ((dirtyFlags & 0x308L) != 0) {
                ObservableField<String> subtitleText;
                if (fileItem != null) {
                    subtitleText = fileItem.subtitle;
                } else {
                    subtitleText = null;
                }
                updateRegistration(3, subtitleText);
                if (subtitleText != null) {
                    subtitle = subtitleText.get();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
            // 0x332 combines the two later uses of isVideo: the badge visibility (0x312, which
            // also depends on the name) and the badge text (0x330, which also depends on durTime).
            if ((dirtyFlags & 0x332L) != 0) {
                ObservableBoolean videoState;
                if (fileItem != null) {
                    videoState = fileItem.isVideo;
                } else {
                    videoState = null;
                }
                updateRegistration(4, videoState);
                if (videoState != null) {
                    isVideo = videoState.get();
                } else {
                    isVideo = false;
                }
                // Bit 0x1000 marks a non-video, which later makes the GIF check run on the name.
                if ((dirtyFlags & 0x312L) != 0) {
                    if (isVideo) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                // Bit 0x80000 marks a video, which later makes durTime get read and observed.
                if ((dirtyFlags & 0x330L) != 0) {
                    if (isVideo) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            } else {
                isVideo = false;
            }
            long downloadedFlags = dirtyFlags & 0x340L;
            if (downloadedFlags != 0) {
                ObservableBoolean isDownloaded;
                if (fileItem != null) {
                    isDownloaded = fileItem.isDownloaded;
                } else {
                    isDownloaded = null;
                }
                updateRegistration(6, isDownloaded);
                boolean isDownloadedGet;
                if (isDownloaded != null) {
                    isDownloadedGet = isDownloaded.get();
                } else {
                    isDownloadedGet = false;
                }
                if (downloadedFlags != 0) {
                    dirtyFlags |= isDownloadedGet ? 0x200000L : 0x100000L;
                }
                // thumbImage is shown only for downloaded items; a missing item counts as not
                // downloaded.
                if (!isDownloadedGet) {
                    downloadedVisibility = View.GONE;
                } else {
                    downloadedVisibility = View.VISIBLE;
                }
            } else {
                downloadedVisibility = 0;
            }
        } else {
            downloadedVisibility = 0;
            subtitle = null;
            isVideo = false;
            checkboxDrawable = null;
            itemClickListener = null;
            moreClickListener = null;
            nameText = null;
            name = null;
        }
        // the name is only checked when the item is not a video
        boolean showBadge;
        // The name is read again here because this step can run when the name mask 0x302 was not
        // set. For example, when only isVideo changed (0x10), nameText is still null from the
        // earlier branch, so it is fetched and observed again.
        if ((dirtyFlags & 0x1000L) != 0) {
            if (fileItem != null) {
                nameText = fileItem.name;
            }
            updateRegistration(1, nameText);
            if (nameText != null) {
                name = nameText.get();
            }
            // For non-videos, FileUtils2.isGif decides the badge from the name alone.
            showBadge = FileUtils2.isGif(name);
        } else {
            showBadge = false;
        }
        String badgeText;
        if ((dirtyFlags & 0x80000L) != 0) {
            ObservableField<String> durTime;
            if (fileItem != null) {
                durTime = fileItem.durTime;
            } else {
                durTime = null;
            }
            // durTime is observed only while the item is a video; for other items, slot 5 is not
            // re-registered here.
            updateRegistration(5, durTime);
            if (durTime != null) {
                badgeText = durTime.get();
            } else {
                badgeText = null;
            }
        } else {
            badgeText = null;
        }
        long badgeFlags = dirtyFlags & 0x312L;
        int badgeVisibility;
        if (badgeFlags != 0) {
            // Example: a video always gets a visible badge. A non-video shows it only if isGif
            // returned true; otherwise shareLayout is set to GONE.
            if (isVideo) {
                showBadge = true;
            }
            if (badgeFlags != 0) {
                dirtyFlags |= showBadge ? 0x8000L : 0x4000L;
            }
            badgeVisibility = showBadge ? View.VISIBLE : View.GONE;
        } else {
            badgeVisibility = 0;
        }
        long badgeTextFlags = dirtyFlags & 0x330L;
        if (badgeTextFlags != 0) {
            // videos show their duration, everything else gets the GIF label
            if (!isVideo) {
                badgeText = "GIF";
            }
        } else {
            badgeText = null;
        }

        // Each view is written only under the same mask that computed its value, so a placeholder
        // from a skipped branch never reaches a view.
        if ((dirtyFlags & 0x308L) != 0) {
            TextViewBindingAdapter.setText(this.dateText, subtitle);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.thumbImage.setVisibility(downloadedVisibility);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            TextViewBindingAdapter.setText(this.sizeText, name);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            this.typeImage.setVisibility(checkVisibility);
            this.mLayoutMore.setVisibility(moreVisibility);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.typeImage, checkboxDrawable);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            this.mLayoutItem.setOnClickListener(itemClickListener);
            // The long-click helper is called with the item even when the item is null.
            BaseModelItem.bindOnLongClick(this.mLayoutItem, fileItem);
            this.mLayoutMore.setOnClickListener(moreClickListener);
        }
        if (badgeTextFlags != 0) {
            TextViewBindingAdapter.setText(this.titleText, badgeText);
        }
        if ((dirtyFlags & 0x312L) != 0) {
            this.shareLayout.setVisibility(badgeVisibility);
        }
    }

    public static class MoreClickListener implements android.view.View.OnClickListener {
        public FileModelItem item;

        public MoreClickListener setItem(FileModelItem item) {
            this.item = item;
            // Returns null for a null item, so setOnClickListener receives null and the view ends
            // up with no click handler instead of a listener without an item.
            return item == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Forwards to the item's onViewClick. The listener is attached only after setItem was
            // given a non-null item.
            this.item.onViewClick(view);
        }
    }

    public static class ItemClickListener implements android.view.View.OnClickListener {
        public FileModelItem item;

        public ItemClickListener setItem(FileModelItem item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // A tap on the row goes to performAction on the bound item.
            this.item.performAction(view);
        }
    }
}
