/*
 * Holds the fragment weakly, so a tap after it was collected, or while it has no activity, opens
 * nothing.
 */
package com.qq.qcloud.fragment.recent;

import android.app.Activity;
import android.view.View;

import com.qq.qcloud.search.SearchActivity;

import java.lang.ref.WeakReference;

/**
 * A tap on the recent list's search bar opens the search screen.
 */
class SearchBarClickListener implements View.OnClickListener {
    private final WeakReference<TorlaVelFragment> target;

    SearchBarClickListener(TorlaVelFragment fragment) {
        this.target = new WeakReference<TorlaVelFragment>(fragment);
    }

    @Override
    public void onClick(View v) {
        TorlaVelFragment fragment = target.get();
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity != null) {
            // The search screen starts from the fragment's current activity.
            SearchActivity.startSearch(activity, 0);
        }
    }
}
