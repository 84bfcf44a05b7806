package com.qq.qcloud.frw;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners added here that a tab of the main frame was shown (after its page was
 * registered and reported).
 */
public class TabShownNotifier {

    public interface TabShownListener {
        void onTabShown();
    }

    private final CopyOnWriteArrayList<TabShownListener> listeners = new CopyOnWriteArrayList<TabShownListener>();

    public void addListener(TabShownListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(TabShownListener listener) {
        listeners.remove(listener);
    }

    public void notifyTabShown() {
        for (TabShownListener listener : listeners) {
            listener.onTabShown();
        }
    }
}
