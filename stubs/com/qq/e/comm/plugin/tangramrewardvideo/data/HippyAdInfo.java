// Stand-in for the ad SDK's description of a reward-video ad rendered by its Hippy page.
package com.qq.e.comm.plugin.tangramrewardvideo.data;

public class HippyAdInfo {
}
