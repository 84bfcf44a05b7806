/*
 * Keeps two CloudAlbumAdapter and ListView pairs for the cloud album and picks one pair by the
 * layout type stored in PathSettings. Modes 1 and 3 use the secondary pair and every other mode
 * uses the primary pair. applyMode, restoreScroll and refresh load the mode's timeline entries
 * into its adapter, optionally move the ListViewSwitchableLayout to the matching state, and then
 * store the mode, so currentAdapter and currentView follow it afterwards. findItemAt maps a touch
 * point on the current list to the item under it. View modes and switch-layout states are numbered
 * in opposite order, and toSwitchState and toViewMode translate between them.
 */
package com.qq.qcloud.framework.content;

import android.widget.AbsListView;
import android.widget.ListView;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.frw.content.view.ListViewSwitchableLayout;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import app.settings.PathSettings;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理cloudalbum两个列表的切换
 */
public class ListSwitchHelper {
    /**
     * primaryAdapter and primaryView serve every mode except 1 and 3; secondaryAdapter and
     * secondaryView serve modes 1 and 3, as chosen in adapterFor and viewFor.
     */
    public CloudAlbumAdapter primaryAdapter, secondaryAdapter;
    public ListView primaryView, secondaryView;
    public ListViewSwitchableLayout switchLayout;

    public final String tag = "SwithchListViewHelper";

    public ListSwitchHelper(CloudAlbumAdapter primaryAdapter, CloudAlbumAdapter secondaryAdapter, ListView primaryView, ListView secondaryView, ListViewSwitchableLayout switchableLayout) {
        this.primaryAdapter = primaryAdapter;
        this.secondaryAdapter = secondaryAdapter;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.switchLayout = switchableLayout;
    }

    //区别viewmode和switchlayout中的state
    public final int toSwitchState(int mode) {
        // Maps view mode 1, 2 and 3 to switch state 3, 2 and 1, and any other mode to 0.
        // toViewMode below is the inverse, so toViewMode(toSwitchState(m)) returns m for m from 1
        // to 3.
        int state = 0;
        switch (mode) {
            case 1:
                state = 3;
                break;
            case 2:
                state = 2;
                break;
            case 3:
                state = 1;
                break;
        }
        return state;
    }

    public int toViewMode(int state) {
        int mode = 0;
        switch (state) {
            case 3:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            case 1:
                mode = 3;
                break;
        }
        return mode;
    }

    /**
     * Each list row holds part of one date group, and groups are stacked one after another. The
     * method finds the group on the touched row, counts the rows taken by groups with a larger
     * sortTime, and turns the row and column into an index inside that group, clamped to its
     * items.
     */
    public ListItems.CommonItem findItemAt(float x, float y) {
        CloudAlbumAdapter adapter = currentAdapter();
        ListView GridList = currentView();
        DataSourceGroups.DateGroup screenGroup;
        int itemViewHeight = adapter.getItemHeight();
        // pointToPosition returns -1 when no row is hit, and header views are subtracted, so the
        // index can fall below 0 or past the last row; both cases clamp to the first or last row's
        // group.
        int screenLineIndex = GridList.pointToPosition((int) x, (int) y) - GridList.getHeaderViewsCount();
        // The column treats items as being as wide as they are tall: with x = 250 and an item
        // height of 100, the column is 2.
        int lineColumnIndex = (int) (x / itemViewHeight);
        if (screenLineIndex < 0) {
            screenGroup = adapter.getItem(0);
        } else if (screenLineIndex >= adapter.getCount()) {
            screenGroup = adapter.getItem(adapter.getCount() - 1);
        } else {
            screenGroup = adapter.getItem(screenLineIndex);
        }

        // With no groups there is nothing to hit, so the result is null.
        if (CollectionUtils.isEmpty(adapter.groups)) {
            return null;
        }

        List<DataSourceGroups.DateGroup> groupList = new ArrayList<>(adapter.groups);
        ListItems.CommonItem item;
        int index2 = 0;
        int beforeLine = 0;
        int beforeColumn = 0;
        int line = 0;
        // Example: 4 columns, and two earlier groups with larger sortTime holding 10 and 3 items
        // take ceil(2.5) + ceil(0.75) = 3 + 1 = 4 rows. Touching row 5 at column 2 of the matching
        // group gives index2 = (5 - 4) * 4 + 2 = 6.
        for (int index = 0; index < groupList.size(); index++) {
            DataSourceGroups.DateGroup group = groupList.get(index);
            if (group.sortTime > screenGroup.sortTime) {
                line += Math.ceil((double) group.items.size() / (double) adapter.columnCount);
            } else if (group.sortTime == screenGroup.sortTime) {
                beforeLine = screenLineIndex - line;
                beforeColumn = lineColumnIndex;
                index2 = beforeLine * adapter.columnCount + beforeColumn;
            }
        }
        // The computed index is clamped to the group's items, so a touch past the last cell of a
        // short final row returns the group's last item.
        if (index2 < 0) {
            item = screenGroup.items.get(0);
        } else if (index2 >= screenGroup.items.size()) {
            item = screenGroup.items.get(screenGroup.items.size() - 1);
        } else {
            item = screenGroup.items.get(index2);
        }
        LogUtils.logInfo(tag,"curline "+screenLineIndex +" curRow : "+lineColumnIndex+" line :"+ line+" beforeline : "+beforeLine+" beforeline  colum:"+adapter.columnCount);
        return item;
    }

    /**
     * 根据模式获得对应的adapter
     */
    public CloudAlbumAdapter adapterFor(int mode) {
        // Modes 2, 0 and any unknown value fall through to the primary adapter.
        switch (mode) {
            case 1:
            case 3:
                return secondaryAdapter;
            default:
                return primaryAdapter;
        }
    }

    /**
     * 获取当前Adapter
     */
    public CloudAlbumAdapter currentAdapter() {
        // The stored layout type is read on every call, so the result changes only after applyMode
        // or restoreScroll saves a new mode.
        return adapterFor(PathSettings.getInstance().getLayoutType());
    }

    /**
     * 获取当前View
     */
    public ListView currentView() {
        return viewFor(PathSettings.getInstance().getLayoutType());
    }

    public ListView viewFor(int mode) {
        switch (mode) {
            case 1:
            case 3:
                return secondaryView;
            default:
                return primaryView;
        }
    }

    /**
     * Uses a separate numbering from toSwitchState: mode 2 gives 2, mode 3 gives 5, and every
     * other mode gives 0.
     */
    public int toStateCode(int mode) {
        int state = 0;
        switch (mode) {
            case 2:
                state = 2;
                break;
            case 3:
                state = 5;
                break;
        }
        return state;
    }

    public void refresh() {
        // Reapplies the stored mode with animation, which reloads that mode's adapter from
        // TimelineManager.
        applyMode(PathSettings.getInstance().getLayoutType(), true);
    }

    /**
     * 根据viewmode修改listview和switchview
     * @param mode 模式
     * @param animation 是否需要动画切换
     */
    public void restoreScroll(int mode,int position , int offset, boolean animation) {
        // Fills the target adapter before scrolling, so setSelectionFromTop works on the new data
        // rather than the old rows.
        updateAdapter(mode);
        if (animation) {
            switchLayout.setState(toSwitchState(mode));
        }
        AbsListView listView = viewFor(mode);
        LogUtils.logInfo(tag," switch state scroll to pos : "+position);
        listView.setSelectionFromTop(position, offset);
        // The mode is stored last, so currentAdapter and currentView only point at the new list
        // once it has been filled and positioned.
        PathSettings.getInstance().setLayoutType(mode);
    }

    public void applyMode(int mode, boolean animation) {
        updateAdapter(mode);
        if (animation) {
            switchLayout.setState(toSwitchState(mode));
        }
        PathSettings.getInstance().setLayoutType(mode);
    }

    /**
     * 为各个列表更新时间轴数据
     */
    public void updateAdapter(int mode) {
        CloudAlbumAdapter adapter = adapterFor(mode);
        // Replaces the adapter's groups with the timeline entries for this mode. The
        // default-view-mode flag from PathSettings is passed along unchanged.
        adapter.setGroupsWithAnim(TimelineManager.getInstance().getEntriesOfMode(mode), mode, PathSettings.getInstance().isViewModeDefault());
    }
}
