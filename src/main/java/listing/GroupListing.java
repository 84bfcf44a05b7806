package listing;

import java.util.List;

/**
 * A named listing of grouped entries, with a flag for more pages.
 */
public class GroupListing {
    public String groupName;
    public List<NamedSize> groups;
    public boolean hasMore;
}
