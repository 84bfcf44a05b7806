package pdflistener;

/**
 * Told when a PDF document has been opened.
 */
public interface LoadCompleteListener {

    /**
     * @param nbPages Number of pages of the document
     */
    void loadComplete(int nbPages);
}
