// Stand-in for the lite transfer SDK's status center: keeps the statuses the app sets and tells each type's listeners of changes.
package com.tencent.weiyun.lite;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeiyunLiteStatus {

    /** Status types: app in background (1 yes), access mode (0 real access), login (1 logged out), network. */
    public static final int TYPE_BACKGROUND = 2;
    public static final int TYPE_ACCESS = 3;
    public static final int TYPE_LOGIN = 4;
    public static final int TYPE_NETWORK = 5;

    public interface StatusListener {
        void onStatusChanged(int type, int oldValue, int newValue);
    }

    private static final WeiyunLiteStatus INSTANCE = new WeiyunLiteStatus();

    private final SparseIntArray statuses = new SparseIntArray();
    private final SparseArray<List<StatusListener>> listeners = new SparseArray<>();
    private volatile String accessAddress;

    public static WeiyunLiteStatus getInstance() {
        return INSTANCE;
    }

    public void addListener(int type, StatusListener listener) {
        synchronized (listeners) {
            List<StatusListener> list = listeners.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(type, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /** Sets the access mode: 0 real access through the given address, 1 the ordinary route. */
    public void setStatus(int accessMode, String address) {
        accessAddress = address;
        change(TYPE_ACCESS, accessMode);
    }

    public void setBackground(boolean background) {
        change(TYPE_BACKGROUND, background ? 1 : 0);
    }

    public boolean hasRealAccess() {
        synchronized (statuses) {
            return statuses.get(TYPE_ACCESS, 1) == 0;
        }
    }

    private void change(int type, int value) {
        int old;
        synchronized (statuses) {
            old = statuses.get(type, -1);
            if (old == value) {
                return;
            }
            statuses.put(type, value);
        }
        List<StatusListener> list;
        synchronized (listeners) {
            list = listeners.get(type);
        }
        if (list != null) {
            for (StatusListener l : list) {
                l.onStatusChanged(type, old, value);
            }
        }
    }
}
