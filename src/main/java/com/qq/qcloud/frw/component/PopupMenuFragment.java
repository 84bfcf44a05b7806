package com.qq.qcloud.frw.component;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.frw.base.MenuGroup;

import java.util.List;

import app.dialog.PopupMenuDialog;

/**
 * The popup menu shown under an anchor view, with the groups set anew before each show and a
 * callback told when it closes.
 */
public class PopupMenuFragment extends PopupMenuDialog {

    /**
     * Off: the menu keeps the default width whatever setMenuWidth is given.
     */
    public boolean useCustomWidth = false;

    public void setMenuGroups(List<MenuGroup> groups) {
        menuGroups.clear();
        addMenuGroups(groups);
    }

    public void setUseCustomWidth(boolean useCustomWidth) {
        this.useCustomWidth = useCustomWidth;
        if (!useCustomWidth) {
            menuWidth = 0;
        }
    }

    @Override
    public void setMenuWidth(int width) {
        if (useCustomWidth) {
            super.setMenuWidth(width);
        }
    }

    public void setMenuCallback(OnMenuDismissListener callback) {
        setDismissListener(callback);
    }

    public void show(FragmentTransaction transaction, String tag, View anchor, int anchorOffset) {
        showAsAnchored(transaction, tag, anchor, anchorOffset);
    }
}
