// Stand-in for the ad SDK's reward event of the reward page: whether the reward was earned and what follows.
package com.qq.e.comm.plugin.tangramrewardvideo.hippy.model;

public class RewardEvent {
    /** 1 when the reward was earned. */
    public int status;
    public String passbackInfo;
    public boolean extraRewardTriggered;
    public boolean againRewardEnabled;
}
