package com.qq.qcloud.data;

import com.qq.qcloud.model.CloudFileItem;

import java.io.File;

/**
 * A note or file as the older screens show it: its id and name on the server, the local copy
 * once there is one, and for a note its local row (-1 until stored), text and web address. The
 * url-note screen knows the row as id, the name as name and the user's comment as note.
 */
public class ImageFile extends CloudFileItem {
    public String fileId;
    public String fileName;
    public File file;
    public long localId = -1;
    public String content;
    public String url;
    public long id;
    public String name;
    public String note;
}
