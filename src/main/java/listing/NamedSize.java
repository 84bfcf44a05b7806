package listing;

/**
 * A folder key paired with the folder's mtime.
 */
public class NamedSize {
    public String dirKey;
    public long dirMtime;
}
