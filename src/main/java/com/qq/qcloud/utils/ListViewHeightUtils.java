/*
 * Sets list view heights through their layout params, using the measured heights of their rows.
 * The two expandable-list methods add or subtract the height of one group's children, estimated as
 * the first child's measured height times the child count. They use the same estimate, so a grow
 * followed by a shrink for an unchanged group returns to the starting height.
 * setListViewHeightToChildren instead measures every row and sets the total outright.
 */
package com.qq.qcloud.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

public class ListViewHeightUtils {

    public static void shrinkExpandableListHeight(ExpandableListView expandableListView, int groupPosition) {
        ExpandableListAdapter adapter = expandableListView.getExpandableListAdapter();
        if (adapter == null)
            return;
        // Only child 0 is inflated, with no view to reuse, and its height stands in for every
        // child of the group.
        View listItem = adapter.getChildView(groupPosition, 0, true, null, expandableListView);
        if (listItem == null) {
            return;
        }
        // A MeasureSpec value of 0 means UNSPECIFIED mode, so the view reports its natural size.
        listItem.measure(0, 0);
        int totalHeight = 0;
        for (int size = 0; size < adapter.getChildrenCount(groupPosition); size++) {
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        int height = totalHeight - 0;
        // params.height is treated as a pixel count, so it should already hold an explicit height
        // rather than MATCH_PARENT or WRAP_CONTENT.
        params.height -= height;
        expandableListView.setLayoutParams(params);
    }

    public static void growExpandableListHeight(ExpandableListView expandableListView, int groupPosition) {
        ExpandableListAdapter adapter = expandableListView.getExpandableListAdapter();
        if (adapter == null)
            return;
        View listItem = adapter.getChildView(groupPosition, 0, true, null, expandableListView);
        if (listItem == null) {
            return;
        }
        listItem.measure(0, 0);
        int totalHeight = 0;
        // For 4 children whose first measures 60, totalHeight ends at 240.
        for (int size = 0; size < adapter.getChildrenCount(groupPosition); size++) {
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        int height = totalHeight + 0;
        params.height += height;
        expandableListView.setLayoutParams(params);
    }

    public static void setListViewHeightToChildren(ListView listview) {
        Adapter adapter = listview.getAdapter();
        if (adapter == null)
            return;
        int totalHeight = 0;
        for (int size = 0; size < adapter.getCount(); size++) {
            // Each row is inflated fresh with a null convertView, so a long adapter costs one view
            // per row.
            View listItem = adapter.getView(size, null, listview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        int dividerHeight = listview.getDividerHeight();
        int dividerCount = Math.max(0, adapter.getCount() - 1);
        // Rows plus the gaps between them: 3 rows of 50 with a divider of 2 give 150 + 2 × 2 =
        // 154.
        params.height = totalHeight + (dividerHeight * dividerCount);
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listview.setLayoutParams(params);
    }
}
