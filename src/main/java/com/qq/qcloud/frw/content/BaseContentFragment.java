package com.qq.qcloud.frw.content;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import android.os.Message;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ItemActionListener;
import com.qq.qcloud.adapter.ItemOperationListener;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.dialog.DialogDismissListener;
import com.qq.qcloud.frw.base.Action;
import com.qq.qcloud.frw.base.ActionItem;
import com.qq.qcloud.frw.base.TitleBarAdapter;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarBuilder;
import com.qq.qcloud.meta.bean.AbstractBean;
import com.qq.qcloud.share.ui.ShareDialogFragment;

import java.util.List;

import ui.dialog.OnDialogClickListener;

/**
 * Base of the older content pages (the recent and group feeds): the title its host shows, batch
 * (selection) mode, the selected item and the batch operation dialog that works on it.
 */
public class BaseContentFragment extends BaseFragment implements ItemOperationListener, ItemActionListener,
        OnDialogClickListener, DialogDismissListener {

    private static final String TAG_BATCH_OPERATION = "tag_batch_operation";
    /** Lets a new share dialog open again once the last one had time to go. */
    private static final int MSG_SHARE_DIALOG_READY = 234;

    protected String title;
    protected TitleBarBuilder titleBar;
    protected boolean loadingShown;
    protected ShareDialogFragment shareDialog;
    protected boolean shareDialogShowing;

    protected String titleText;
    protected TitleBarAdapter titleBarAdapter;
    protected boolean isBatchMode;
    protected ListItems.CommonItem selectedItem;
    protected int selectedMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page's title bar values exist from the start; each page fills in its own.
        setupTitleBar();
        initTitleBar();
    }

    /** Sets up titleBarAdapter; each page fills in its own title. */
    public void setupTitleBar() {
    }

    public void setTitleBarAdapter(TitleBarAdapter adapter) {
        this.titleBarAdapter = adapter;
    }

    /** Shows the adapter's title in the host's title bar. */
    public void refreshTitleBar() {
        FragmentActivity activity = getActivity();
        if (titleBarAdapter != null && activity instanceof BaseFragmentActivity && !TextUtils.isEmpty(titleBarAdapter.title)) {
            ((BaseFragmentActivity) activity).setTitleText(titleBarAdapter.title);
        }
    }

    /** Sets up titleBar; each page fills in its own title. */
    public void initTitleBar() {
    }

    public void setTitleBar(TitleBarBuilder titleBar) {
        this.titleBar = titleBar;
        updateTitleBar();
    }

    /** Shows titleBar's title in the host's title bar, with the loading mark while its right state is 1. */
    public void updateTitleBar() {
        FragmentActivity activity = getActivity();
        if (titleBar != null && activity instanceof BaseFragmentActivity) {
            if (!TextUtils.isEmpty(titleBar.title)) {
                ((BaseFragmentActivity) activity).setTitleText(titleBar.title);
            }
            ((BaseFragmentActivity) activity).setTitleLoadingVisibility(titleBar.rightState == 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    /** The page was selected in its pager: its title goes up. */
    public void onPageShown() {
        refreshTitleBar();
        updateTitleBar();
    }

    /** Added, with its view and a living activity. */
    public boolean isUiReady() {
        return isActive() && getView() != null;
    }

    public MainFrameActivity getMainActivity() {
        return getMainFrameActivity();
    }

    public void showLoading(String text) {
        loadingShown = true;
        showLoadingDialog(text);
    }

    public void hideLoading() {
        loadingShown = false;
        dismissLoadingDialog();
    }

    public void postMessage(int what) {
        getHandler().sendEmptyMessage(what);
    }

    public void postMessageDelayed(int what, long delayMillis) {
        getHandler().sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_SHARE_DIALOG_READY) {
            shareDialogShowing = false;
            return;
        }
        super.handleMsg(msg);
    }

    @Override
    public void onDismissed() {
        shareDialogShowing = false;
    }

    public boolean isActive() {
        return isAdded() && !isRemoving() && !isDetached() && getActivity() != null && !getActivity().isFinishing();
    }

    public MainFrameActivity getMainFrameActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof MainFrameActivity ? (MainFrameActivity) activity : null;
    }

    public void enterBatchMode() {
        isBatchMode = true;
    }

    public void exitBatchMode() {
        isBatchMode = false;
        selectedItem = null;
    }

    /** The batch operation dialog of this page, made once and found again by its tag. */
    public BatchOperationFragment getBatchOperationFragment() {
        Fragment f = getChildFragmentManager().findFragmentByTag(TAG_BATCH_OPERATION);
        if (f instanceof BatchOperationFragment) {
            return (BatchOperationFragment) f;
        }
        return new BatchOperationFragment();
    }

    /** The actions offered on the selection; null for none. */
    public List<ActionItem> getActions() {
        return null;
    }

    /** The actions offered on the selection (the recent list's name); null for none. */
    public List<Action> createActions() {
        return null;
    }

    /** An item was starred from its row. */
    @Override
    public void onStarItem(ListItems.CommonItem item) {
        selectedItem = item;
    }

    /** An entry (type) of an item's menu was picked: the item becomes the selection. */
    @Override
    public void onItemMenuClick(ListItems.CommonItem item, int type) {
        setSelectedItem(item, type);
    }

    /** A batch operation (action) on the items ids ended. */
    public void onBatchFinished(int action, boolean success, long[] ids) {
        exitBatchMode();
    }

    /** The folder an operation on the selection targets (the recent list's name). */
    public AbstractBean getDestinationBean() {
        return getSelectedBean();
    }

    /** The folder holding the selected item (the recent list's name). */
    public AbstractBean getParentBean() {
        return getSelectedItemBean();
    }

    public void setSelectedItem(ListItems.CommonItem item, int mode) {
        selectedItem = item;
        selectedMode = mode;
    }

    public void onSelectionChanged(int count, boolean isSelectAll, long[] selectedIds) {
    }

    /** The folder an operation on the selection targets (a move's destination); null for none. */
    public AbstractBean getSelectedBean() {
        return null;
    }

    /** The folder holding the selected item; null for none. */
    public AbstractBean getSelectedItemBean() {
        return null;
    }

    @Override
    public void onClick(int position) {
    }

    @Override
    public boolean onDialogClick(int which, Bundle params) {
        return false;
    }

    public void sendMessage(int what) {
        getHandler().sendEmptyMessage(what);
    }
}
