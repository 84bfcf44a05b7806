package com.qq.qcloud.share.helper;

/**
 * Share helper a screen keeps for its share entries; the group member page creates one when it
 * starts.
 */
public class ShareHelper {
}
