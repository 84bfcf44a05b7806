package com.qq.qcloud.ps;

/**
 * A photo of a group as the server lists it: its id, its sha1 (by which photos move between
 * groups) and its name.
 */
public class GroupImage {

    public long imageId;
    public String sha1;
    public String name;

    public GroupImage(long imageId, String sha1, String name) {
        this.imageId = imageId;
        this.sha1 = sha1;
        this.name = name;
    }
}
