/*
 * Wraps one FileInfo with an optional list of child FileInfo objects. The copy constructor builds
 * a new FileInfo from the source's own and from each child through FileInfo's copy constructor,
 * and toString reports the child count.
 */
package com.qq.qcloud.disk.meta;

import com.qq.qcloud.api.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileEntry implements Serializable, Cloneable {

    private static final long   serialVersionUID = 1L;

    private static final String TAG              = "FileEntry";

    private FileInfo            fileInfo;

    private List<FileInfo>      children;

    public FileEntry() {

    }

    public FileEntry(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
        // Children start as null rather than an empty list; toString and the copy constructor both
        // treat null as "no children".
        setChildren(null);
    }

    /**
     * A null child list in the source stays null here; an empty list becomes a new empty list.
     */
    public FileEntry(FileEntry entry) {
        this.fileInfo = new FileInfo(entry.fileInfo);
        if (entry.children != null) {
            this.children = new ArrayList<FileInfo>();
            for (FileInfo info : entry.children) {
                children.add(new FileInfo(info));
            }
        }
    }

    FileInfo getFileInfo() {
        return fileInfo;
    }

    void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    List<FileInfo> getChildren() {
        return children;
    }

    void setChildren(List<FileInfo> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        // For example, three children give "#childnum=3" after the FileInfo text, and null gives
        // "#childnum=0".
        int childnum = children != null ? children.size() : 0;
        return fileInfo + "#childnum=" + childnum;
    }

}
