package com.qq.qcloud.disk;

import android.view.View;
import android.widget.AbsListView;

/** Moves the view to the row at position and shows it again if it was hidden for the jump. */
class SelectionRunnable implements Runnable {
    private final RemoteActivity activity;
    private final AbsListView view;
    private final int position;

    SelectionRunnable(RemoteActivity activity, AbsListView view, int position) {
        this.activity = activity;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        view.setSelection(Math.max(position, 0));
        view.setVisibility(View.VISIBLE);
    }
}
