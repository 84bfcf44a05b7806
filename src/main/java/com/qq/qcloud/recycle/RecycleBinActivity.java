/*
 * Hosts the recycle bin screen. onCreate reads the team_mode and team_name extras and then calls
 * initState, which puts the list or plain bin fragment into the container and loads the retention
 * days from cloud config. Title clicks, dialog callbacks and key-ups are forwarded to that
 * fragment. Edit mode drives the bottom operation bar: startEditMode fills it from the fragment's
 * checked items and shows it, refreshPresenter leaves it untouched while the fragment is editing,
 * and finishEditMode toggles it away.
 */
package com.qq.qcloud.recycle;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.BottomBarFragment;
import app.provider.UserActivityTracker;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

public class RecycleBinActivity extends RootTitleBarActivity {

    private static final String TAG = "RecycleBinActivity";
    /**
     * Set only from the intent in onCreate, before initState reads it.
     */
    public boolean teamMode = false;
    /**
     * getStringExtra returns null when the extra is absent, so this can become null.
     */
    public String teamName = "";

    public RecycleBinFragment recycleFragment;
    /**
     * These two values are static, so they are shared by every instance and keep the last
     * successfully parsed config values; the initialisers are the fallbacks.
     */
    public static int vipRecycleDays = 90;
    public static int nonVipRecycleDays = 30;

    public final void initState() {
        initFragment();
        loadRecycleDays();
    }

    public final void initFragment() {
        // Team mode uses the list subclass; both types are held as a RecycleBinFragment, so every
        // forwarding method here works the same for either one.
        recycleFragment = teamMode ? new RecycleBinListFragment() : new RecycleBinFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.recyclebin_contain, recycleFragment);
        transaction.commit();
    }

    public void loadRecycleDays() {
        try {
            String valString = RecycleDays.getRecycleDays(true);
            String nonValString = RecycleDays.getRecycleDays(false);
            // If the VIP value fails to parse, neither field changes; if only the non-VIP value
            // fails, the VIP field has already been updated.
            vipRecycleDays = Integer.parseInt(valString);
            nonVipRecycleDays = Integer.parseInt(nonValString);
        } catch (Exception e) {
            LogUtils.logErrorThrowable(TAG, "init RecycleDay error", e);
        }
    }

    public final RecycleBinFragment getRecycleFragment() {
        return recycleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_recyclebin);
        teamMode = getIntent().getBooleanExtra("team_mode", false);
        teamName = getIntent().getStringExtra("team_name");
        initState();
    }

    @Override
    public boolean onTitleClickUnhandled(View v, BaseTitleBar.TitleClickType type) {
        // Back closes the screen, while Cancel and Edit end or start editing in the fragment; any
        // other type falls through to the base handler.
        switch (type) {
        case BACK_CLICK_TYPE:
            finish();
            return true;
        case CANCEL_CLICK_TYPE:
            getRecycleFragment().endEdit();
            return true;
        case EDIT_CLICK_TYPE:
            getRecycleFragment().beginEdit();
            return true;
        }
        return super.onTitleClickUnhandled(v, type);
    }

    public static RecycleBinFragment fragmentOf(RecycleBinActivity wecloudActivity) {
        return wecloudActivity.getRecycleFragment();
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle param) {
        return getRecycleFragment().onDialogClick(dialogId, param);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return getRecycleFragment().onKeyUp(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyInteraction();
        super.onUserInteraction();
    }

    @Override
    public BottomBarFragment createPresenter() {
        BottomBarFragment bottomBarFragment = new BottomBarFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fw_operation_bar, bottomBarFragment);
        transaction.commit();
        return bottomBarFragment;
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.appbar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    @Override
    public void clearPresenterSelection() {
        super.clearPresenterSelection();
        final List<RecycleItem> selectedItems = getRecycleFragment().getCheckedItems();
        // The listener captures the selection as it stood when the bar was built, so an operation
        // acts on those items even if the checks change afterwards.
        updatePresenterSelection(RecycleMenuDialog.buildMenuItems(selectedItems), new BottomBarFragment.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(int operation) {
                fragmentOf(RecycleBinActivity.this).onOperate(selectedItems, operation);
            }
        });
    }

    /**
     * Edit mode shows the operation bar, filled for the current selection.
     */
    public void startEditMode() {
        clearPresenterSelection();
        presenter.showBar();
    }

    public void finishEditMode() {
        // This toggles the bar rather than hiding it, so it relies on the bar having been shown by
        // startEditMode.
        presenter.toggleBar();
    }

    /** The operation bar stays while the bin is in edit mode; finishEditMode hides it. */
    @Override
    public void refreshPresenter() {
        // Edit mode flags are read straight from the fragment's isEditing field.
        if (!getRecycleFragment().isEditing) {
            super.refreshPresenter();
        }
    }

    public String getTeamName() {
        return teamName;
    }
}
