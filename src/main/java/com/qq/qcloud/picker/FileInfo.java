/*
 * Takes a snapshot of a java.io.File: its name, paths, length, timestamps and whether it is a
 * directory or a file. The constructor takes the snapshot and refresh takes it again. Both size
 * and originalSize start as the file length, and modifiedDate copies lastModified.
 */
package com.qq.qcloud.picker;

import java.io.File;

public class FileInfo{
    public long lastModified;
    public long size;
    public long originalSize;
    public String name;
    public String parentPath;
    public String absolutePath;
    public long modifiedDate;
    public String displayName;

    public enum FileType
    {
        DIR, FILE
    }

    public FileType type;

    public FileInfo(File src)
    {
        refresh(src);
    }

    public void refresh(File src)
    {
        this.name = src.getName();
        this.size = src.length();
        this.originalSize = src.length();
        this.lastModified = src.lastModified();
        this.modifiedDate = this.lastModified;
        this.absolutePath = src.getAbsolutePath();
        this.parentPath = src.getParent();
        if(src.isDirectory())
        {
            this.type = FileType.DIR;
        }
        else
        {
            this.type = FileType.FILE;
        }
    }

    public boolean isDirectory()
    {
        // An unset type counts as a file: isDirectory returns false here and isFile returns true.
        if(this.type == null){
            return false;
        }

        return this.type.equals(FileType.DIR);
    }

    public boolean isFile()
    {
        if(this.type == null)
        {
            return true;
        }
        return this.type.equals(FileType.FILE);
    }
}
