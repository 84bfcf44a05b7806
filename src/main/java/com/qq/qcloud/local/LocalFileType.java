package com.qq.qcloud.local;

/**
 * Kind of a local file entry: a directory to open or a file to pick.
 */
public enum LocalFileType {
    DIR, FILE
}
