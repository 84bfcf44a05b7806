package com.qq.qcloud.disk.archive;

import java.util.List;

/**
 * One entry inside a cloud archive, as the server lists it: a file (type 0) or a folder, with its
 * size; a folder keeps its children once they are listed.
 */
public class ArchiveItem {
    String name;
    int type;
    long size;
    String url;

    /** The archive and the folder inside it that hold this entry; set when the listing is kept. */
    transient String archiveId;
    transient String parentPath;
    transient List<ArchiveItem> children;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    /** Where the entry's bytes are downloaded from. */
    public String getUrl() {
        return url;
    }

    public String getArchiveId() {
        return archiveId;
    }

    /** The entry's path inside the archive, for example "/a/b.txt". */
    public String getPath() {
        return "/".equals(parentPath) ? "/" + name : parentPath + "/" + name;
    }

    public boolean isChildrenLoaded() {
        return children != null;
    }

    public List<ArchiveItem> getChildren() {
        return children;
    }
}
