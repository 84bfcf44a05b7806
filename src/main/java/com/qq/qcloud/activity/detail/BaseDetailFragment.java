/*
 * Base class for one page of the detail viewer. It opens the file operation dialog for its item
 * and reacts to the dialog's success callbacks by showing a bubble, removing the dialog and
 * updating the hosting ViewDetailActivity. It also keeps that activity's title bar in step with
 * the visible page. The pager owner marks a page visible through onPagerItemSelected and hidden
 * through onPagerItemReset, and that flag gates title bar updates, orientation changes and rename
 * events. The fragment registers on the EventBus in onActivityCreated and unregisters in
 * onDestroy.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import bus.EventBus;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.RenameActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.utils.LogUtils;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class BaseDetailFragment extends BaseFragment implements DetailActionCallback {
    public static final String TAG_DETAIL_OPERATION = "tag_detail_operation";
    public static final String ITEM_PLACEHOLDER = "item_placeholder";
    /**
     * Item shown on this page; rename and move update it in place, and updateTitleBar skips its
     * work while it is null.
     */
    protected ListItems.CommonItem mItem;
    protected int mSource;
    protected FileOperateDialogFragment mOperationFragment;

    protected boolean mAgainFlag;
    protected boolean mFromTaskManager;
    protected boolean mBlackMode;
    /**
     * True only while this page is the selected one in the pager; neighbouring pages the pager
     * keeps alive stay false, so they ignore rename events and title or orientation requests.
     */
    protected boolean mPageVisible;
    /**
     * Set true in onCreate and onDestroyView and false in onActivityCreated, so isActive reports
     * false before the view is set up and after it is torn down.
     */
    private boolean mIsDestroyView;
    protected boolean mIsShow = false;

    /**
     * Delivered on the main thread once the fragment has registered in onActivityCreated; only an
     * active, visible page applies the new name, so neighbouring live pages leave their items
     * untouched.
     */
    @Subscribe(EventMode.MAIN)
    private void handleActivityRenameSuc(RenameActivity.RenameSuccessEvent event) {
        if (!isActive() || !mPageVisible) {
            return;
        }
        rename(event.newName);
    }

    private void removeDetailItemOpertationFragment() {
        // Looks the dialog up by tag in the child fragment manager instead of trusting the field,
        // so a dialog restored after recreation is also found; when none is present nothing is
        // removed.
        mOperationFragment = (FileOperateDialogFragment) getChildFragmentManager().findFragmentByTag(TAG_DETAIL_OPERATION);
        if (mOperationFragment == null) {
            return;
        }
        // Allowing state loss lets the removal go through even after the fragment's state has been
        // saved, where a plain commit throws.
        getChildFragmentManager().beginTransaction().remove(mOperationFragment)
                .commitAllowingStateLoss();
    }

    //-------------------与 FileOperateDialogFragment 交流的接口 Begin-----------------
    @Override
    public void notifyDataChange() {
        getViewDetailActivity().notifyDataChange();
    }

    public void copyFileSuc(ListItems.CommonItem newItem) {
        removeDetailItemOpertationFragment();
        showBubbleSucc(R.string.batch_copy_success);
    }

    @Override
    public void moveFileSuc(ListItems.CommonItem newItem) {
        removeDetailItemOpertationFragment();
        // Only items flagged needNotifyMove broadcast a FileMovedEvent; the page's own item then
        // takes the new parent key so it reflects the destination folder.
        if (newItem.needNotifyMove) {
            EventBus.getInstance().post(new FileMovedEvent());
        }
        mItem.setParentKey(newItem.getParentKey());
        showBubbleSucc(R.string.batch_move_success);
    }

    @Override
    public void deleteFileSuc(ListItems.CommonItem newItem) {
        showBubbleSucc(R.string.batch_delete_success);
        removeDetailItemOpertationFragment();
        // The activity receives the item returned by the dialog so the gallery can update its
        // entry.
        getViewDetailActivity().updateGalleryItem(newItem);
    }

    public void doDownload(Intent intent) {
        //do nothing
    }

    @Override
    public ListItems.CommonItem getItem() {
        return mItem;
    }

    @Override
    public void onOperationDialogDismiss() {
    }

    public boolean isShowDimensionalCode() {
        return false;
    }

    @Override
    public void moveDirFileToBoxSuc(ListItems.CommonItem commonItem) {
        removeDetailItemOpertationFragment();
        showBubbleSucc(R.string.secret_move_file_in_succ);
        getViewDetailActivity().updateGalleryItem(commonItem);
    }

    @Override
    public void moveSecretFileToDirSuc(ListItems.CommonItem newItem) {
        removeDetailItemOpertationFragment();
        showBubbleSucc(R.string.secret_move_file_out_succ);
        getViewDetailActivity().updateGalleryItem(newItem);
    }

    /**
     * Forwards the missing item only when the host activity implements ItemSelectionListener;
     * otherwise nothing happens.
     */
    public void onFileNotExit(ListItems.CommonItem commonItem) {
        if (getActivity() instanceof ItemSelectionListener) {
            ((ItemSelectionListener) getActivity()).onItemSelected(commonItem);
        }
    }

    @Override
    public void rename(String newName) {
        showBubbleSucc(R.string.item_rename_success);
        mItem.setName(newName);
        // The modify time becomes the local clock at the moment of the rename, then the activity
        // redraws the title from the changed item.
        mItem.modifyTime = System.currentTimeMillis();
        getViewDetailActivity().updateTitle();
    }

    @Override
    public void startMarkFavorite(boolean setFavorite) {
        if (setFavorite) {
            showBubbleSucc(R.string.add_favorite_succeed);
        } else {
            showBubbleSucc(R.string.remove_favorite_succeed);
        }
    }

    /**
     * Returns null, after logging an error with a stack trace, when the fragment is detached or
     * hosted by any other activity; notifyDataChange, deleteFileSuc and both box move callbacks
     * call into the result directly, so they require a ViewDetailActivity host.
     */
    public ViewDetailActivity getViewDetailActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ViewDetailActivity) {
            return (ViewDetailActivity) activity;
        } else {
            String name;
            if (activity == null) {
                name = "null";
            } else {
                name = activity.getClass().getName();
            }
            LogUtils.logErrorThrowable("ViewDetailActivity", "activity is " + name, new RuntimeException());
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsDestroyView = false;
        // Registering here means events reach the page only once its activity exists; the matching
        // unregister is in onDestroy.
        EventBus.getInstance().register(this);
        updateTitleBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestroyView = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Dismisses a dialog this page still holds, allowing state loss since onDestroy can run
        // after state is saved.
        if (mOperationFragment != null) {
            mOperationFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsDestroyView = true;
    }

    /**
     * By default no key event is consumed; subclasses can override this to handle keys the gallery
     * forwards to the current page.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onPagerItemReset() {
        mPageVisible = false;
    }

    /**
     * Selecting a page also refreshes the title bar, because the flag set here is the first thing
     * updateTitleBar checks.
     */
    public void onPagerItemSelected() {
        mPageVisible = true;
        updateTitleBar();
    }

    public void performItemOperation(ListItems.CommonItem item, int operation) {
        if (item == null) {
            showBubble(R.string.operate_data_is_empty);
            return;
        } else {
            // 显示编辑窗口
            FragmentManager fm = getChildFragmentManager();
            // An existing dialog under the same tag has its listener cleared before removal, so it
            // cannot call back into this page; a new dialog for the given item and operation is
            // then shown under that tag.
            mOperationFragment = (FileOperateDialogFragment) fm.findFragmentByTag(TAG_DETAIL_OPERATION);
            if (mOperationFragment != null) {
                mOperationFragment.setOperationListener(null);
                fm.beginTransaction().remove(mOperationFragment).commitAllowingStateLoss();
            }
            mOperationFragment = FileOperateDialogFragment.newInstance(item, operation);
            mOperationFragment.setOperationListener(this);
            mOperationFragment.show(fm, TAG_DETAIL_OPERATION);
        }
    }

    /**
     * 屏幕方向设置，当不是当前页面情况，不处理屏幕旋转功能
     */
    public synchronized void setRequestedOrientation(int screenOrientation) {
        Activity activity = getActivity();
        // Skipped for hidden pages and for a missing or finishing activity, so only the visible
        // page can change the screen orientation.
        if (activity != null && !activity.isFinishing() && mPageVisible) {
            activity.setRequestedOrientation(screenOrientation);
        }
    }

    //-------------------与 FileOperateDialogFragment 交流的接口 End-----------------

    public boolean isActive() {
        // True only when attached, neither removing nor detached, and between onActivityCreated
        // and onDestroyView.
        return isAdded() && !isDetached() && !isRemoving() && !mIsDestroyView;
    }

    public void setShowState(boolean state) {
        mIsShow = state;
    }

    public void updateTitleBar() {
        if (!mPageVisible || mItem == null) {
            return;
        }
        ViewDetailActivity activity = getViewDetailActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setTitleBarVisibility(View.VISIBLE);
        activity.restoreTitle();
        activity.setCurrentItem(mItem);
        // Pages in black mode get the light title bar style, all others the dark one.
        if (mBlackMode) {
            activity.applyLightTitleBar();
        } else {
            activity.applyDarkTitleBar();
        }
    }

    /**
     * Empty marker event posted on the EventBus after moving an item flagged needNotifyMove.
     */
    public static class FileMovedEvent {

    }
}
