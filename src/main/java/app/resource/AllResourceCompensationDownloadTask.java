/*
 * Downloads a resource's media in two phases: first the items that affect display, then the rest,
 * but the second phase runs only when downloadAll is set. Each phase reports through the inherited
 * callback. A no-resource notice ends the task. A completion notice is sent only if the shared
 * timedOut flag is still false once downloadResources returns. onOptionalSrcStarted is reported
 * between the two phases.
 */
package app.resource;

import java.util.List;

import media.model.MediaItem;
import com.qq.qcloud.utils.CollectionUtils;
import util.FusionLog;
import util.ResourceUtils;

public class AllResourceCompensationDownloadTask extends BaseDownloadTask {

    public AllResourceCompensationDownloadTask(BaseDownloadTask.TaskConfig config) {
        super(config);
    }

    @Override
    public void doDownload() {
        List<MediaItem> affectDisplayResourceList = ResourceUtils.getAffectDisplayResourceList(resource);
        // Having no display items ends the task at once, so the optional items are never tried,
        // even when downloadAll is set.
        if (CollectionUtils.isEmpty(affectDisplayResourceList)) {
            FusionLog.d("AllResourceCompensationDownloadTask", " getAffectDisplayResourceList isEmpty");
            callback.onNoResource(2, true);
            return;
        }
        FusionLog.i("AllResourceCompensationDownloadTask", " getAffectDisplayResourceList: " + affectDisplayResourceList.size());
        downloadResources(affectDisplayResourceList, true);
        FusionLog.d("AllResourceCompensationDownloadTask", " onNecessarySrcCompleted time out ? " + timedOut.get());
        // A timeout skips this completion notice but does not stop the optional phase below.
        if (!timedOut.get()) {
            callback.onNecessarySrcCompleted();
        }
        if (downloadAll) {
            List<MediaItem> noAffectDisplayResourceList = ResourceUtils.getNoAffectDisplayResourceList(resource);
            if (CollectionUtils.isEmpty(noAffectDisplayResourceList)) {
                FusionLog.d("AllResourceCompensationDownloadTask", " getNoAffectDisplayResourceList isEmpty");
                callback.onNoResource(3, false);
                return;
            }
            FusionLog.i("AllResourceCompensationDownloadTask", " getNoAffectDisplayResourceList: " + noAffectDisplayResourceList.size());
            callback.onOptionalSrcStarted();
            downloadResources(noAffectDisplayResourceList, false);
            FusionLog.d("AllResourceCompensationDownloadTask", " onAllSrcCompleted time out ? " + timedOut);
            // The same timeout check as above, so a late optional phase reports nothing.
            if (!timedOut.get()) {
                callback.onAllSrcCompleted();
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
