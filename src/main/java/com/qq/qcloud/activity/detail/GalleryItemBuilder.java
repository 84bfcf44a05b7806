/*
 * Maps a list item to the detail fragment that shows it. The choice depends on the item's numeric
 * type and, for plain files, on whether the name can be previewed or opened. The cloudKey and
 * shareMode fields are set before createFragment runs and are passed into the image and video
 * fragments, while the caller's Bundle supplies the remaining flags. A null item, or a non-file
 * item of an unhandled type, is logged with a stack trace and yields null instead of a fragment.
 */
package com.qq.qcloud.activity.detail;

import android.os.Bundle;

import app.action.FileSystemServiceHelper;
import app.settings.AppConfig;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.preview.DocumentPreviewFragment;
import com.qq.qcloud.preview.PreviewConstants;
import com.qq.qcloud.preview.PreviewFileFragment;
import com.qq.qcloud.preview.TencentDocPreviewFragment;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;

public class GalleryItemBuilder {
    /**
     * Passed only to the image fragment in case 2 and set through setCloudKey.
     */
    public String cloudKey;
    /**
     * Read by the video and image cases; GroupImagePagerAdapter overwrites it on each updateData
     * call.
     */
    public boolean shareMode;

    /**
     * Returns null for a null item or for a non-file item of an unhandled type, so callers must
     * accept a null fragment. The bundle is read in cases 5, 7, 9 and in the file path, so it must
     * be non-null there.
     */
    public BaseDetailFragment createFragment(ListItems.CommonItem item, Bundle bundle) {
        if (item != null) {
            switch (item.type) {
                case 4: {
                    ViewVideoFragment videoDetailFragment =
                            ViewVideoFragment.newInstance(item, shareMode);
                    return videoDetailFragment;
                }
                case 5: {
                    // Audio takes its play list, batch id and media-bar flag straight from the
                    // bundle; missing keys give null or false.
                    return ViewAudioFragment.newInstance(item, bundle.getStringArrayList("media_play_list"),
                            bundle.getString("media_play_batch_id"), bundle.getBoolean(
                                    "show_media_bar"));
                }
                case 2: {
                    return ViewImageGalleryItemFragment.newInstance(item, cloudKey, shareMode);
                }
                case 7: {
                    // 文件夹入口
                    return ViewDirFragment.newInstance(item, bundle.getBoolean("from_task_manage", false));
                }
                // Type 9 records a user operation and opens the online document preview only when
                // that feature is enabled in AppConfig. Otherwise it falls back to
                // ViewFileFragment with its last flag false.
                case 9: {
                    int itemSource = bundle.getInt("item_source");
                    if (AppConfig.isTencentDocEnabled()) {
                        FileSystemServiceHelper.notifyUserOperItem(item, 1);
                        return TencentDocPreviewFragment.createInstance(item, itemSource);
                    }
                    return ViewFileFragment.newInstance(item, itemSource,
                            bundle.getBoolean("from_task_manage",
                                    false), false);
                }
                // Other file types are dispatched in a fixed order. Preview support is tested
                // before openability, so a file that is both previewable and openable goes to
                // PreviewFileFragment.
                default: {
                    if (item.isFile()) {
                        int itemSource = bundle.getInt("item_source");
                        boolean fromTaskManager = bundle
                                .getBoolean("from_task_manage", false);

                        if (PreviewConstants.canPreview(item.getName())) {
                            //1.支持在线预览的文件,走PreviewFileFragment
                            return PreviewFileFragment.createInstance(item, itemSource, fromTaskManager);
                        }

                        if (FileUtils2.canOpen(item)) {
                            //2.不支持预览，但支持打开的文件，走ViewFileFragment
                            return ViewFileFragment.newInstance(item, itemSource, fromTaskManager, true);
                        }

                        if (PreviewFileFragment.isTeamPreview(item.getName())) {
                            //3.讨论组文件不支持微云打开的文件，走PreviewFileFragment
                            return PreviewFileFragment.createInstance(item, itemSource, fromTaskManager);
                        }

                        //4.其他文件，走DocumentPreviewFragment
                        return DocumentPreviewFragment.createInstance(item, itemSource, fromTaskManager,
                                bundle.getBoolean("open_again"));
                    }
                    // The exception is thrown and caught at once only to log a stack trace with
                    // the message, and the method then returns null.
                    try {
                        LogUtils.logError("GalleryItemBuilder", "put error type into ViewDetailActivity");
                        throw new Exception("put error type into ViewDetailActivity");
                    } catch (Exception e) {
                        LogUtils.logErrorThrowable("GalleryItemBuilder", e.getMessage(), e);
                        return null;
                    }
                }
            }
        }
        try {
            LogUtils.logError("GalleryItemBuilder", "item is null in BaseGalleryFragment");
            throw new Exception("item is null in BaseGalleryFragment");
        } catch (Exception e) {
            LogUtils.logErrorThrowable("GalleryItemBuilder", e.getMessage(), e);
            return null;

        }
    }

    public void setCloudKey(String cloudKey) {
        this.cloudKey = cloudKey;
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }
}
