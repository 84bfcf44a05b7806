/*
 * Plain data holder for one page of a file listing: paging, keyword, tags, sort settings, entries
 * split into dirs and files, and cursor tokens.
 */
package model2;

import java.util.List;

public class FileListing {

    public int offset;
    public int limit;
    public int total;
    public String keyword;
    public List<FileKey> tags;

    public List<FileEntry> items;

    public int sortType;
    public int sortOrder;
    public int status;

    public List<FileEntry> dirs;
    public List<FileEntry> files;

    public String cursor;
    public String nextCursor;

    public String token;
}
