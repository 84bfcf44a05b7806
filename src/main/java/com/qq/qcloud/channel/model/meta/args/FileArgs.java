package com.qq.qcloud.channel.model.meta.args;

import java.io.Serializable;

/**
 * Names one file for a detail request: its id and the key of the directory it lies in, with its
 * name and, for a photo of an event, the event id.
 */
public class FileArgs implements Serializable {
    private static final long serialVersionUID = 1L;
    public String fileId;
    public String pdirKey;
    public String fileName;
    public String eventId;
}
