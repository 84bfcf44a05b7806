package base;

import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import operation.OperationItem;

/**
 * A content page whose items can be selected: it keeps the current directory, enters and leaves
 * edit (select) mode, shows the edit title and the bottom operation bar, and runs the picked
 * operation on the selected items.
 */
public abstract class BaseSelectableFragment extends ContentFragment {

    /** Title bar params of pages that set their own title bar; updateTitleBar applies them. */
    public MainFrameTitleBarAdapter.TitleBarParams titleParams;
    /** Title shown outside select mode. */
    public String title;
    /** True while items are being selected. */
    public boolean selectMode;
    /** Key of the directory now shown. */
    public String currentDirKey;

    /** The items now selected; null or empty when none. */
    public abstract List<ListItems.CommonItem> getSelectedItems();

    /** Builds the title bar params; runs when the view is set up. */
    public abstract void initTitleBar();

    /** True when the host activity is gone or finishing. */
    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    @Override
    public void setupView() {
        initTitleBar();
    }

    @Override
    public List<ListItems.CommonItem> getCheckedItems() {
        return getSelectedItems();
    }

    public String getCurrentDirKey() {
        return currentDirKey;
    }

    /** Shows the directory with the given key: leaves select mode and remembers the key. */
    public void jumpToDir(String dirKey) {
        if (editMode) {
            exitEditMode();
        }
        currentDirKey = dirKey;
    }

    public RootTitleBarActivity getHostActivity() {
        return getRootTitleBarActivity();
    }

    public void enterEditMode() {
        if (!editMode) {
            onEnterEditMode();
        }
    }

    public void startEditMode() {
        enterEditMode();
    }

    /** Turns select mode on; true when the host screen is active to show it. */
    public boolean onEnterEditMode() {
        selectMode = true;
        return beginEdit();
    }

    @Override
    public void exitEditMode() {
        if (editMode || selectMode) {
            onExitEditMode();
        }
    }

    /** Turns select mode off, clears the bottom bar; true when the host screen is active. */
    public boolean onExitEditMode() {
        selectMode = false;
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.clearPresenterSelection();
        }
        super.exitEditMode();
        return activity != null && activity.isActive2();
    }

    /** Keeps the content fragment's edit flag in step with select mode. */
    public void syncEditState() {
        editMode = selectMode;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (editMode || selectMode)) {
            if (isViewDestroyed()) {
                return false;
            }
            return onExitEditMode();
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Title bar of select mode: select-all and cancel shown, back, edit and tasks hidden. */
    public void showEditTitle() {
        MainFrameTitleBarAdapter.MainFrameTitleBarParams params = titleBarConfig;
        if (params == null) {
            return;
        }
        params.selectAllVisibility = 3;
        params.cancelVisibility = 3;
        params.backVisibility = 0;
        params.editVisibility = 0;
        params.taskStateVisibility = 0;
        params.rightImageVisibility = 0;
    }

    /** Applies the given params as this page's title bar. */
    public void updateTitleBar(MainFrameTitleBarAdapter.MainFrameTitleBarParams params) {
        titleBarConfig = params;
        onTitleBarBack(params);
    }

    public void showBottomBar() {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2() && activity.presenter != null) {
            activity.presenter.showBar();
        }
    }

    public void refreshOperationBar() {
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.refreshPresenter();
        }
    }

    /** Operations offered for the given items (a directory's own menu). */
    public void showDirOperations(List<ListItems.CommonItem> items) {
        showItemsDialog(items);
    }

    /** Runs an operation picked from the bar on the given items. */
    public void performOperation(List<ListItems.CommonItem> items, int operationId) {
        if (items == null || items.isEmpty()) {
            return;
        }
        performBatchAction(items, operationId);
    }

    /** Ids of the operations offered for the selection; none outside select mode. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<Integer>();
    }

    public List<Integer> getOperationIds() {
        return getSelectedPositions();
    }

    public void onSelectAllClicked() {
        onSelectAll();
    }

    /** Redraws the title and the bar for the current selection. */
    public void refreshSelectionState() {
        refreshTitleBarState();
    }

    /** Refresh run each time the page comes back to the front. */
    public void onResumeRefresh() {
        refreshTitleBarState();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeRefresh();
    }

    /** An operation on the items has finished: the loading dialog and selection are updated. */
    public void onOperationDone(int type, List<String> affected, boolean isSuccess, int err, String errStr) {
        refreshSelection(type, isSuccess, affected == null ? new ArrayList<String>() : affected);
        if (!isSuccess && errStr != null && !errStr.isEmpty() && isActive()) {
            showBubbleFail(errStr);
        }
    }

    public void onOperationResult(int opType, List<String> ids, boolean success, int taskId, String result) {
        onOperationDone(opType, ids, success, 0, result);
    }
}
