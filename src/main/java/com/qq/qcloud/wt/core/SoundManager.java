package com.qq.qcloud.wt.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * The Wi-Fi transfer's short sounds (transfer complete, request coming), loaded under the ids the
 * screens give them.
 */
public class SoundManager {
    private final Context context;
    private final SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
    private final SparseIntArray loaded = new SparseIntArray();

    SoundManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Loads the raw sound resource under this id, replacing what the id had. */
    public synchronized void load(int id, int rawRes) {
        int old = loaded.get(id, 0);
        if (old != 0) {
            soundPool.unload(old);
        }
        loaded.put(id, soundPool.load(context, rawRes, 1));
    }

    public synchronized void stopAll() {
        soundPool.autoPause();
    }

    public synchronized void unloadAll() {
        for (int i = 0; i < loaded.size(); i++) {
            soundPool.unload(loaded.valueAt(i));
        }
        loaded.clear();
    }
}
