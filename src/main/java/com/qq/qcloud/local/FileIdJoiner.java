package com.qq.qcloud.local;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.CloudFileItem;

import java.io.File;

/** Joins a cloud file to its copy on the phone, found as the current app finds offline copies. */
public final class FileIdJoiner {

    /** The copy on the phone of one cloud file; its file is null when there is none. */
    public static final class LocalFile {
        private final File file;

        LocalFile(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    private FileIdJoiner() {
    }

    static String getLocalPath(CloudFileItem item) {
        ListItems.CommonItem stored = MetaItemQuery.getItemByKey(item.cloudKey);
        return stored == null ? null : stored.getLocalPath();
    }

    public static LocalFile getLocalFile(CloudFileItem item) {
        String path = getLocalPath(item);
        return new LocalFile(path == null ? null : new File(path));
    }
}
