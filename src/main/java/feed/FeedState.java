package feed;

/**
 * The answer to "has the feed list changed": noUpdate when there is no update, and the interval in
 * milliseconds before asking again.
 */
public class FeedState {
    public boolean noUpdate;
    public int count;
}
