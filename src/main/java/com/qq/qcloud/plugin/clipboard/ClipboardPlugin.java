package com.qq.qcloud.plugin.clipboard;

import com.qq.qcloud.plugin.ClipboardListener;
import com.qq.qcloud.plugin.Plugin;

import clipboard.notify.ClipboardNotifier;

/**
 * The clipboard plugin (plugin 2): the app's clipboard notifier with its unread count and
 * listeners.
 */
public class ClipboardPlugin implements Plugin {
    private final ClipboardNotifier notifier;

    public ClipboardPlugin(ClipboardNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void launch() {
        notifier.launch();
    }

    @Override
    public void addListener(ClipboardListener listener) {
        notifier.listeners.add(listener);
    }

    public void removeListener(ClipboardListener listener) {
        notifier.listeners.remove(listener);
    }

    /** Clipboard messages received and not yet read. */
    public int getUnreadCount() {
        return notifier.unreadCount;
    }
}
