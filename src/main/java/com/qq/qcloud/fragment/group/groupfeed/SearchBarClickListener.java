/*
 * On a tap, starts SearchActivity with 0 as its argument, and does nothing if the fragment has
 * been collected or has no activity.
 */
package com.qq.qcloud.fragment.group.groupfeed;

import android.app.Activity;
import android.view.View;

import com.qq.qcloud.search.SearchActivity;

import java.lang.ref.WeakReference;

/**
 * A tap on the feed list's search bar opens the search screen.
 */
class SearchBarClickListener implements View.OnClickListener {
    private final WeakReference<GroupFeedFragment> target;

    SearchBarClickListener(GroupFeedFragment fragment) {
        this.target = new WeakReference<GroupFeedFragment>(fragment);
    }

    @Override
    public void onClick(View v) {
        GroupFeedFragment fragment = target.get();
        if (fragment == null) {
            return;
        }
        Activity activity = fragment.getActivity();
        // getActivity is null while the fragment is detached, and startSearch needs an activity.
        if (activity != null) {
            SearchActivity.startSearch(activity, 0);
        }
    }
}
