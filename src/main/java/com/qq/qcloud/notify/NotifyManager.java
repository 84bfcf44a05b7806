package com.qq.qcloud.notify;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.QQDiskJsonProto$GetNotifyRspMessage$GetNotifyRspBody;
import com.qq.qcloud.proto.QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.notify.NotifyPuller;

/**
 * The older home screen's notice: the bell notice that the current app pulls from the server
 * ({@link app.notify.NotifyManager}), given in the older answer's form, and the notices the user
 * closed, which are not shown again.
 */
public class NotifyManager {

    private static final String PREF_CLOSED_NOTIFY = "qqdisk.pref.notify.closed";

    /** Told that a fetch of the notices has ended. */
    public interface FetchListener {
        void onNotifyFetched(boolean done);
    }

    private static NotifyManager instance;

    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE);
    }

    /** Pulls the notices from the server; the listener is told when the bell notice is in. */
    public void fetchNotify(final FetchListener listener) {
        final NotifyPuller puller = VelneliaApplication.getInstance().getNotifyPuller();
        puller.addListener(new NotifyPuller.NotifyListener() {
            @Override
            public void onActivity(boolean isExits) {
            }

            @Override
            public void onVelraTo(boolean isHasItem) {
            }

            @Override
            public void onAd(boolean isHasItem) {
            }

            @Override
            public void onBell(boolean isDone) {
                puller.removeListener(this);
                listener.onNotifyFetched(isDone);
            }
        });
        puller.pullNotifications();
    }

    /** The notice on offer, as the older answer's body; null when there is none. */
    public QQDiskJsonProto$GetNotifyRspMessage$GetNotifyRspBody getNotifyBody() {
        BellNotifyData data = app.notify.NotifyManager.loadBellNotifyData(app.notify.NotifyManager.getBellNotifyId());
        if (data == null) {
            return null;
        }
        QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity entity = new QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity();
        entity.setNid(String.valueOf(data.notify_id));
        entity.setContent(data.notify_text);
        entity.setUrl(data.notify_go_url);
        List<QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity> list = new ArrayList<QQDiskJsonProto$GetNotifyRspMessage$NotifyEntity>();
        list.add(entity);
        QQDiskJsonProto$GetNotifyRspMessage$GetNotifyRspBody body = new QQDiskJsonProto$GetNotifyRspMessage$GetNotifyRspBody();
        body.setNotify_list(list);
        return body;
    }

    /** The user closed the notice of this id: it is not shown again. */
    public synchronized void markClosed(String nid) {
        Set<String> closed = new HashSet<String>(prefs().getStringSet(PREF_CLOSED_NOTIFY, new HashSet<String>()));
        closed.add(nid);
        prefs().edit().putStringSet(PREF_CLOSED_NOTIFY, closed).apply();
    }

    public synchronized boolean isClosed(String nid) {
        return prefs().getStringSet(PREF_CLOSED_NOTIFY, new HashSet<String>()).contains(nid);
    }
}
