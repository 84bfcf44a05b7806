package events;

/**
 * Notification-center state shared over the event bus.
 */
public class NotifyAction {

    /**
     * Posted when it is known whether the notification center holds unread messages; the mine tab
     * shows its notification red dot from it.
     */
    public static class HasUnreadEvent {
        public final boolean hasUnread;

        public HasUnreadEvent(boolean hasUnread) {
            this.hasUnread = hasUnread;
        }

        public boolean hasUnread() {
            return hasUnread;
        }
    }
}
