package pdflistener;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

/**
 * Told when a PDF document cannot be opened or rendered.
 */
public interface ErrorListener extends OnErrorListener {

    void onError(Throwable t);
}
