package com.qq.qcloud.disk.archive;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.api.LocalFile;
import com.qq.qcloud.util.StorageUtil;

import java.io.File;

/**
 * The folder where the archives of the signed-in account are unpacked.
 */
public final class ArchiveUtil {

    private static final ArchiveUtil INSTANCE = new ArchiveUtil();

    private ArchiveUtil() {
    }

    public static ArchiveUtil getInstance() {
        return INSTANCE;
    }

    /** Where an entry of a cloud archive is kept once downloaded: its archive's folder, then its path inside. */
    public static String getLocalPath(ArchiveItem item) {
        return new File(new File(getArchiveDir(), item.getArchiveId()), item.getPath()).getAbsolutePath();
    }

    /** The archive folder of the signed-in account. */
    public static File getArchiveDir() {
        return new File(StorageUtil.getStoragePath() + "/" + LocalFile.APP_PATH + "/.cache/.archive/"
                + AppContext.getInstance().getUin());
    }

    /** Makes the archive folder of the signed-in account when it is missing. */
    public static void prepare() {
        File dir = getArchiveDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
