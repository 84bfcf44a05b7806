package pdflistener;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

/**
 * Told when a PDF document has been opened.
 */
public interface LoadCompleteListener extends OnLoadCompleteListener {

    /**
     * @param nbPages Number of pages of the document
     */
    void loadComplete(int nbPages);
}
