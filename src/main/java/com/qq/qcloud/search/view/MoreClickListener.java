package com.qq.qcloud.search.view;

import android.view.View;

/**
 * "More" of LocalFeedView: opens the full results of the row's keyword.
 */
class MoreClickListener implements View.OnClickListener {

    private final LocalFeedView view;

    MoreClickListener(LocalFeedView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.openDetail(view.mKeyword);
    }
}
