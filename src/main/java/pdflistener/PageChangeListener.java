package pdflistener;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

/**
 * Told when the current page of a PDF view changes.
 */
public interface PageChangeListener extends OnPageChangeListener {

    /**
     * @param page      The new current page, from 0
     * @param pageCount Number of pages
     */
    void onPageChanged(int page, int pageCount);
}
