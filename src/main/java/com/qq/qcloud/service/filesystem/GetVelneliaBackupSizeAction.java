/*
 * Estimates how much of the device's photo library is already backed up, but only when free space
 * is low and a storage tip has not been shown recently. execute runs at most once while the static
 * checkPending flag stays false. It loads photos from MediaStoreHelper and drops those whose path
 * hash is in the account's image marks from PickerRecordsManager. It sums the rest as the unbacked
 * size, subtracts that from the library total, and sends the figures to the caller's
 * ResultReceiver.
 */
package com.qq.qcloud.service.filesystem;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.StorageTipDialogHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.collect.CursorUtils;
import app.picker.MediaStoreHelper;
import app.picker.PickerRecordsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * <p>获取未备份的照片大小的Action
 */
public class GetVelneliaBackupSizeAction implements Action {

    public ResultReceiver receiver;
    /**
     * Shared by every instance: execute clears it on its first run, so later runs return at once
     * until something sets it back to true.
     */
    public static boolean checkPending = true;

    public GetVelneliaBackupSizeAction() {
    }

    /**
     * Filters the given list in place through its iterator and returns that same list. Null
     * entries are always dropped. An item is dropped as backed up when its path is non-empty and
     * the decimal form of path.hashCode() is in backuped. Items with an empty path are kept, and a
     * null backuped removes only the null entries.
     */
    public static List<MediaStoreHelper.MediaItem> removeBackedUp(List<MediaStoreHelper.MediaItem> items, HashSet<String> backuped) {
        if (items == null)
            return items;
        Iterator<MediaStoreHelper.MediaItem> it = items.iterator();
        while (it.hasNext()) {
            MediaStoreHelper.MediaItem item = it.next();
            if (item == null) {
                it.remove();
                continue;
            }
            boolean itemRemoved = false;
            String itemPath = item.path;
            if (!TextUtils.isEmpty(itemPath)
                    && !itemRemoved
                    && backuped != null
                    && backuped.contains(Integer.toString(itemPath.hashCode()))) {
                itemRemoved = true;
            }

            if (itemRemoved) {
                it.remove();
            }
        }
        return items;
    }

    /**
     * Copies the photos from MediaStoreHelper.loadPhotos into a fresh list and sorts it newest
     * first by dateAdded. For example, 200 comes before 100.
     */
    public static List<MediaStoreHelper.MediaItem> loadPhotoBackupItems() {
        List<MediaStoreHelper.MediaItem> list = new ArrayList<MediaStoreHelper.MediaItem>();
        list.addAll(MediaStoreHelper.loadPhotos(
                null, Boolean.FALSE, Boolean.FALSE, 0L, null));

        Collections.sort(list, new Comparator<MediaStoreHelper.MediaItem>() {
            @Override
            public int compare(MediaStoreHelper.MediaItem lhs, MediaStoreHelper.MediaItem rhs) {
                long l = lhs.dateAdded;
                long r = rhs.dateAdded;
                if (l > r) {
                    return -1;
                } else if (l < r) {
                    return 1;
                } else {
                    int lt = lhs.type;
                    int rt = rhs.type;
                    if (lt == 1
                            && rt == 2) {
                        return -1;
                    } else if (lt == 2
                            && rt == 1) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        return list;
    }

    @Override
    public void execute(PackMap data) {
        if (!checkPending) {
            return;
        }
        // Cleared before the checks below, so an early return for ample space or a recent tip
        // still uses up this run.
        checkPending = false;

        long availableBlocksSize = CursorUtils.getAvailableSize();
        // Continues only when the available size is between 0 and 524288000 (500 × 1024 × 1024),
        // inclusive.
        if (availableBlocksSize < 0 || availableBlocksSize > 524288000L) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long videoLastTipTime = StorageTipDialogHelper.getBackupTipTime();
        long imageLastTipTime = StorageTipDialogHelper.getImageTipTime();
        // Stops only when both tips were shown within the last 604800000 ms (seven days). For
        // example, a video tip 2 days ago and an image tip 10 days ago lets the check continue.
        if (currentTime - videoLastTipTime < 604800000L
                && currentTime - imageLastTipTime < 604800000L) {
            return;
        }

        try {
            receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            // A failed cast is only logged and the receiver stays null on a fresh instance. The
            // sizes are still computed, but nothing is sent.
            LogUtils.logErrorThrowable("GetVelneliaBackupSize", "receiver is null ", e);
        }


        //动态计算照片备份大小
        List<MediaStoreHelper.MediaItem> digests = loadPhotoBackupItems();
        HashSet<String> mImageBackuped = PickerRecordsManager.getInstance(VelneliaApplication.getInstance()).getImageMarks(String.valueOf(VelneliaApplication.getInstance().getUin()));
        long datasize = 0;
        // With no backup marks, every photo counts as unbacked, so the reported backed-up size is 0.
        if (digests != null) {
            List<MediaStoreHelper.MediaItem> unBackupList = removeBackedUp(digests, mImageBackuped);
            for (MediaStoreHelper.MediaItem item : unBackupList) {
                datasize += item.size;
            }
            LogUtils.logError("GetVelneliaBackupSize", "" + datasize);
        }

        // Uses the same filter arguments as loadPhotoBackupItems, so the total and the unbacked
        // sum cover the same set of photos.
        long allPhotoSize = MediaStoreHelper.getTotalPhotoSize(null, Boolean.FALSE, Boolean.FALSE, 0L);

        Bundle bundle = new Bundle();
        // Reports the backed-up size as the total minus the unbacked sum. For example, a total of
        // 1000 with 300 unbacked gives 700.
        bundle.putLong("com.qq.qcloud.filesystem.BACKUP_PHOTO_SIZE", allPhotoSize - datasize);
        // The key ends with a space, and readers must use the exact same string.
        bundle.putLong("com.qq.qcloud.filesystem.AVAILABLEBLOCKSSIZE ", availableBlocksSize);
        bundle.putLong("com.qq.qcloud.filesystem.ALL_PHOTO_SIZE", allPhotoSize);
        LogUtils.logDebug("GetVelneliaBackupSize", "datasize:" + datasize + ", availableBlocksSize:" + availableBlocksSize + ", allPhotoSize:" + allPhotoSize);
        if (receiver != null) {
            receiver.send(0, bundle);
        }
    }

}
