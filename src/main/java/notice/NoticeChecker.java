package notice;

import event.EventDispatcher;

/**
 * 消息中心/公告: asks the main screen to check the notice state again; the check itself runs in
 * whoever subscribes to CheckEvent.
 */
public class NoticeChecker {

    /**
     * Posted by check(); carries nothing.
     */
    public static class CheckEvent {
    }

    public void check() {
        EventDispatcher.getInstance().post(new CheckEvent());
    }
}
