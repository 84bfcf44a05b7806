/*
 * Handles business push downstreams: it decodes a Push and sends tagged messages to their
 * registered TaggedPushListener. It drops messages no newer than the stored push time, passes the
 * rest to the PushListener, and then acknowledges the push to the server. Deduplication uses two
 * stores in PushTimeCache: the last push time for the account, read once per push under the uin
 * plus SHARE_TAG (uin 42 gives push_time_42WnsShare), and per-message AddTime lists updated on the
 * thread pool. Counts of duplicate and delivered messages are reported per message, and each
 * failure path reports its own code through reportFail.
 */
package push2;

import android.text.TextUtils;

import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.data.protocol.s_2;
import com.tencent.wns.jce.PUSHAPI.Push;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.service.WnsBinder;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import codec.JceDecoder;
import log.Log2;
import report.ReportManager;
import report.ReportRecord;
import serverselect.SessionController;

public class WnsPushHandler implements PushHandler {

    public static WnsPushHandler instance = new WnsPushHandler();

    public static String SHARE_TAG = "WnsShare";

    public static WnsPushHandler getInstance() {
        return instance;
    }

    public PushListener pushListener = null;
    /**
     * Maps a MsgTag to the listener that alone consumes messages carrying it; the constructor
     * registers the log-upload handler under wns.logupload.
     */
    public ConcurrentHashMap<String, TaggedPushListener> tagHandlers;

    public WnsPushHandler() {
        tagHandlers = new ConcurrentHashMap<>();
        tagHandlers.put("wns.logupload", LogUploadHandler.getInstance());
    }

    @Override
    public void dispatch(final QmfDownstream stream, final PushCallback callback) {
        // do nothing
    }

    @Override
    public boolean handlePush2(final QmfDownstream stream) {
        boolean result = false;
        synchronized (this) {
            try {
                if (stream != null) {
                    final byte[] buf = stream.BusiBuff;
                    if (buf == null) {
                        reportFail(stream.Uin, 608);
                        return result;
                    }
                    final Push push = JceDecoder.decode(Push.class, buf);
                    if (push == null) {
                        reportFail(stream.Uin, 609);
                        Log2.w("BusinessPush", "Push null");
                        return result;
                    }
                    // Stays true while no message has been counted as delivered. If every message
                    // was tagged or a duplicate, the push is acked without calling the listener.
                    boolean onlyInternalPush = true;
                    long pushTime = PushTimeCache.getInstance().getPushTime(stream.Uin + SHARE_TAG);
                    Log2.info("BusinessPush", "oldPushTime=" + pushTime);
                    if (this.pushListener != null) {
                        int dupCount = 0;
                        int realCount = 0;
                        boolean ignoreRepeat = false;
                        final ArrayList<STMsg> usable = new ArrayList<>();
                        for (STMsg msg : push.vecMsg) {
                            if (!TextUtils.isEmpty(msg.MsgTag)) {
                                Log2.info("BusinessPush", "recv push with tag " + msg.MsgTag);
                                TaggedPushListener taggedListener = tagHandlers.get(msg.MsgTag);
                                if (taggedListener != null) {
                                    // tagged messages are consumed by their own handler only
                                    taggedListener.onTaggedMessage(msg, stream.Uin);
                                    continue;
                                }
                            }
                            // Bit 0 of the flag marks a message that bypasses deduplication: it is
                            // always delivered and its AddTime is not recorded.
                            ignoreRepeat = (msg.getFlag() & 1) != 0;
                            Log2.info("BusinessPush", "push AddTime = " + msg.AddTime + ", ignoreDeduplication = " + ignoreRepeat);
                            // A message whose AddTime is at or before the stored push time is a
                            // duplicate; for example, with pushTime 100, AddTimes 90 and 100 are
                            // dropped and 120 is delivered. The AddTime is recorded in the
                            // background only the first time it is seen, and each such first hit
                            // is reported as wns.push.newfilter.
                            if ((!ignoreRepeat) && (pushTime >= msg.AddTime)) {
                                final long uin = stream.Uin;
                                final long addTime = msg.AddTime;
                                final Runnable filterTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!PushTimeCache.getInstance().containsPushTime(uin, addTime)) {
                                            Log2.info("BusinessPush", "new filter hit,addtime=" + addTime);
                                            PushTimeCache.getInstance().addPushTime(uin, addTime);
                                            ReportManager.getInstance().reportEvent("wns.push.newfilter", uin, 0, 0);
                                        }
                                    }
                                };
                                WnsThreadPool.getInstance().execute(filterTask);
                                dupCount += 1;
                                continue;
                            } else {
                                realCount += 1;
                                usable.add(msg);
                                // Recording the delivered AddTime means a later copy dropped by
                                // the time check is not reported as a new filter hit.
                                if (!ignoreRepeat) {
                                    final long uin = stream.Uin;
                                    final long addTime = msg.AddTime;
                                    final Runnable filterTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            PushTimeCache.getInstance().addPushTime(uin, addTime);
                                        }
                                    };
                                    WnsThreadPool.getInstance().execute(filterTask);
                                }
                                onlyInternalPush = false;
                            }
                        }
                        Log2.info("BusinessPush", "duplicate push count = " + dupCount + ", real push count=" + realCount);
                        reportPushCount(dupCount, realCount, stream.Uin);
                        // The listener's result decides the ack: if it returns false, neither the
                        // push time nor the ack is sent.
                        if (onlyInternalPush || pushListener.notifyListener(stream.Uin, usable, (byte) 0)) {
                            // the ignore flag of the last counted message decides whether the push time is stored
                            if (!ignoreRepeat) {
                                Log2.info("BusinessPush", "update pushTime " + push.ptime + ", and acking svr");
                                // push.ptime, not any message's AddTime, becomes the threshold for
                                // later pushes of this account.
                                PushTimeCache.getInstance().setPushTime(stream.Uin + SHARE_TAG, push.ptime);
                            }
                            SessionController.getInstance().sendPushAck(stream.Uin, new s_2.a_2(push.ptime, push.Mark));
                        } else {
                            Log2.info("BusinessPush", "did not send ack,onlyInternalPush=" + onlyInternalPush);
                        }
                    } else {
                        Log2.info("BusinessPush", "no push listener!");
                        reportFail(stream.Uin, 610);
                    }
                } else {
                    Log2.info("BusinessPush", "Push's content is null");
                    reportFail(0, 607);
                }
            } catch (Exception e) {
                Log2.error("BusinessPush", "handlePush fail", e);
            }
        }
        return result;
    }

    /**
     * Adds one wns.push.count record per message, putting 1 under key 11 for each duplicate and 0
     * for each delivered message. It tries a flush after each record and flushes once at the end;
     * for example, 2 duplicates and 1 delivered message give three records, two with 1 and one
     * with 0. The same records under wns.push.mobileqq are added only on the first call, and only
     * if the start source is 2. The first call clears pendingMobileQqReport either way.
     */
    public final void reportPushCount(int dupCount, int realCount, long uin) {
        Integer realError = 0;
        for (int i = 0; i < dupCount; i++) {
            ReportRecord reportRecord = ReportManager.getInstance().newRecord();
            reportRecord.put(9, uin);
            reportRecord.put(10, "wns.push.count");
            reportRecord.put(12, realError);
            reportRecord.put(11, 1);
            ReportManager.getInstance().addRecord(reportRecord);
            ReportManager.getInstance().tryFlush();
        }
        for (int i = 0; i < realCount; i++) {
            ReportRecord reportRecord = ReportManager.getInstance().newRecord();
            reportRecord.put(9, uin);
            reportRecord.put(10, "wns.push.count");
            reportRecord.put(12, realError);
            reportRecord.put(11, 0);
            ReportManager.getInstance().addRecord(reportRecord);
            ReportManager.getInstance().tryFlush();
        }
        if (pendingMobileQqReport) {
            if (WnsBinder.instance.getStartSource() == 2) {
                pendingMobileQqReport = false;

                for (int i = 0; i < dupCount; i++) {
                    ReportRecord reportRecord = ReportManager.getInstance().newRecord();
                    reportRecord.put(9, uin);
                    reportRecord.put(10, "wns.push.mobileqq");
                    reportRecord.put(12, realError);
                    reportRecord.put(11, 1);
                    ReportManager.getInstance().addRecord(reportRecord);
                    ReportManager.getInstance().tryFlush();
                }
                for (int i = 0; i < realCount; i++) {
                    ReportRecord reportRecord = ReportManager.getInstance().newRecord();
                    reportRecord.put(9, uin);
                    reportRecord.put(10, "wns.push.mobileqq");
                    reportRecord.put(12, realError);
                    reportRecord.put(11, 0);
                    ReportManager.getInstance().addRecord(reportRecord);
                    ReportManager.getInstance().tryFlush();
                }
            } else {
                pendingMobileQqReport = false;
            }
        }
        ReportManager.getInstance().flush();
    }

    /**
     * Reports one wns.push.fail event; the codes 607 to 610 tell apart the failure paths in
     * handlePush2.
     */
    public final void reportFail(long uin, int code) {
        ReportManager.getInstance().reportEvent("wns.push.fail", uin, code, 0);
    }

    /**
     * Read and cleared in reportPushCount, so the mobileqq report is attempted for at most one
     * push per handler instance.
     */
    public volatile boolean pendingMobileQqReport = true;

    public void setListener(PushListener l) {
        this.pushListener = l;
    }

}
