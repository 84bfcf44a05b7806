package dragdrop;

/**
 * A list that hosts drag and drop of its items; handed to the adapter that builds its grouped
 * headers as the observer of its header changes.
 */
public interface DragNDropHost {
}
