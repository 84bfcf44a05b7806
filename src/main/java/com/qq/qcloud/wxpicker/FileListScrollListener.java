/*
 * Loads more rows as the user reaches the end of the picker's list.
 */
package com.qq.qcloud.wxpicker;

import android.widget.AbsListView;

import com.qq.qcloud.loader.DataLoader;

/** When the picker's last rows come into view, the folder's loader loads the rows not loaded yet. */
class FileListScrollListener implements AbsListView.OnScrollListener {
    private final PickVelneliaFileFragment fragment;

    FileListScrollListener(PickVelneliaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 20 rows, where the first visible is 12 and 8 are shown, 12 + 8 >= 20 triggers a
        // load. This repeats on every scroll event while the end stays in view.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Disk style 2 pages through the notes loader; every other style uses the file loader.
            DataLoader<?, ?> loader = fragment.diskStyle == 2 ? fragment.noteLoader : fragment.fileLoader;
            if (loader != null) {
                loader.load();
            }
        }
    }
}
