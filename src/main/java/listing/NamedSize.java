package listing;

/**
 * A name paired with a size value.
 */
public class NamedSize {
    public String name;
    public long size;
}
