/*
 * Builds the CollectSelection for an album backup from a list of bucket ids and a checkpoint.
 * transform first checks storage, the list and cancellation, then reads photo and video flags from
 * checkpoint.offset, queries the media store through the collector, and gathers the keys of
 * already-uploaded photos and videos from the session into one set. It parses both cursors with
 * one shared filter and splits each media list into items still to upload and items already
 * uploaded; when checkpoint.completed is true, new photos also pass the screenshot filter.
 * cloudCollects holds photos and localCollects holds videos. It returns null when no work can be
 * done.
 */
package album.backup2;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import app.collect.CursorUtils;
import app.collect.model.CollectSelection;
import app.transfer.ResultTransformer;
import album.backup.AlbumBackupPrefs;
import backup.model.BackupCheckpoint;
import backup.progress.BackupSession;
import backup.progress.BackupTarget;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FuncTimeUtils;
import com.qq.qcloud.utils.Logger2;
import filterpicker.ScreenshotFilter;

import java.util.HashSet;
import java.util.List;

public class AlbumLoader implements ResultTransformer<CollectSelection, List<String>, BackupCheckpoint> {

    public Context context;
    public BackupSession provider;
    public AlbumCollector collector;
    public ScreenshotFilter serverFilter;
    public long userId;

    /**
     * Cleared at the start of each transform; checkCondition stops the load when it is set.
     */
    public volatile boolean cancelled;

    public AlbumLoader(Context context, BackupSession session) {
        this.context = context;
        this.provider = session;
        this.collector = new AlbumCollector(session);
        this.serverFilter = new ScreenshotFilter();
        this.userId = session.getUin();
    }

    /**
     * Returns true when the load should stop: external storage not mounted, the storage check
     * throwing, an empty bucket list, or cancellation.
     */
    public final boolean checkCondition(List<String> albumCheckedPathList) {
        try {
            if (!CursorUtils.isExternalStorageMounted()) {
                Logger2.logInfo("AlbumLoader", "is not sdcard mounted");
                return true;
            }
        } catch (Throwable throwable) {
            Logger2.logErrorThrowable("AlbumLoader", "getExternalStorageState error", throwable);
            return true;
        }
        if (CollectionUtils.isEmpty(albumCheckedPathList)) {
            Logger2.logWarn("AlbumLoader", "get gallery ids return null!");
            return true;
        }
        if (cancelled) {
            return true;
        }
        return false;
    }

    @Override
    public CollectSelection transform(List<String> input, BackupCheckpoint checkpoint) {
        // Both cancel flags are cleared first so a cancel from a previous run does not abort this
        // one.
        collector.resetCancel();
        cancelled = false;
        if (checkCondition(input)) {
            Logger2.logInfo("AlbumLoader", "checkCondition true");
            return null;
        } else {
            // The two flags read from checkpoint.offset decide independently whether photos and
            // videos are queried.
            boolean backupPhoto = AlbumBackupPrefs.isFlagOne(checkpoint.offset);
            boolean backupVideo = AlbumBackupPrefs.isFlagTwo(checkpoint.offset);

            CollectSelection selection = new CollectSelection();
            // Photo and video keys share one set, and both later splits check against the combined
            // set.
            final HashSet hadUploadData = new HashSet();
            Cursor imageCursor;
            Cursor videoCursor;

            if (backupPhoto) {
                imageCursor = collector.queryImages(context, input);
                Logger2.logInfo("AlbumLoader", "imageCursor:" + imageCursor);
                // FuncTimeUtils.measure returns the lambda's own result, so each wrapped step is
                // used as if called directly.
                HashSet imageSet = FuncTimeUtils.Companion.measure(() -> getPhotoFilterSet(), "AlbumLoader getPhotoFilterSet");
                Logger2.logInfo("AlbumLoader", "imageSet:" + (imageSet != null ? Integer.valueOf(imageSet.size()) : ""));
                if (imageSet != null && imageSet.size() > 0) {
                    hadUploadData.addAll(imageSet);
                }
            } else {
                imageCursor = null;
            }

            if (backupVideo) {
                videoCursor = collector.queryVideos(context, input);
                Logger2.logInfo("AlbumLoader", "videoCursor:" + videoCursor);
                HashSet videoSet = FuncTimeUtils.Companion.measure(() -> getVideoFilterSet(), "AlbumLoader getVideoFilterSet");
                Logger2.logInfo("AlbumLoader", "videoSet:" + (videoSet != null ? Integer.valueOf(videoSet.size()) : ""));
                if (videoSet != null && videoSet.size() > 0) {
                    hadUploadData.addAll(videoSet);
                }
            } else {
                videoCursor = null;
            }

            // The collector also returns null for an empty result, so this covers both media
            // disabled and no matching rows.
            if (imageCursor == null && videoCursor == null) {
                Logger2.logInfo("AlbumLoader", "all null");
                return null;
            }

            // One filter instance serves both parses, so any state it keeps spans photos and
            // videos.
            CollectItemFilter collectItemFilter = new CollectItemFilter(context, input);
            selection.cloudCollects = FuncTimeUtils.Companion.measure(() -> collectImages(imageCursor, collectItemFilter), "AlbumLoader filtImage");
            selection.localCollects = FuncTimeUtils.Companion.measure(() -> collectVideos(videoCursor, collectItemFilter), "AlbumLoader filtVideo");
            Logger2.logInfo("AlbumLoader", "filt finish");


            // Parsing returns null when cancelled, and this check skips the split in that case.
            if (CollectionUtils.isNotEmpty(selection.cloudCollects)) {
                Logger2.logInfo("AlbumLoader", "mPhotoData:" + selection.cloudCollects.size() + " hadUploadData:" + hadUploadData.size());
                // filter photo server
                Pair<List<CollectItem>, List<CollectItem>> photoPair = FuncTimeUtils.Companion.measure(() -> filterPhotoServer(selection, hadUploadData), "AlbumLoader filterPhotoServerData");
                Logger2.logInfo("AlbumLoader", "filterServer Photo finish");
                // New photos stay in cloudCollects and already-uploaded photos move to
                // cloudCollectsExtra.
                selection.cloudCollects = photoPair.first;
                selection.cloudCollectsExtra = photoPair.second;

                // filter photo low quality
                if (checkpoint.completed) {
                    Logger2.logInfo("AlbumLoader", "filterLowQualityPhoto start");
                    selection.cloudCollects = FuncTimeUtils.Companion.measure(() -> filterLowQuality(selection), "AlbumLoader filterLowQualityPhoto");
                    Logger2.logInfo("AlbumLoader", "filterLowQualityPhoto finish");
                }
            }
            if (CollectionUtils.isNotEmpty(selection.localCollects)) {
                Logger2.logInfo("AlbumLoader", "mVideoData:" + selection.localCollects.size() + " hadUploadData:" + hadUploadData.size());
                // filter video server
                Pair<List<CollectItem>, List<CollectItem>> videoPair = FuncTimeUtils.Companion.measure(() -> filterVideoServer(selection, hadUploadData), "AlbumLoader filterVideoServerData");
                Logger2.logInfo("AlbumLoader", "filterServer Video finish");
                // New videos stay in localCollects and already-uploaded videos move to
                // localCollectsExtra.
                selection.localCollects = videoPair.first;
                selection.localCollectsExtra = videoPair.second;
            }
            return selection;
        }
    }

    private HashSet getVideoFilterSet() {
        // Target type 2 means video here, matching the selection type used for the video query.
        return provider.collectKeys(new BackupTarget(userId, 2));
    }

    private HashSet getPhotoFilterSet() {
        // Target type 1 means photo here, matching the image query's selection type.
        return provider.collectKeys(new BackupTarget(userId, 1));
    }

    private List collectImages(Cursor imageCursor, CollectItemFilter collectItemFilter) {
        return collector.parseImages(imageCursor, collectItemFilter);
    }

    private List collectVideos(Cursor videoCursor, CollectItemFilter collectItemFilter) {
        return collector.parseVideos(videoCursor, collectItemFilter);
    }

    private Pair<List<CollectItem>, List<CollectItem>> filterPhotoServer(CollectSelection collectSelection, HashSet set) {
        return collector.splitByUploaded(collectSelection.cloudCollects, set);
    }

    private List filterLowQuality(CollectSelection collectSelection) {
        return serverFilter.removeFiltered(collectSelection.cloudCollects);
    }

    private Pair<List<CollectItem>, List<CollectItem>> filterVideoServer(CollectSelection collectSelection, HashSet set) {
        return collector.splitByUploaded(collectSelection.localCollects, set);
    }
}
