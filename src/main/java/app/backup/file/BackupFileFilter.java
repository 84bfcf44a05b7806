/*
 * Accepts a file only when its name does not start with a dot, contains a dot, and maps through
 * CategoryFactory to a category id in the given list.
 */
package app.backup.file;

import app.cache.CategoryFactory;
import com.qq.qcloud.VelneliaApplication;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class BackupFileFilter implements FileFilter {
    public final List<Long> ids;

    public BackupFileFilter(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public boolean accept(File file) {
        long id = CategoryFactory.getInstance(VelneliaApplication.getInstance()).getCategoryForName(
                file.getName());
        return !file.getName().startsWith(".") && file.getName().contains(".")
                && ids.contains(id);
    }

}
