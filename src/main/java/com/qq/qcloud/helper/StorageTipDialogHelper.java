/*
 * Decides when to warn about low device storage and which of two dialogs to show, each shown at
 * most once every seven days. notifyImageFlag asks the file service for the backed-up size once
 * image deduplication is done. showLessStorageDialog takes the sizes and, with under 500 MiB free,
 * shows the clean tip for large backups or the backup tip when backup is off. Each dialog has its
 * own last-shown time, cached in a static field and stored in preferences.
 */
package com.qq.qcloud.helper;

import android.content.Context;
import android.os.ResultReceiver;

import androidx.fragment.app.FragmentActivity;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.SizeFormatter;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import app.action.FileSystemServiceHelper;

/**
 * 容量不足的提示窗口
 *
 */
public class StorageTipDialogHelper {

    /**
     * 500 MiB: 500 * 1024 * 1024 = 524,288,000 bytes, still within int range before widening to
     * long.
     */
    private static final long DEFAULT_STORAGE_LIMITE = 500 * 1024 * 1024;

    private static final long DEFAULT_BACKUP_LIMITE = 100 * 1024 * 1024;

    /**
     * Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000.
     */
    private static final long BACKUP_INTERVAL = 604800000;

    /**
     * -1 means not yet loaded; the getter then reads preferences, and the setter writes both this
     * field and preferences.
     */
    public static long lastImageTipTime = -1;

    public static long lastBackupTipTime = -1;

    public static long getImageTipTime() {
        if (lastImageTipTime == -1) {
            lastImageTipTime = PreferenceUtil.getLessStorageDialog1Notify();
        }
        return lastImageTipTime;
    }

    public static long getBackupTipTime() {
        if (lastBackupTipTime == -1) {
            lastBackupTipTime = PreferenceUtil.getLessStorageDialog2Notify();
        }
        return lastBackupTipTime;
    }

    /**
     * 判断图片已上报完毕，请求后台获取图片总容量。
     */
    public static void notifyImageFlag(ResultReceiver handler) {
        boolean imageFlag = PreferenceUtil.isImageDeduplicateFinished();
        LogUtils.logError("LessStorageDialogHelper", "imageFlag:"+imageFlag);
        // Without finished deduplication no request is made, and the receiver never hears back.
        if (imageFlag) {
            FileSystemServiceHelper.getVelneliaBackupSize(handler);
        }
    }

    public static void setImageTipTime(long time) {
        lastImageTipTime = time;
        PreferenceUtil.setLessStorageDialog1Notify(time);
    }

    public static void setBackupTipTime(long time) {
        lastBackupTipTime = time;
        PreferenceUtil.setLessStorageDialog2Notify(time);
    }


    public static void showLessStorageDialog(Context context,long backupSize,
            long availableBlocksSize,long allPhotoSize){
        LogUtils.logError("LessStorageDialogHelper", "availableBlocksSize:"+availableBlocksSize);
        LogUtils.logError("LessStorageDialogHelper", "allPhotoSize:"+allPhotoSize);
        // 可用空间不足500M，展示弹窗
        if (availableBlocksSize < DEFAULT_STORAGE_LIMITE) {
            if (backupSize > DEFAULT_BACKUP_LIMITE) {
                LogUtils.logError("LessStorageDialogHelper", "backup size > limite");
                // 备份大小>100M，满足条件：[备份容量超过100MB，每周最多弹窗一次]
                if (System.currentTimeMillis() - getImageTipTime() > BACKUP_INTERVAL) {
                    LogUtils.logError("LessStorageDialogHelper", "show 1");
                    BaseDialogFragment dialog = new AlertDialogFragment.Builder()
                            .setMessage(context.getResources().getString(R.string.clean_tip_dialog) +
                                    SizeFormatter.formatBytes(backupSize))
                            .setPositiveButton(context.getResources()
                                    .getString(R.string.clean_tip_dialog_negative),
                                    1002)
                            .setNegativeButton(context.getResources()
                                    .getString(R.string.clean_tip_dialog_positive),
                                    1001)
                            .build();
                    // The time is saved only when the dialog is actually shown, so a context that
                    // is not a FragmentActivity shows nothing and leaves the weekly gate open.
                    if (context instanceof FragmentActivity) {
                        dialog.show(((FragmentActivity)context).getSupportFragmentManager(),
                                "LessStorageDialogHelper1");
                        setImageTipTime(System.currentTimeMillis());
                    }
                }
            } else {
                LogUtils.logError("LessStorageDialogHelper", "backup sizie < limite");
                // 备份大小<=100M，且未开启备份，满足条件：[备份容量不超过100MB且未开启备份，每周最多弹窗一次]
                AlbumBackupPluginContext albumBackupPluginContext = VelneliaApplication.getInstance().getPlayerInstance();
                if (albumBackupPluginContext != null) {
                    AlbumBackupFacade facade = albumBackupPluginContext.getFacade();
                    // An enabled backup ends the check here; a missing plugin context or facade is
                    // treated as backup off.
                    if (facade != null && facade.isBackupEnabled()) {
                        return;
                    }
                }
                if (System.currentTimeMillis() - getBackupTipTime() > BACKUP_INTERVAL) {
                    LogUtils.logError("LessStorageDialogHelper", "show 2");
                    // Size not yet backed up: 80 MiB of photos with 30 MiB backed up gives 50 MiB;
                    // zero or less shows nothing and saves no time.
                    long expand = allPhotoSize - backupSize;
                    if (expand > 0) {
                        BaseDialogFragment dialog = new AlertDialogFragment.Builder()
                                .setMessage(context.getResources().getString(
                                        R.string.backup_tip_dialog) + SizeFormatter.formatBytes(expand))
                                .setPositiveButton(context.getResources()
                                        .getString(R.string.backup_tip_dialog_negative),
                                        1004)
                                .setNegativeButton(context.getResources()
                                        .getString(R.string.backup_tip_dialog_positive),
                                        1003)
                                .build();
                        if (context instanceof FragmentActivity) {
                            dialog.show(((FragmentActivity)context).getSupportFragmentManager(),
                                    "LessStorageDialogHelper2");
                            setBackupTipTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        }
    }

}
