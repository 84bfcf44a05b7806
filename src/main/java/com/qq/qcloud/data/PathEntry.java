package com.qq.qcloud.data;

/**
 * One dir on the disk list's path, from the root to the dir shown: its name, row id and cloud key,
 * the list position to scroll back to when the user comes back to it, whether it is the album's
 * time line, and whether it has been refreshed from the server since it was opened.
 */
public class PathEntry {
    public final String name;
    public final long id;
    public final String key;
    public int position;
    public boolean timeLine;
    public boolean refreshed;

    public PathEntry(String name, long id, String key, int position) {
        this.name = name;
        this.id = id;
        this.key = key;
        this.position = position;
    }
}
