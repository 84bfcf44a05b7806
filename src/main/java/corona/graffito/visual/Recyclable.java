package corona.graffito.visual;

/**
 * An object whose resources can be given back at once.
 */
public interface Recyclable {

    void recycle();
}
