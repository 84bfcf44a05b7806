/*
 * Hosts the app's group list as a child fragment inside a FrameLayout and passes the share group
 * screen's calls on to it: title taps, key releases, selection-mode checks and exits, and bottom
 * bar actions. Each pass-through checks listFragment first, so a call made before onViewCreated
 * returns false or is ignored.
 */
package com.qq.qcloud.fragment.group;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.dialog.param.GroupAction;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;

/**
 * The group list shown by the share group screen. The list itself is the app's group list
 * (app.group.ui.GroupListFragment), placed inside this fragment with the same arguments.
 */
public class GroupListFragment extends GroupContentFragment {
    private static final String TAG_LIST = "TAG_GROUP_LIST";
    public app.group.ui.GroupListFragment listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The child transaction adds into this id, so the container must carry it before
        // onViewCreated runs.
        root.setId(R.id.group_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a configuration change, the child fragment manager restores the list under this
        // tag; looking it up first keeps a second list from being added on top.
        listFragment = (app.group.ui.GroupListFragment) getChildFragmentManager().findFragmentByTag(TAG_LIST);
        if (listFragment == null) {
            listFragment = app.group.ui.GroupListFragment.newInstance(getArguments());
            // commit runs later, so listFragment is set right away but may not be added yet.
            getChildFragmentManager().beginTransaction().add(R.id.group_container, listFragment, TAG_LIST).commit();
        }
    }

    @Override
    public void setupView() {
    }

    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType type) {
        return listFragment != null && listFragment.onTitleClick(view, type);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return listFragment != null && listFragment.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean isInSelectionMode() {
        return listFragment != null && listFragment.isSelectionMode();
    }

    @Override
    public void exitSelectionMode() {
        if (listFragment != null) {
            listFragment.setSelectionMode(false);
        }
    }

    /** Saving the selection into a group asks for the group first; the list has no other action. */
    @Override
    public void onGroupAction(GroupAction action) {
        // Every other action, DELETE for example, is ignored on the list.
        if (listFragment != null && action == GroupAction.SAVE) {
            listFragment.showShareDialog();
        }
    }
}
