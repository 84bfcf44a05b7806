/*
 * Shows the favorites list fragment with a bottom operation bar inside a title-bar activity.
 * onCreate sets the layout and inserts a new FavoriteFragment. Back-key handling goes to the
 * fragment first. Clearing a selection rebuilds the operation menu from the fragment's current
 * items.
 */
package com.qq.qcloud.activity.tools;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;

import java.util.List;

import app.dialog.BottomBarFragment;

import app.library.FavoriteFragment;

import operation.OperationItemFactory;

import app.provider.UserActivityTracker;

public class FavoriteActivity extends RootTitleBarActivity {
    public FavoriteFragment listFragment;

    /**
     * Each call replaces the container with a new fragment. The commit tolerates state loss, so it
     * runs even after state is saved.
     */
    public final void showListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        listFragment = FavoriteFragment.newInstance();
        transaction.replace(R.id.fragment_contain, listFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts a new bottom bar into fw_operation_bar with a plain commit and returns it as the
     * presenter.
     */
    @Override
    public BottomBarFragment createPresenter() {
        BottomBarFragment f = new BottomBarFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fw_operation_bar, f);
        transaction.commit();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_common_selectable);
        showListFragment();
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter<>(this);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-ups are consumed when the list fragment handles them; otherwise normal handling
        // runs.
        if (listFragment != null && listFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void clearPresenterSelection() {
        super.clearPresenterSelection();
        // Requires showListFragment to have run. The same item list is used to build the menu and
        // is handed back, with the chosen visibility, when an operation is selected.
        final List commonItems = listFragment.getItems();
        updatePresenterSelection(OperationItemFactory.createMenuItems(commonItems), new BottomBarFragment.OnOperationSelectedListener() {
            @Override
            public void onOperationSelected(int visibility) {
                listFragment.onCommonItemsChanged(commonItems, visibility);
            }
        });
    }
}
