package com.qq.qcloud.ps;

/**
 * A photo of the photo stream as the list shows it: its media id, the file key on the server, the
 * local file and its state (0 sent, 1 sending, 2 failed).
 */
class PhotoItem {

    long id;
    String fileKey;
    String localPath;
    int state;
    long time;
}
