package com.qq.qcloud.plugin;

/**
 * Hears of the clipboard plugin: onEvent(unreadCount) whenever the count of clipboard messages
 * not yet read changes.
 */
public interface ClipboardListener extends app.plugin.Plugin.PluginListener {
}
