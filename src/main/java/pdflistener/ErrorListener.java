package pdflistener;

/**
 * Told when a PDF document cannot be opened or rendered.
 */
public interface ErrorListener {

    void onError(Throwable t);
}
