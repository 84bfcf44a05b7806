// Stand-in for the ad SDK's reward page metric events.
package com.qq.e.comm.plugin.monitor.event;

public enum RewardReportEvent {
    APP_ACTIVITY_CREATE,
    CLOSE_CLICKED,
    RSJ_START_RENDER,
    RSJ_SHOW_SUCCESS,
    RSJ_SHOW_FAIL,
    RSJ_DIALOG_CLOSED,
    RSJ_CLOSE_DIALOG_SHOW,
    RSJ_CLOSE_DIALOG_CLICK,
    RSJ_EFFECTIVE_TIME_AREA_SHOW,
    RSJ_AD_CLOSED,
    HIPPY_PLAY_ERROR,
    HIPPY_MUTE,
    ON_AD_SHOW,
    ON_AD_PLAY_START,
    ON_AD_PLAY_PAUSE,
    ON_AD_PLAY_RESUME,
    ON_PLAY_COMPLETE,
    SHOW_CUSTOM_DIALOG,
    SHOW_CUSTOM_DIALOG_FAIL,
    EFFECTIVE_VIEW,
    FETCH_AD,
    CLICK_AD,
    FAIL_CLICK,
    EXIT_AFTER_CLICK,
    EARNED_REWARD,
    UNEARNED_REWARD;

    /** The metric code of the event. */
    public long getCode() {
        return 1022100L + ordinal();
    }
}
