package com.qq.qcloud.fragment.recent;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Holds the recent tab's pages: they register with it once its view is up, start their screens
 * through it, and a feed's detail page opens over them in its container (back returns).
 */
public class RecentContainerFragment extends RecentTabFragment {
    private final SparseArray<Fragment> children = new SparseArray<Fragment>();
    private int containerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        containerId = View.generateViewId();
        layout.setId(containerId);
        return layout;
    }

    public boolean isViewReady() {
        return getView() != null;
    }

    public void registerChild(int index, Fragment child) {
        children.put(index, child);
    }

    public Fragment getChild(int index) {
        return children.get(index);
    }

    /** Opens the detail page of the feed feedKey over the tab's pages. */
    public void openFeedDetail(String feedKey, String name, boolean expandable) {
        if (!isViewReady()) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(containerId, app.recent.FeedDetailFragment.newInstance(feedKey, name, false))
                .addToBackStack(feedKey)
                .commitAllowingStateLoss();
    }

    public void startActivityForResultFromChild(Intent intent, int requestCode) {
        startActivityForChild(intent, requestCode);
    }
}
