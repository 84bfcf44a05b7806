/*
 * Routes push Intents onto a worker HandlerThread and processes them there: postIntent lazily
 * builds one shared PushHandler from the host's worker thread and posts a Pair of host and intent
 * as message 0, which the handler hands to handlePush. For type 1 intents the packet array is cut
 * twice, first against a per-uin cache-time watermark stored under "last_push_time" plus uin, then
 * against an add-time watermark keyed by uin plus "mainShare", before the host handles what
 * remains. Packets with bit 0 of e() set pass both filters and are left out of every maximum-time
 * calculation. Both watermarks only move forward, and they are saved and an ack sent only when the
 * host accepts the packets or none remain.
 */
package push;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import ads.AdListener;

import com.tencent.wns.client.b_2;
import com.tencent.wns.data.e_2;
import com.tencent.wns.data.f_2;

import log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PushUtil {

    /**
     * Set by the first postIntent and then reused, so every later intent, from any host, runs on
     * that first host's worker looper.
     */
    public static volatile PushHandler handler;

    public PushUtil() {

    }

    public static void handlePush(PushHost service, Intent intent) {
        // A null intent or any other action is only logged and dropped.
        if (intent == null || !PushHost.pushTargetFormat.equals(intent.getAction())) {
            DebugLog.log(4, "PushUtil", "recv unknown intent = "
                    + intent, null);
            return;
        }

        try {
            // Type 1 carries packets, 3 a channel state, 2 a release; a missing extra reads as 0
            // and, like any other value, does nothing.
            int type = intent.getIntExtra("push.type", 0);
            if (type == 1) {
                long uin = intent.getLongExtra("uin", 0);
                f_2[] packets = f_2.b(intent);
                // Taken before filtering, so the ack also covers packets dropped as already seen;
                // it is -1 for an empty or all-skipped batch.
                long latestTime = getMaxCacheTime(packets);
                int oldLen = packets.length;
                packets = filterByCacheTime(packets, uin);

                DebugLog.log(4, "PushUtil",
                        "cache filterByCacheTime dupcount = " + oldLen + ", push count="
                                + (oldLen - packets.length), null);
                oldLen = packets.length;
                packets = filterByAddTime(packets, uin + "mainShare", service);
                DebugLog.log(4, "PushUtil", "filterByAddTime push count="
                        + (oldLen - packets.length), null);
                boolean ack = service.handlePackets(packets);
                // Needs a positive time plus host acceptance or an emptied batch; with latestTime
                // 500, a false ack and 2 packets left, neither watermark moves and no ack is sent.
                if (latestTime > 0 && (ack || packets.length == 0)) {
                    updateLastPushTime(latestTime, uin);
                    // Uses the filtered packets' add times, and saveLastTime only ever raises the
                    // stored value.
                    saveLastTime(getMaxAddTime(packets), uin + "mainShare");
                    DebugLog.log(4, "PushUtil", "acking push time = "
                            + latestTime + ",uin=" + uin, null);
                    service.getClient().o(latestTime, uin);
                } else {
                    DebugLog.log(4, "PushUtil", "didn't send ack to wns, ack="
                            + ack + ",pushes.len=" + packets.length + ", time = " + latestTime, null);
                }
            } else if (type == 3) {
                boolean authFail = intent.getBooleanExtra("push.expired", false);
                String data = intent.getStringExtra("push.data");
                service.setChannelState(data, authFail);
            } else if (type == 2) {
                service.release();
            }
        } catch (Throwable e) {
            DebugLog.log(16, "PushUtil", "", e);
        }

    }

    public static void postIntent(PushHost push, Intent intent) {
        if (handler == null) {
            HandlerThread tmp = push.getWorkerThread();
            if (tmp != null) {
                // The worker thread must already be started, since HandlerThread.getLooper returns
                // null otherwise.
                handler = new PushHandler(tmp.getLooper());
            } else {
                throw new IllegalArgumentException(
                        "please implement IPushClient.getPushHandleThread() with non-null return");
            }
        }
        Message msg = handler.obtainMessage(0);
        msg.obj = new Pair<PushHost, Intent>(push, intent);
        msg.sendToTarget();
    }

    public static final class PushHandler extends Handler {

        public PushHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 0 carries a host-intent Pair; other codes get the base Handler
            // behavior.
            if (msg.what != 0) {
                super.handleMessage(msg);
                return;
            }
            @SuppressWarnings("unchecked")
            Pair<PushHost, Intent> data = (Pair<PushHost, Intent>) msg.obj;
            handlePush(data.first, data.second);

        }

    }

    public static long getLastPushTime(long uin) {
        // Defaults to 0, so on the first push any packet with a positive g() passes
        // filterByCacheTime.
        return e_2.d("last_push_time" + uin, 0L);
    }

    public static long getMaxAddTime(f_2[] packets) {
        // Starts at -1 so an empty or all-skipped array yields -1; c() values 5, 7 and a skipped 9
        // give 7.
        long time = -1;

        for (f_2 pkt : packets) {
            if (isSkipped(pkt)) {
                continue; // didn't use the packet
            }
            if (time < pkt.c()) {
                time = pkt.c();
            }
        }

        return time;
    }

    public static long getMaxCacheTime(f_2[] packets) {
        long time = -1;

        for (f_2 pkt : packets) {
            if (isSkipped(pkt)) {
                continue; // didn't use the packet
            }
            if (time < pkt.g()) {
                time = pkt.g();
            }
        }

        return time;
    }

    /**
     * A null packet counts as not skipped; e() of 3 is skipped, e() of 2 is not.
     */
    public static boolean isSkipped(f_2 push) {
        if (push == null) {
            return false;
        }

        return (push.e() & 1) != 0;
    }

    public static f_2[] filterByCacheTime(f_2[] packets, long uin) {
        long lastTime = getLastPushTime(uin);
        List<f_2> list = new ArrayList<f_2>();
        for (int i = 0; i < packets.length; ++i) {
            // Keeps only strictly newer packets: with lastTime 100, g() of 100 is dropped and 101
            // kept.
            if (isSkipped(packets[i]) || packets[i].g() > lastTime) {
                list.add(packets[i]);
            } else {
                b_2.B("PushUtil",
                        "filterByCacheTime push.time =" + packets[i].g() + ",lastTime="
                                + lastTime);
            }
        }
        return list.toArray(new f_2[0]);
    }

    public static f_2[] filterByAddTime(f_2[] packets, String key,
            PushHost service) {
        long lastTime = AdListener.getInstance().getLastTime(key);
        List<f_2> list = new ArrayList<f_2>();
        for (int i = 0; i < packets.length; ++i) {
            if (isSkipped(packets[i]) || packets[i].c() > lastTime) {
                list.add(packets[i]);
            } else {
                b_2.B("PushUtil",
                        "filterByAddTime push.time =" + packets[i].c() + ",lastTime="
                                + lastTime);
                // One report per dropped packet, so a batch with three stale packets sends three.
                service.report("push.filter.addtime", "ret", "0");
            }
        }
        return list.toArray(new f_2[0]);
    }

    public static void saveLastPushTime(long uin, long time) {
        String key = "last_push_time" + uin;
        // commit() writes the value at once rather than deferring it.
        e_2.g(key, time).commit();
    }

    public static void saveLastTime(long time, String uin) {
        // Only raises the watermark, so an older or -1 time leaves a larger stored value
        // unchanged.
        if (AdListener.getInstance().getLastTime(uin) < time) {
            AdListener.getInstance().setLastTime(uin, time);
        }
    }

    public static void updateLastPushTime(long time, long uin) {
        // With 200 stored, a time of 150 is ignored and 250 overwrites it.
        if (getLastPushTime(uin) < time) {
            saveLastPushTime(uin, time);
        }
    }

}
