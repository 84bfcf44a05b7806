package feed;

/**
 * The answer to "has the feed list changed": enabled when there is no update, and the interval in
 * milliseconds before asking again.
 */
public class FeedState {
    public boolean enabled;
    public int count;
}
