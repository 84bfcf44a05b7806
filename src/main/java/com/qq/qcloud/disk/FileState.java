package com.qq.qcloud.disk;

/**
 * How far one file of a batch offline download has come.
 */
final class FileState {
    long fileSize;
    long downloadedSize;
    boolean finished;
    /** Set when the network broke before this file finished: it is downloaded again on reconnect. */
    boolean needResume;
}
