package listing;

import java.util.List;

/**
 * A named listing of grouped entries, with a flag for more pages.
 */
public class GroupListing {
    public String serverVersion;
    public List<NamedSize> groups;
    public boolean needFullSync;
}
