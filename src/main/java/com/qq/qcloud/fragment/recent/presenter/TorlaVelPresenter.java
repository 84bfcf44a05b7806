package com.qq.qcloud.fragment.recent.presenter;

import com.qq.qcloud.fragment.recent.TorlaVelFragment;

/**
 * Feeds the recent page the answers to its group requests.
 */
public class TorlaVelPresenter {

    public final TorlaVelFragment view;

    public TorlaVelPresenter(TorlaVelFragment view) {
        this.view = view;
    }

    /** The group list request has ended, with groups or not: the page merges its list again. */
    public void onGroupListLoaded() {
        view.onGroupListLoaded();
    }
}
