package pdflistener;

import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

/**
 * Told as a PDF view scrolls.
 */
public interface PageScrollListener extends OnPageScrollListener {

    /**
     * @param page           The page at the top of the view
     * @param positionOffset How far the document has been scrolled, from 0 (top) to 1 (bottom)
     */
    void onPageScrolled(int page, float positionOffset);
}
