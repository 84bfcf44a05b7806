package filecount;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/**
 * Counts the entries a selection stands for: a folder counts its files and subfolders, any other
 * item counts one.
 */
public class FileCounter {

    private static final FileCounter INSTANCE = new FileCounter();

    public static FileCounter getInstance() {
        return INSTANCE;
    }

    public int countFiles(List<ListItems.CommonItem> items) {
        int count = 0;
        if (items == null) {
            return count;
        }
        for (ListItems.CommonItem item : items) {
            if (item instanceof ListItems.DirItem) {
                ListItems.DirItem dir = (ListItems.DirItem) item;
                count += dir.fileCount + dir.dirCount;
            } else {
                count++;
            }
        }
        return count;
    }
}
