/*
 * Removes from the given list, in place, each item whose path ScreenshotUtils judges to be a
 * screenshot or a small file. Each removed path is recorded under the current account in the
 * matching FilterDao table, and the same list object is returned. A path that passes both tests
 * goes into both tables.
 */
package filterpicker;

import com.qq.qcloud.VelneliaApplication;

import java.util.Iterator;
import java.util.List;

public class ScreenshotFilter <T extends FilterItem> {

    public List<T> removeFiltered(List<T> inputItems) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        FilterDao dao = new FilterDao(app);

        // 开始筛选array
        for (Iterator<T> iter = inputItems.iterator(); iter.hasNext();) {

            String path = iter.next().getPath();
            if (ScreenshotUtils.isScreenshot(path) || ScreenshotUtils.isSmallFile(path)) {
                if (ScreenshotUtils.isScreenshot(path)) {
                    dao.insertScreenshot(path, String.valueOf(app.getUin()));
                }
                if (ScreenshotUtils.isSmallFile(path)) {
                    dao.insertSmallSize(path, String.valueOf(app.getUin()));
                }
                // Removing through the iterator is what allows the list to shrink while it is
                // being walked.
                iter.remove();
            }
        }
        return inputItems;
    }
}
