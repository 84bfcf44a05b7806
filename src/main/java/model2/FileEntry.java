/*
 * Plain data holder for one file: its name, folder path and size.
 */
package model2;

public class FileEntry {
    /**
     * 文件名
     */
    public String name;
    /**
     * 文件夹路径
     */
    public String path;
    public long size;
}
