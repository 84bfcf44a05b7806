package recentview;

/**
 * The recent feed list screen as its presenter sees it.
 */
public interface RecentFeedView {

    /** The set of items that can be tapped changed. */
    void updateClickableList();

    /** The feed content finished refreshing. */
    void onContentRefreshed();
}
