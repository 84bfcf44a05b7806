package com.qq.qcloud.plugin;

/**
 * A plugin as the main frame and the more page use it: opened by launch, with the task it runs,
 * its listeners and its "new" mark.
 */
public interface Plugin {

    /** Opens the plugin's screen. */
    void launch();

    /** The task the plugin runs now; null when it runs none. */
    default Plugin getTask() {
        return null;
    }

    /** Only the clipboard plugin has events to tell; the others take no listener. */
    default void addListener(ClipboardListener listener) {
    }

    /** Only a plugin that marks itself new has a mark to clear. */
    default void clearNewState() {
    }
}
