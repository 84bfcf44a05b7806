// Stand-in for the ad SDK's reward page show listener: whether the dynamic page showed.
package com.qq.e.comm.plugin.tangramrewardvideo.dynamic.model;

import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.error.ShowError;

public interface ShowListener {
    void onShowSuccess();

    void onShowFail(ShowError error);

    /** The page's engine reports its show through these, which hand on to the two above. */
    default void onShowFinished() {
        onShowSuccess();
    }

    default void onShowFailed(ShowError error) {
        onShowFail(error);
    }
}
