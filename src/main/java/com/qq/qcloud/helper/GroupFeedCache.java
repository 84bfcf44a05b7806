package com.qq.qcloud.helper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.fragment.recent.TorlaVelFragment$GroupTorlaVelInfo;
import com.qq.qcloud.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the recent list's group entry (the most active group's latest feed) for the signed-in
 * account in a file, so the entry shows at once on the next start.
 */
public final class GroupFeedCache {
    private static final String TAG = "GroupFeedCache";

    private GroupFeedCache() {
    }

    private static File cacheFile() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        return new File(app.getFilesDir(), "group_feed_" + app.getUin());
    }

    /** The kept entry, or null when none was kept or it cannot be read. */
    public static synchronized TorlaVelFragment$GroupTorlaVelInfo load() {
        File file = cacheFile();
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (TorlaVelFragment$GroupTorlaVelInfo) in.readObject();
        } catch (Exception e) {
            Logger.warn(TAG, "load failed", e);
            return null;
        }
    }

    public static synchronized void save(TorlaVelFragment$GroupTorlaVelInfo info) {
        if (info == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile()))) {
            out.writeObject(info);
        } catch (Exception e) {
            Logger.warn(TAG, "save failed", e);
        }
    }

    /** Sets or clears the red dot of the kept entry. */
    public static synchronized void setRedSlot(boolean hasRedSlot) {
        TorlaVelFragment$GroupTorlaVelInfo info = load();
        if (info != null && info.hasRedSlot != hasRedSlot) {
            info.hasRedSlot = hasRedSlot;
            save(info);
        }
    }
}
