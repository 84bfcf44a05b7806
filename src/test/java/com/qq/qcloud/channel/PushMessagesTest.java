/*
 * Checks how the registered PushChannel handles pushes that carry a message body. push wraps a
 * PushRecvMsgReq in a MsgBody, Base64-encodes it into a DataBundle's push_body, delivers the
 * intent and idles the main looper. clipboard builds type-104 messages, judged through
 * ClipboardPrefs' unread count. noticeCount builds type-410 messages from key/value pairs; for
 * that test this instance subscribes to the EventBus and collects what is posted. tearDown
 * unregisters and removes the sticky PendingNoticeEvent after every test.
 */
package com.qq.qcloud.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.tencent.wns.client.ipc.PushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.team2.UnreadNoticeCountAction.PendingNoticeEvent;
import clipboard.notify.ClipboardPrefs;
import codec.DataBundle;
import notice.NoticeRefreshEvent;
import vapor.event.EventBus;
import vapor.event.EventMode;
import vapor.event.Subscribe;

/** The WNS pushes that carry a message body (clipboard, notice count) as the manifest's push receiver handles them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Application app;
    private PushChannel receiver;
    /**
     * Filled by the two subscriber methods and read by index, so the tests depend on the order in
     * which events arrive.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // Cast to PushChannel because the clipboard test reads the receiver's own deviceId.
        receiver = (PushChannel) shadowOf(app).getRegisteredReceivers().stream()
                .map(w -> w.broadcastReceiver).filter(r -> r instanceof PushChannel).findFirst().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // A sticky event stays on the bus after posting, so without this a later registration
        // could receive the count from this test.
        EventBus.getDefault().removeStickyEvent(PendingNoticeEvent.class);
    }

    @Subscribe(EventMode.MAIN)
    public void onPending(PendingNoticeEvent e) {
        events.add(e);
    }

    @Subscribe(EventMode.MAIN)
    public void onRefresh(NoticeRefreshEvent e) {
        events.add(e);
    }

    private void push(VelneliaClient.PushRecvMsgReq msg) {
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        body.ReqMsg_body.PushRecvMsgReq_body.set(msg);
        DataBundle bundle = new DataBundle();
        bundle.put("push_body", Base64.encodeToString(body.toByteArray(), Base64.DEFAULT));
        receiver.onReceive(app, new Intent(PushReceiver.pushAction)
                .putExtra(PushReceiver.EXTRA_PUSH_DATA, new byte[][]{bundle.encode()}));
        // Idling after each delivery lets work posted to the main thread run, so the counts and
        // events are in place when push returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static VelneliaClient.PushRecvMsgReq clipboard(String device, String text) {
        VelneliaClient.PushRecvMsgReq msg = new VelneliaClient.PushRecvMsgReq();
        msg.msg_type.set(104);
        msg.src_device_id.set(device);
        msg.MsgInfo_body.ClipBoardMsg_body.abstract_.set(text);
        return msg;
    }

    /** A clipboard sent from another device counts as unread; one sent from this device does not. */
    @Test
    public void clipboardFromAnotherDeviceCountsAsUnread() {
        // deviceId is the receiver's own id, so this first push leaves the unread count at 0; the
        // second, from "other-phone", raises it to 1.
        push(clipboard(receiver.deviceId, "mine"));
        assertEquals(0, ClipboardPrefs.getUnreadCount());
        push(clipboard("other-phone", "meeting at 3"));
        assertEquals(1, ClipboardPrefs.getUnreadCount());
    }

    private static VelneliaClient.PushRecvMsgReq noticeCount(int type, int unread, int unprocessed) {
        VelneliaClient.PushRecvMsgReq msg = new VelneliaClient.PushRecvMsgReq();
        msg.msg_type.set(410);
        // keys and vals are paired by index, so the two arrays must stay the same length and
        // order; team_uin takes the team id narrowed to int.
        String[] keys = {"message_type", "unread_notice_count", "unprocessed_notice_count", "team_uin"};
        // The push is for the current team (-1: the personal space the test is in).
        int[] vals = {type, unread, unprocessed, (int) VelneliaApplication.getInstance().getTeamId()};
        for (int i = 0; i < keys.length; i++) {
            VelneliaClient.PushKeyVal kv = new VelneliaClient.PushKeyVal();
            kv.key.set(keys[i]);
            kv.val.set(vals[i]);
            msg.MsgInfo_body.CommonMsg_body.widget_info.push_key_val_list.add(kv);
        }
        return msg;
    }

    /** A notice-count push hands its counts to the main screen; another message type only asks for a refresh. */
    @Test
    public void noticeCountPushCarriesItsCounts() {
        EventBus.getDefault().register(this);
        // Type 81 with 4 unread and 2 unprocessed yields a PendingNoticeEvent whose pendingCount
        // is 4 and pendingTotal is 2.
        push(noticeCount(81, 4, 2));
        PendingNoticeEvent e = (PendingNoticeEvent) events.get(0);
        assertEquals(4, e.pendingCount);
        assertEquals(2, e.pendingTotal);
        // The same counts under type 7 post a NoticeRefreshEvent instead. It is read at index 1
        // because the first event stays in the list.
        push(noticeCount(7, 4, 2));
        assertEquals(NoticeRefreshEvent.class, events.get(1).getClass());
    }
}
