package notice;

/**
 * Posted when a push tells that the notices changed outside the current team's unread counts, so
 * notice lists reload.
 */
public class NoticeRefreshEvent {
}
