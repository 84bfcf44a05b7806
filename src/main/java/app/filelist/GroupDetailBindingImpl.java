/*
 * Binds a GroupMemberFragment to the group detail screen. It wires six click listeners to rows and
 * buttons, sets the exit button and header text from string resources, and drives visibility and
 * the switch state from four ObservableBoolean fields. A change arrives through setViewModel or
 * onFieldChange, which set a bit in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits under the lock and refreshes only the views whose inputs changed. Bit 0x1
 * tracks isAlone, 0x2 inviteRestricted, 0x4 isMenuShown, 0x8 isOwner, 0x10 a new view model and
 * 0x20 a full invalidate.
 */
package app.filelist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.group.ui.GroupMemberFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.ObservableNestedScrollView;

/**
 * The implementation for binding view model to the detail page layout resource file.
 */
public class GroupDetailBindingImpl extends GroupDetailBinding  {

    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 12 to 21 of the bindings array, so mapBindings can place views
        // that are known only by id. Slots 0 to 11 are filled by mapBindings from the layout
        // itself.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_group_file, 12);
        sViewsWithIds.put(R.id.tab_file_img_arrow, 13);
        sViewsWithIds.put(R.id.header_title, 14);
        sViewsWithIds.put(R.id.group_name_title, 15);
        sViewsWithIds.put(R.id.tab_name_img_arrow, 16);
        sViewsWithIds.put(R.id.group_card_title, 17);
        sViewsWithIds.put(R.id.tab_card_img_arrow, 18);
        sViewsWithIds.put(R.id.title_group_member, 19);
        sViewsWithIds.put(R.id.list_view, 20);
        sViewsWithIds.put(R.id.layout_kick_member, 21);
    }
    // views
    @NonNull
    public final LinearLayout mboundView1;
    /**
     * mboundViewN holds the view in slot N. Slots 3, 5, 6 and 8 get click listeners and slots 5,
     * 7, 8 and 9 get visibility changes in executeBindings; slot 1 is only untagged.
     */
    @NonNull
    public final RelativeLayout mboundView3;
    @NonNull
    public final RelativeLayout mboundView5;
    @NonNull
    public final RelativeLayout mboundView6;
    @NonNull
    public final View mboundView7;
    @NonNull
    public final LinearLayout mboundView8;
    @NonNull
    public final ImageView mboundView9;
    /**
     * One listener instance is kept per click handler. It is created on the first bind that has a
     * view model, and setValue re-points it at each later view model instead of allocating a new
     * one.
     */
    public SwitchClickListener mViewModelOnDetailClickAndroidViewViewOnClickListener;
    public EditClickListener mViewModelOnCardClickAndroidViewViewOnClickListener;
    public DisbandClickListener mViewModelOnRenameClickAndroidViewViewOnClickListener;
    public DeleteClickListener mViewModelOnMoreClickAndroidViewViewOnClickListener;
    public MemberClickListener mViewModelToggleMenuAndroidViewViewOnClickListener;
    public KickClickListener mViewModelOnRefreshClickAndroidViewViewOnClickListener;

    /**
     * Every read and write is under synchronized(this). The constructor's call to invalidateAll
     * replaces the initial -1L with 0x20.
     */
    public long mDirtyFlags = -1L;

    public GroupDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the size of the bindings array, slots 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    public GroupDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 4 reserves registration slots 0 to 3, which updateRegistration uses
        // for the four observables. Each cast throws ClassCastException if the view in that slot
        // has another type.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (ObservableNestedScrollView) bindings[0]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (com.qq.qcloud.widget.Switch) bindings[4]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the view tags that mapBindings read while filling the array.
        this.exitButton.setTag(null);
        this.titleText.setTag(null);
        this.cardLayout.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (RelativeLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (View) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.scrollView.setTag(null);
        this.memberSwitch.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view.
        setRootTag(root);
        // Schedules the first full pass, which sets every view before the screen relies on it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning instead of OR-ing is enough here. 0x20 falls inside every mask that
        // executeBindings tests (0x30, 0x32, 0x34, 0x38, 0x39), so the next pass refreshes every
        // view.
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including bits added during an earlier pass, means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 5 is the view model. Any other id returns false, so the caller learns the
        // variable was not taken.
        if (5 == variableId) {
            setViewModel((GroupMemberFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable GroupMemberFragment ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Like 0x20, bit 0x10 lies in every mask, so a new view model refreshes every view,
            // and it is one of the two bits that rebuild the listeners.
            mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding that property 5 changed; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings. Slot 0
        // holds isAlone, 1 inviteRestricted, 2 isMenuShown and 3 isOwner, and it is the slot, not
        // the method name, that decides which field changed.
        switch (localFieldId) {
            case 0 :
                return onChangeOwnerFlag((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeMemberFlag((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeSwitchFlag((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeDeleteFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeOwnerFlag(ObservableBoolean OwnerFlag, int fieldId) {
        // fieldId 0 means the whole observable changed, which is what an ObservableBoolean reports
        // when set. Other ids return false and leave the flags alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMemberFlag(ObservableBoolean MemberFlag, int fieldId) {
        // Slot 1, inviteRestricted, maps to bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSwitchFlag(ObservableBoolean SwitchFlag, int fieldId) {
        // Slot 2, isMenuShown, maps to bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeDeleteFlag(ObservableBoolean DeleteFlag, int fieldId) {
        // Slot 3, isOwner, maps to bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change that arrives during this pass
        // sets fresh bits and gets its own pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupMemberFragment viewModel = mViewModel;
        SwitchClickListener viewModelOnDetailClickAndroidViewViewOnClickListener = null;
        EditClickListener viewModelOnCardClickAndroidViewViewOnClickListener = null;
        DisbandClickListener viewModelOnRenameClickAndroidViewViewOnClickListener = null;
        DeleteClickListener viewModelOnMoreClickAndroidViewViewOnClickListener = null;
        MemberClickListener viewModelToggleMenuAndroidViewViewOnClickListener = null;
        KickClickListener viewModelOnRefreshClickAndroidViewViewOnClickListener = null;
        java.lang.String titleTextString = null;
        int viewModelShowMoreMemberButtonViewGONEViewVISIBLE = 0;
        java.lang.String exitButtonString = null;
        int viewModelIsOwnerViewVISIBLEViewGONE = 0;
        boolean viewModelInviteRestrictedGet = false;
        boolean viewModelIsOwnerGetNot = false;
        boolean viewModelIsAloneGet = false;
        boolean viewModelIsOwnerGetNotViewModelIsAlone = true;
        int viewModelIsOwnerGetNotViewModelIsAloneViewGONEViewVISIBLE = 0;

        // 0x3f is the union of the six input bits.
        if ((dirtyFlags & 0x3fL) != 0) {

            // Only a new view model or a full invalidate rebuilds the listeners; a field change
            // leaves them as they are.
            if ((dirtyFlags & 0x30L) != 0) {
                // With a null view model all six locals stay null, so the block at 447 removes the
                // click listeners.
                if (viewModel != null) {
                    // read viewModel::onDetailClick
                    viewModelOnDetailClickAndroidViewViewOnClickListener = (((mViewModelOnDetailClickAndroidViewViewOnClickListener == null) ? (mViewModelOnDetailClickAndroidViewViewOnClickListener = new SwitchClickListener()) : mViewModelOnDetailClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onCardClick
                    viewModelOnCardClickAndroidViewViewOnClickListener = (((mViewModelOnCardClickAndroidViewViewOnClickListener == null) ? (mViewModelOnCardClickAndroidViewViewOnClickListener = new EditClickListener()) : mViewModelOnCardClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onRenameClick
                    viewModelOnRenameClickAndroidViewViewOnClickListener = (((mViewModelOnRenameClickAndroidViewViewOnClickListener == null) ? (mViewModelOnRenameClickAndroidViewViewOnClickListener = new DisbandClickListener()) : mViewModelOnRenameClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onMoreClick
                    viewModelOnMoreClickAndroidViewViewOnClickListener = (((mViewModelOnMoreClickAndroidViewViewOnClickListener == null) ? (mViewModelOnMoreClickAndroidViewViewOnClickListener = new DeleteClickListener()) : mViewModelOnMoreClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::toggleMenu
                    viewModelToggleMenuAndroidViewViewOnClickListener = (((mViewModelToggleMenuAndroidViewViewOnClickListener == null) ? (mViewModelToggleMenuAndroidViewViewOnClickListener = new MemberClickListener()) : mViewModelToggleMenuAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onRefreshClick
                    viewModelOnRefreshClickAndroidViewViewOnClickListener = (((mViewModelOnRefreshClickAndroidViewViewOnClickListener == null) ? (mViewModelOnRefreshClickAndroidViewViewOnClickListener = new KickClickListener()) : mViewModelOnRefreshClickAndroidViewViewOnClickListener).setValue(viewModel));
                }
            }

            if ((dirtyFlags & 0x32L) != 0) {
                ObservableBoolean viewModelInviteRestricted = null;
                if (viewModel != null) {
                    // read viewModel.inviteRestricted
                    viewModelInviteRestricted = viewModel.inviteRestricted;
                }
                // Moves slot 1 to the current inviteRestricted, so its later set calls arrive in
                // onFieldChange as id 1.
                updateRegistration(1, viewModelInviteRestricted);
                if (viewModelInviteRestricted != null) {
                    // read viewModel.inviteRestricted.get()
                    viewModelInviteRestrictedGet = viewModelInviteRestricted.get();
                }
            }
            // Worked case: with isMenuShown true, the title shows R.string.edit_cancel and
            // mboundView9 is GONE. With it false, the title shows
            // R.string.share_group_delete_member and mboundView9 is VISIBLE.
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableBoolean viewModelShowMoreMemberButton = null;
                boolean viewModelShowMoreMemberButtonGetValueParam = false;
                if (viewModel != null) {
                    // read viewModel.showMoreMemberButton
                    viewModelShowMoreMemberButton = viewModel.isMenuShown;
                }
                updateRegistration(2, viewModelShowMoreMemberButton);
                if (viewModelShowMoreMemberButton != null) {
                    // read viewModel.showMoreMemberButton.get()
                    viewModelShowMoreMemberButtonGetValueParam = viewModelShowMoreMemberButton.get();
                }
                if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModelShowMoreMemberButtonGetValueParam) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }

                // read viewModel.showMoreMemberButton.get() ? @string/edit_cancel : @string/share_group_delete_member
                titleTextString = titleText.getResources().getString((viewModelShowMoreMemberButtonGetValueParam) ? (R.string.edit_cancel) : (R.string.share_group_delete_member));
                // read viewModel.showMoreMemberButton.get() ? View.GONE : View.VISIBLE
                viewModelShowMoreMemberButtonViewGONEViewVISIBLE = ((viewModelShowMoreMemberButtonGetValueParam) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x39 also includes the isAlone bit, because the visibility computed below needs both
            // isOwner and isAlone.
            if ((dirtyFlags & 0x39L) != 0) {
                ObservableBoolean viewModelIsOwner = null;
                boolean viewModelIsOwnerGetValueParam = false;
                if (viewModel != null) {
                    // read viewModel.isOwner
                    viewModelIsOwner = viewModel.isOwner;
                }
                // isOwner is registered in slot 3, so its changes set bit 0x8.
                updateRegistration(3, viewModelIsOwner);
                if (viewModelIsOwner != null) {
                    // read viewModel.isOwner.get()
                    viewModelIsOwnerGetValueParam = viewModelIsOwner.get();
                }
                // 0x38 leaves out the isAlone bit, so an isAlone change alone does not recompute
                // the exit button text or mboundView5's visibility.
                if ((dirtyFlags & 0x38L) != 0) {
                    if (viewModelIsOwnerGetValueParam) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x38L) != 0) {
                    // read viewModel.isOwner.get() ? @string/share_group_disbind_group : @string/share_group_leave_group
                    exitButtonString = exitButton.getResources().getString((viewModelIsOwnerGetValueParam) ? (R.string.share_group_disbind_group) : (R.string.share_group_leave_group));
                    // read viewModel.isOwner.get() ? View.VISIBLE : View.GONE
                    viewModelIsOwnerViewVISIBLEViewGONE = ((viewModelIsOwnerGetValueParam) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }

                // read !viewModel.isOwner.get()
                viewModelIsOwnerGetNot = !viewModelIsOwnerGetValueParam;
                // Only the local copy gets 0x1000, and only when the user is the owner; that bit
                // gates the isAlone block below, and mDirtyFlags is not touched.
                if ((dirtyFlags & 0x39L) != 0) {
                    if (viewModelIsOwnerGetNot) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
        }
        // isAlone is only read when the current user is the owner
        if ((dirtyFlags & 0x1000L) != 0) {
            ObservableBoolean viewModelIsAlone = null;
            if (viewModel != null) {
                // read viewModel.isAlone
                viewModelIsAlone = viewModel.isAlone;
            }
            // When the user is not the owner this call is skipped, so slot 0 keeps its earlier
            // registration and viewModelIsAloneGet stays false. The result does not change,
            // because a non-owner makes the expression at 434 true anyway.
            updateRegistration(0, viewModelIsAlone);
            if (viewModelIsAlone != null) {
                // read viewModel.isAlone.get()
                viewModelIsAloneGet = viewModelIsAlone.get();
            }
        }
        // Worked cases: a non-owner gives true, so views 7 and 8 are GONE. An owner with isAlone
        // true also gives GONE. Only an owner with isAlone false gives VISIBLE.
        if ((dirtyFlags & 0x39L) != 0) {

                // read !viewModel.isOwner.get() ? true : viewModel.isAlone.get()
                viewModelIsOwnerGetNotViewModelIsAlone = ((viewModelIsOwnerGetNot) ? (true) : (viewModelIsAloneGet));
            if ((dirtyFlags & 0x39L) != 0) {
                if (viewModelIsOwnerGetNotViewModelIsAlone) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }

                viewModelIsOwnerGetNotViewModelIsAloneViewGONEViewVISIBLE = ((viewModelIsOwnerGetNotViewModelIsAlone) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // exitButton calls onMoreClick, mboundView3 onDetailClick, mboundView5 onRenameClick,
        // mboundView6 onCardClick, mboundView8 toggleMenu and memberSwitch onRefreshClick. All six
        // become null when there is no view model.
        if ((dirtyFlags & 0x30L) != 0) {
            this.exitButton.setOnClickListener(viewModelOnMoreClickAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(viewModelOnDetailClickAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(viewModelOnRenameClickAndroidViewViewOnClickListener);
            this.mboundView6.setOnClickListener(viewModelOnCardClickAndroidViewViewOnClickListener);
            this.mboundView8.setOnClickListener(viewModelToggleMenuAndroidViewViewOnClickListener);
            this.memberSwitch.setOnClickListener(viewModelOnRefreshClickAndroidViewViewOnClickListener);
        }
        // The exit button reads R.string.share_group_disbind_group for an owner and
        // R.string.share_group_leave_group otherwise. mboundView5 is shown only to an owner.
        if ((dirtyFlags & 0x38L) != 0) {
            TextViewBindingAdapter.setText(this.exitButton, exitButtonString);
            this.mboundView5.setVisibility(viewModelIsOwnerViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleTextString);
            this.mboundView9.setVisibility(viewModelShowMoreMemberButtonViewGONEViewVISIBLE);
        }
        // Views 7 and 8 always share one visibility value.
        if ((dirtyFlags & 0x39L) != 0) {
            this.mboundView7.setVisibility(viewModelIsOwnerGetNotViewModelIsAloneViewGONEViewVISIBLE);
            this.mboundView8.setVisibility(viewModelIsOwnerGetNotViewModelIsAloneViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // One-way: the switch shows inviteRestricted, and its click goes to onRefreshClick;
            // nothing here writes the checked state back.
            CompoundButtonBindingAdapter.setChecked(this.memberSwitch, viewModelInviteRestrictedGet);
        }
    }
    // Listener Stub Implementations
    public static class SwitchClickListener implements android.view.View.OnClickListener{
        /**
         * The view model that receives the click; it is re-pointed on each new view model.
         */
        public GroupMemberFragment value;
        /**
         * Returns null for a null view model so the view gets no listener at all, rather than one
         * whose onClick would dereference null. The other five listeners follow the same rule.
         */
        public SwitchClickListener setValue(GroupMemberFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View v) {
            // Forwards the click, with its view, to onDetailClick; attached to mboundView3.
            this.value.onDetailClick(v);
        }
    }
    public static class EditClickListener implements android.view.View.OnClickListener{
        public GroupMemberFragment value;
        public EditClickListener setValue(GroupMemberFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View v) {
            // Forwards to onCardClick; attached to mboundView6.
            this.value.onCardClick(v);
        }
    }
    public static class DisbandClickListener implements android.view.View.OnClickListener{
        public GroupMemberFragment value;
        public DisbandClickListener setValue(GroupMemberFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View v) {
            // Forwards to onRenameClick; attached to mboundView5.
            this.value.onRenameClick(v);
        }
    }
    public static class DeleteClickListener implements android.view.View.OnClickListener{
        public GroupMemberFragment value;
        public DeleteClickListener setValue(GroupMemberFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View v) {
            // Forwards to onMoreClick; attached to exitButton.
            this.value.onMoreClick(v);
        }
    }
    public static class MemberClickListener implements android.view.View.OnClickListener{
        public GroupMemberFragment value;
        public MemberClickListener setValue(GroupMemberFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View v) {
            // Forwards to toggleMenu; attached to mboundView8.
            this.value.toggleMenu(v);
        }
    }
    public static class KickClickListener implements android.view.View.OnClickListener{
        public GroupMemberFragment value;
        public KickClickListener setValue(GroupMemberFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View v) {
            // Forwards to onRefreshClick; attached to memberSwitch.
            this.value.onRefreshClick(v);
        }
    }
}
