package ui.scroll;

/**
 * Base of the scroll containers; T is the type of scroll view a container works with. Each
 * container names itself by its tag.
 */
public abstract class ScrollContainerBase<T> {

    /** The container's name, as used in logs. */
    public abstract String tag();
}
