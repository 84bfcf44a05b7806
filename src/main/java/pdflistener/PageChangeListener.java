package pdflistener;

/**
 * Told when the current page of a PDF view changes.
 */
public interface PageChangeListener {

    /**
     * @param page      The new current page, from 0
     * @param pageCount Number of pages
     */
    void onPageChanged(int page, int pageCount);
}
