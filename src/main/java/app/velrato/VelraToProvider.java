package app.velrato;

/**
 * Source of one kind of bar. refresh builds or withdraws the bar through the state's callback;
 * check is what the bar managers run on their worker, one refresh.
 */
public interface VelraToProvider {

    void refresh();

    default void check() {
        refresh();
    }
}
