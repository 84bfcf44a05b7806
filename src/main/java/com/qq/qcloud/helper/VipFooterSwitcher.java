/*
 * Moves one VipView between a ListView footer and an EmptyView. The state field records where the
 * view currently sits, so each move runs only when the view is not already there.
 */
package com.qq.qcloud.helper;

import android.widget.FrameLayout;
import android.widget.ListView;

import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.VipView;

public class VipFooterSwitcher {
    public VipView vipView;
    public EmptyView emptyView;
    public ListView listView;
    /**
     * Created and attached as the list's footer once in the constructor. The VipView is later
     * added to or removed from it, and the footer itself is never removed.
     */
    public FrameLayout footerLayout;

    //0代表初始状态，VipView 没有添加到任何地方
    //1代表VipView 添加到EmptyView 里
    //2代表VipView 添加到footerLayout里
    public int state = 0;

    public VipFooterSwitcher(ListView listView, VipView vipView, EmptyView emptyView) {
        this.listView = listView;
        this.vipView = vipView;
        this.emptyView = emptyView;

        footerLayout = new FrameLayout(listView.getContext());
        this.listView.addFooterView(footerLayout);
    }


    public void moveVipToEmpty() {
        // Calling this again while already in state 1 does nothing. The parent check avoids
        // re-adding a view that still has a parent, which Android rejects.
        if (state == 2 || state == 0) {
            footerLayout.removeView(vipView);
            if (vipView.getParent() == null) {
                emptyView.addBottomVipView(vipView);
            }
            state = 1;
        }

    }

    public void moveVipToFooter() {
        // Mirrors moveVipToEmpty for state 2. From state 0 both removals are harmless and the view
        // is simply added.
        if (state == 1 || state == 0) {
            emptyView.removeVipView(vipView);
            if (vipView.getParent() == null) {
                footerLayout.addView(vipView);
            }
            state = 2;
        }
    }
}
