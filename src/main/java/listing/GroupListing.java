package listing;

import java.util.List;

/**
 * The changed folders since a server version, the new server version, and whether a full sync
 * is needed.
 */
public class GroupListing {
    public String serverVersion;
    public List<NamedSize> dirs;
    public boolean needFullSync;
}
