package feed;

/**
 * One item reported to the feed server, in four slots whose meaning the sender and the request
 * agree on: url, title, description and icon.
 */
public class FeedShareInfo {
    public String url;
    public String title;
    public String description;
    public long icon;
}
