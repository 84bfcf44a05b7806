package com.qq.qcloud.ps.util;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.VelneliaApplication;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;

/**
 * Photo backup state of this device, from the current app's album backup: it is supported where
 * the album backup is loaded, and this device is the one backing up when its backup is on.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    public static boolean isPsSupported(AppContext appContext) {
        return VelneliaApplication.getInstance().getPlayerInstance() != null;
    }

    public static boolean isPrimaryDevice() {
        AlbumBackupPluginContext context = VelneliaApplication.getInstance().getPlayerInstance();
        AlbumBackupFacade facade = context != null ? context.getFacade() : null;
        return facade != null && facade.isBackupEnabled();
    }
}
