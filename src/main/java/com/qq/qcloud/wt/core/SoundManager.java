package com.qq.qcloud.wt.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.qq.qcloud.utils.DeviceInfo;
import com.qq.qcloud.wt.c.SavePathHelper;
import com.qq.qcloud.wt.config.ConfigManager;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

/**
 * The Wi-Fi transfer's short sounds (transfer complete, request coming), loaded under the ids the
 * screens give them.
 */
public class SoundManager {
    private final Context context;
    private final SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
    private final SparseIntArray loaded = new SparseIntArray();
    private final SparseIntArray streams = new SparseIntArray();
    private final SeqGenerator seqGenerator = new SeqGenerator();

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

    /** The transfer's sounds, kept by the running {@link DeviceManager}. */
    public static SoundManager getInstance() {
        return DeviceManager.getInstance().getSoundManager();
    }

    public SoundManager getSoundPlayer() {
        return this;
    }

    public SoundManager getPlayer() {
        return this;
    }

    /** Whether the sound of this id has been played and is still loaded. */
    public synchronized boolean isPlaying(int id) {
        return streams.get(id, 0) != 0 && loaded.get(id, 0) != 0;
    }

    /** Plays the sound loaded under this id, unless the user muted the transfer sounds. */
    public synchronized void play(int id) {
        int soundId = loaded.get(id, 0);
        if (soundId != 0 && !ConfigManager.getInstance().isMuted()) {
            streams.put(id, soundPool.play(soundId, 1f, 1f, 1, 0, 1f));
        }
    }

    public synchronized void resume() {
        soundPool.autoResume();
    }

    public SeqGenerator getSeqGenerator() {
        return seqGenerator;
    }

    public ControlPoint getControlPoint() {
        return DeviceManager.getInstance().getControlPoint();
    }

    public DeviceManager getDeviceManager() {
        return DeviceManager.getInstance();
    }

    public Device getLocalDevice() {
        return DeviceManager.getInstance().getLocalDevice();
    }

    public Pinger getPinger() {
        return new Pinger();
    }

    /**
     * Starts this device (named as the user named it) and the control point off the calling
     * thread; the callback is told whether both run.
     */
    public void start(final WtStartCallback callback) {
        final DeviceManager deviceManager = DeviceManager.getInstance();
        deviceManager.start(new TaskListener() {
            @Override
            public void onTaskFinished() {
                Device local = deviceManager.getLocalDevice();
                local.setFriendlyName(ConfigManager.getInstance().getDeviceName());
                local.setUDN("uuid:" + SavePathHelper.buildUuid(DeviceInfo.getDeviceId(context)));
                boolean ok = local.start() && deviceManager.getControlPoint().start();
                if (callback != null) {
                    callback.onResult(ok);
                }
            }
        });
    }

    /** Stops this device and the control point, then starts them again on the current network. */
    public void restart(WtStartCallback callback) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        deviceManager.getControlPoint().stop();
        deviceManager.getLocalDevice().stop();
        start(callback);
    }

    public void addSound(int id, int rawRes) {
        load(id, rawRes);
    }

    /** Told when each sound has loaded. */
    public void setListener(SoundPool.OnLoadCompleteListener listener) {
        soundPool.setOnLoadCompleteListener(listener);
    }
}
