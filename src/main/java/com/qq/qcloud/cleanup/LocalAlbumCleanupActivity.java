/*
 * Runs the local-album cleanup screen: it shows a LocalAlbumCleanupFragment picker, a select-all
 * button and a cleanup box that appears while items are selected. Once the base class calls
 * onFragmentReady, the picker is cached and message 0 is posted; handleMsg routes it to
 * updateCleanupBox. After that, setDisplayMode receives each new selected count and updates the
 * box and the select-all label. The screen needs sync to be enabled and finished.
 */
package com.qq.qcloud.cleanup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.picker.PickerBaseActivity;
import com.qq.qcloud.activity.picker.PickerLocalImageFragment;
import com.qq.qcloud.activity.picker.PickerLocalMediaConfig;
import com.qq.qcloud.utils.PreferenceUtil;

import app.event.model.PickerListView;

import cleanup.ui.CleanupBoxFragment;
import cleanup.ui.CleanupPusher;

import java.util.List;

import app.provider.UserActivityTracker;

public class LocalAlbumCleanupActivity extends PickerBaseActivity implements View.OnClickListener {

    public PickerListView pickerFragment;
    public CleanupBoxFragment cleanupFragment;
    public LocalAlbumCleanupFragment albumFragment;
    public TextView allSelectButton;
    public TextView quitButton;
    public TextView titleLabel;
    /**
     * Starts true, so setTitleStyle(true) changes nothing until a light style has been applied.
     */
    public boolean darkTitle = true;
    public View titleBar;

    @Override
    public void onFragmentReady() {

        pickerFragment = getPickerFragment();
        sendMessage(0, null);
    }

    /**
     * With no picker or an empty folder, both the box and the select-all button are hidden.
     * Otherwise the box shows only when at least one item is selected, and a new
     * CleanupBoxFragment is added to its container on each call.
     */
    public final void updateCleanupBox() {
        if (pickerFragment == null || pickerFragment.isEmpty()) { // 当前显示的文件夹内无文件时，隐藏prompt bar
            findViewById(R.id.fragment_cleanup_box).setVisibility(View.GONE);
            allSelectButton.setVisibility(View.GONE);
        } else {
            findViewById(R.id.fragment_cleanup_box).setVisibility(pickerFragment.getSelectedCount2() > 0 ? View.VISIBLE
                    : View.GONE);
            cleanupFragment = CleanupBoxFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_cleanup_box, cleanupFragment);
            // commitAllowingStateLoss lets this message-driven transaction run even after the
            // activity has saved its state.
            ft.commitAllowingStateLoss();

            allSelectButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void setDisplayMode(int count) {
        // Selection updates that arrive before both fragments exist are dropped.
        if (cleanupFragment == null || albumFragment == null) {
            return;
        }
        cleanupFragment.setSelectedCount(count);

        // The label offers "clear all" while everything is selected and "select all" otherwise.
        if (albumFragment.isSelectAll()) {
            cleanupFragment.setSelectAll(true);
            allSelectButton.setText(R.string.clear_all_selected);
        } else {
            cleanupFragment.setSelectAll(false);
            allSelectButton.setText(R.string.edit_all_select);
        }
        findViewById(R.id.fragment_cleanup_box).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reached when everything is already selected: it clears the picker's selection and recomputes
     * the total size.
     */
    public void onAllSelected() {
        pickerFragment.clearSelection();
        albumFragment.updateTotalSize();
    }

    @Override
    public void refresh() {
        super.refresh();
        pickerFragment = getPickerFragment();
    }

    public void onAllDeselected() {
        pickerFragment.refresh();
        albumFragment.updateTotalSize();
    }

    /**
     * Dark means the navbar background, a visible title and black button text; light means a
     * coloured bar, a hidden title and white text. Repeat calls with the current style do nothing.
     */
    public void setTitleStyle(boolean dark) {
        if (dark == darkTitle) {
            return;
        }

        if (dark) {
            titleBar.setBackgroundResource(R.drawable.bg_navbar);
            titleLabel.setVisibility(View.VISIBLE);
            allSelectButton.setTextColor(getResources().getColor(R.color.black));
            quitButton.setTextColor(getResources().getColor(R.color.black));
            darkTitle = true;
        } else {
            titleBar.setBackgroundResource(R.color.edit_note_titlecolor);
            titleLabel.setVisibility(View.GONE);
            allSelectButton.setTextColor(getResources().getColor(R.color.white));
            quitButton.setTextColor(getResources().getColor(R.color.white));
            darkTitle = false;
        }
    }

    public final PickerLocalMediaConfig buildPickerConfig() {
        PickerLocalMediaConfig config = new PickerLocalMediaConfig();
        // Cloud items and history are turned off, and preview is allowed.
        config.isShowCloud = false;
        config.canPreview = true;
        config.supportHistory = false;
        return config;
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (msg.what == 0) {
            updateCleanupBox();
        }
    }

    @Override
    public List<String> getSelectedPaths() {
        // Returns null until onFragmentReady or refresh has cached the picker.
        if (pickerFragment != null) {
            return pickerFragment.getSelectedPaths();
        }
        return null;
    }

    public final void onSelectAllClick(View v) {
        // When everything is already selected, this path clears the selection; otherwise the
        // picker's refresh selects every item (or, with the cloud space full, shows the space
        // lack dialog).
        if (pickerFragment.isSelectAll()) {
            onAllSelected();
        } else {
            onAllDeselected();
        }
    }

    public final void initWindow() {
    }

    public final PickerListView getPickerFragment() {
        if (albumFragment != null) {
            return albumFragment;
        }
        return null;
    }

    public void bindQuitButton() {
        quitButton = (TextView) findViewById(R.id.quit_btn);
        quitButton.setOnClickListener(this);
        titleLabel = (TextView) findViewById(R.id.title_text);
    }

    public void initFragment() {
        // Reuses a fragment the FragmentManager restored after recreation, so a second copy is not
        // added.
        albumFragment = (LocalAlbumCleanupFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_local_album);
        if (albumFragment == null) {
            albumFragment = LocalAlbumCleanupFragment.newInstance(true, buildPickerConfig());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_local_album, albumFragment);
            ft.commit();
        }
        titleBar = findViewById(R.id.title_bar_container);
        allSelectButton = (TextView) findViewById(R.id.all_select_btn);
        allSelectButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_cleanup_local_album);
        // finish() only schedules the close, so the setup below still runs in this case.
        if (!PreferenceUtil.isSyncEnabled() || !PreferenceUtil.isSyncFinished()) {
            showBubble(getString(R.string.text_waiting_for_sync));
            finish();
        }

        initWindow();
        initFragment();
        bindQuitButton();
        // Cleanup state is cleared each time the screen is created.
        CleanupPusher.getInstance().clearCleanupState();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the screen with no result; other keys go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.all_select_btn:
            onSelectAllClick(view);
            break;
        case R.id.quit_btn:
            onClickQuit(view);
        }
    }

    public void onClickQuit(View view) {
        finish();
    }

    public void setTitle(String label) {
        titleLabel.setText(label);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 101 the picker is fetched again, and the returned intent restores its
        // selection only when it is a PickerLocalImageFragment. The base class gets the result
        // either way.
        if (requestCode == 101) {
            pickerFragment = getPickerFragment();
            if (pickerFragment instanceof PickerLocalImageFragment) {
                PickerLocalImageFragment localPickerFragment = (PickerLocalImageFragment) pickerFragment;
                localPickerFragment.restoreSelection(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
