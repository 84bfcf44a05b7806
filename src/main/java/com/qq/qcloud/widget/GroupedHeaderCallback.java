/*
 * Declares what a grouped list needs from its sections: header and footer heights, header views
 * and their top, pinning, mapping item indexes to sections, change and clear hooks, and attaching
 * a DragNDropHost.
 */
package com.qq.qcloud.widget;

import android.view.View;

import dragdrop.DragNDropHost;

public interface GroupedHeaderCallback {

    void setObserver(DragNDropHost dragNDropHost);

    int getHeaderHeight(int position);

    int getFooterHeight(int position);

    View getHeaderView(View convertView, int position);

    boolean isHeaderPinned();

    void onDataChanged();

    void clearHeaders();

    int getHeaderTop(int position, int headerHeight);

    int getSectionIndex(int index);

    boolean isSectionStart(int index);

}
