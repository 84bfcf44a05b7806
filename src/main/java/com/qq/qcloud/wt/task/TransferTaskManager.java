package com.qq.qcloud.wt.task;

import com.qq.qcloud.wt.core.SoundManager;
import com.qq.qcloud.wt.f.FileList;
import com.qq.qcloud.wt.f.TransferEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

/**
 * The files of the current Wi-Fi transfer session, queued to be sent to the peer.
 */
public class TransferTaskManager {
    private static TransferTaskManager instance;

    private final List<String> queued = new ArrayList<String>();

    public static synchronized TransferTaskManager getInstance() {
        if (instance == null) {
            instance = new TransferTaskManager();
        }
        return instance;
    }

    /**
     * Queues the files and offers them to the peer (action FileShareRequest); false when the
     * peer could not be asked.
     */
    public boolean send(Device device, String localUuid, List<String> paths) {
        FileList files = new FileList();
        synchronized (this) {
            queued.clear();
            queued.addAll(paths);
        }
        for (String path : paths) {
            File file = new File(path);
            TransferEntity entity = new TransferEntity();
            entity.name = file.getName();
            entity.size = file.length();
            files.add(entity);
        }
        Action action = device == null ? null : device.getAction("FileShareRequest");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("inUuid", localUuid);
        action.setArgumentValue("inSeq", SoundManager.getInstance().getSeqGenerator().nextSeq());
        action.setArgumentValue("inFiles", files.serialize());
        return action.postControlAction();
    }

    /** Drops the queued files. */
    public synchronized void clear() {
        queued.clear();
    }

    /** Stops the transfer under way: nothing more is sent. */
    public synchronized void cancelAll() {
        queued.clear();
    }
}
