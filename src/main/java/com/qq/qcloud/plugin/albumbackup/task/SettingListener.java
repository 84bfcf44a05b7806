package com.qq.qcloud.plugin.albumbackup.task;

/**
 * Told when an album backup setting changes, with its key (for example
 * "auto_pause_on_low_battery").
 */
public interface SettingListener {
    void onSettingChange(String key);
}
