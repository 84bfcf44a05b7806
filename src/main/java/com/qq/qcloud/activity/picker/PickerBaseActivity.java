/*
 * Base activity for picker screens that gives default, mostly empty or constant answers for the
 * picker callback, menu group and item id listener interfaces, so each subclass overrides only
 * what it uses. setContentView also records the title and subtitle views for subclasses. A back
 * key-up runs the onBackPressed2 hook before the default back handling. An OK result for request
 * code 111 opens the download task list before the result is passed to the superclass.
 */
package com.qq.qcloud.activity.picker;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.frw.base.MenuGroup;

import app.menu.ItemIdListener;
import app.menu.MenuGroupProvider;
import app.event.model.PickerCallback;
import app.event.model.PickerListView;

import java.util.List;

public abstract class PickerBaseActivity extends BaseFragmentActivity implements PickerCallback, MenuGroupProvider, ItemIdListener {

    public boolean selectable = true;
    public boolean showAllImages = true;
    protected TextView titleTextView;
    protected TextView subtitleTextView;

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be set first, or findViewById cannot find the subtitle view.
        super.setContentView(layoutResID);
        titleTextView = mCenterTitleView;
        subtitleTextView = (TextView) findViewById(R.id.title_text_desc);
    }

    @Override
    public void setSelectAllEnabled(boolean flag) {
    }

    @Override
    public void setEmptyVisible(boolean visible) {
    }

    @Override
    public void setViewMode(boolean listMode, int numColumn) {
    }

    @Override
    public void onBackRequested() {
    }

    @Override
    public void onFragmentReady() {
    }

    @Override
    public void onPathChanged(String path, List<String> pathList) {
    }

    /**
     * Defaults to selection mode, which is also what makes shouldAutoHideBox return true unless a
     * subclass overrides isSelectMode.
     */
    @Override
    public boolean isSelectMode() {
        return true;
    }

    /** The upload box shows and hides with the selection while the picker is in selection mode. */
    public boolean shouldAutoHideBox() {
        return isSelectMode();
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public void onSelectionChanged() {

    }

    @Override
    public void refresh() {
    }

    @Override
    public void dismissDialog(String tag) {
        super.dismissDialog(tag);
    }

    @Override
    public boolean isAllSelected() {
        return false;
    }

    public PickerListView getStorageListener() {
        return null;
    }

    @Override
    public List<MenuGroup> getMenuGroups() {
        // Null rather than an empty list, so callers of this default must handle null menu groups.
        return null;
    }

    @Override
    public int getSelectedCount() {
        return 0;
    }

    @Override
    public List<String> getSelectedPaths() {
        // Reports no selection through null, while getSelectedCount reports 0.
        return null;
    }

    public void onListUpdated() {
    }

    @Override
    public void onBackPressed2() {
    }

    public void onSelectAllAction() {
    }

    public boolean isUploadReady() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code opens the task list; the superclass still
        // receives every result afterwards.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            TaskManageActivity.startDownloadList(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContentViewLayoutUpdate() {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key-up first runs the onBackPressed2 hook, then the default handling closes the
        // screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed2();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setDisplayMode(int mode) {
    }

    @Override
    public void onItemClick3(int position) {
    }

}
