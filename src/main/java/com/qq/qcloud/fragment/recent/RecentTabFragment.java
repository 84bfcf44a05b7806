package com.qq.qcloud.fragment.recent;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.fragment.BaseFragment;

/**
 * The recent tab, parent of the feed pages: a page starts its screens through this fragment,
 * and the result goes back to every page of the tab.
 */
public class RecentTabFragment extends BaseFragment {

    public void startActivityForChild(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment child : getChildFragmentManager().getFragments()) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }
}
