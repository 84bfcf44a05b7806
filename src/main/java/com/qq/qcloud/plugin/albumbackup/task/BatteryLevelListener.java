package com.qq.qcloud.plugin.albumbackup.task;

/**
 * Told when the battery changes: its level, the scale of that level and the charging status, as
 * the system's battery broadcast carries them.
 */
public interface BatteryLevelListener {
    void onBatteryLevelChange(int batteryLevel, int scale, int status);
}
