package com.qq.qcloud.core;

/** A cloud video as the older player shows it: its id, name, length and where playing stopped (ms). */
public class VideoNode {
    public String fileId;
    public String fileName;
    /** Where playing stopped last, in milliseconds. */
    public long playProgress;
    private final long duration;

    public VideoNode(String fileId, String fileName, long duration, long playProgress) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.duration = duration;
        this.playProgress = playProgress;
    }

    /** The length of the video in milliseconds; 0 when unknown. */
    public long getDuration() {
        return duration;
    }
}
