package listing;

/**
 * A name paired with a size value.
 */
public class NamedSize {
    public String dirKey;
    public long size;
}
